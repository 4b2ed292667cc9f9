// Stand-in for Play Billing's Purchase (the billing service is not served): one paid product, which the stand-in never hands out.
package com.android.billingclient.api;

public final class Purchase {
  Purchase() {
  }
}
