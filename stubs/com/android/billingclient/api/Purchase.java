// Stand-in for Play Billing's Purchase (the billing service is not served): one paid product, which only a test can bring about.
package com.android.billingclient.api;

public final class Purchase {
  Purchase() {
  }
}
