// Stand-in for Play Billing's BillingClientStateListener (the billing service is not served): hears whether the client connected.
package com.android.billingclient.api;

public interface BillingClientStateListener {
  void onBillingServiceDisconnected();

  void onBillingSetupFinished(BillingResult billingResult);
}
