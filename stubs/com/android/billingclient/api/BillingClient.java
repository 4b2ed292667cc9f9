// Stand-in for Play Billing's BillingClient (the billing service is not served): connects, answers product queries, and never takes a payment.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Answers like a store that sells the products asked for but where no payment goes through: a
 * purchase flow starts and ends cancelled, with no purchase. Answers reach the listeners on the
 * main thread.
 */
public class BillingClient {
  private static final int SERVICE_DISCONNECTED = -1;
  private static final int OK = 0;
  private static final int USER_CANCELED = 1;
  private static final int DEVELOPER_ERROR = 5;

  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final PurchasesUpdatedListener listener;
  private boolean isConnected;

  private BillingClient(PurchasesUpdatedListener listener) {
    this.listener = listener;
  }

  public static Builder newBuilder(Context context) {
    return new Builder();
  }

  public void startConnection(BillingClientStateListener stateListener) {
    isConnected = true;
    mainHandler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(OK)));
  }

  /**
   * Answers with one product for each product asked for, in the order asked.
   */
  public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
    List<ProductDetails> productDetailsList = new ArrayList<>();

    if (isConnected) {
      for (QueryProductDetailsParams.Product product : params.productList) {
        productDetailsList.add(new ProductDetails(product.productId, product.productType));
      }
    }
    BillingResult result = new BillingResult(isConnected ? OK : SERVICE_DISCONNECTED);
    mainHandler.post(() -> responseListener.onProductDetailsResponse(result, productDetailsList));
  }

  /**
   * Starts the flow and returns OK when there is a product with an offer to sell; the flow then
   * ends cancelled with no purchase.
   */
  public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
    if (!isConnected) {
      return new BillingResult(SERVICE_DISCONNECTED);
    }
    if (params.productDetailsParamsList.isEmpty()) {
      return new BillingResult(DEVELOPER_ERROR);
    }
    for (BillingFlowParams.ProductDetailsParams productDetailsParams : params.productDetailsParamsList) {
      if (productDetailsParams.productDetails == null
          || (productDetailsParams.productDetails.getSubscriptionOfferDetails() != null && productDetailsParams.offerToken == null)) {
        return new BillingResult(DEVELOPER_ERROR);
      }
    }
    mainHandler.post(() -> {
      if (listener != null) {
        listener.onPurchasesUpdated(new BillingResult(USER_CANCELED), Collections.emptyList());
      }
    });
    return new BillingResult(OK);
  }

  public static final class Builder {
    private PurchasesUpdatedListener listener;

    private Builder() {
    }

    public Builder setListener(PurchasesUpdatedListener listener) {
      this.listener = listener;
      return this;
    }

    /**
     * No purchase here is ever pending, so this changes nothing.
     */
    public Builder enablePendingPurchases() {
      return this;
    }

    public BillingClient build() {
      return new BillingClient(listener);
    }
  }
}
