package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/** Tests only: the answer of a store where the payment went through, which the billing stand-in never gives. */
public class PaidAnswer {

    public static BillingResult ok() {
        return new BillingResult(0);
    }

    public static List<Purchase> purchases() {
        return Collections.singletonList(new Purchase());
    }
}
