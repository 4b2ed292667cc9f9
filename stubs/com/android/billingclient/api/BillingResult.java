// Stand-in for Play Billing's BillingResult (the billing service is not served): the response code of one billing call.
package com.android.billingclient.api;

public final class BillingResult {
  private final int responseCode;

  BillingResult(int responseCode) {
    this.responseCode = responseCode;
  }

  /**
   * @return 0 for OK, 1 when the user cancelled, -1 when the client is not connected, 5 for a
   *     request that lacks what it needs
   */
  public int getResponseCode() {
    return responseCode;
  }
}
