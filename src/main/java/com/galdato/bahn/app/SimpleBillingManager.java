/*
 * Starts a Google Play subscription purchase for one product. purchaseSubscription stores the
 * product id, offer tag and account id in fields, builds a new BillingClient with the listener and
 * connects it. After a successful setup, queryProductDetails requests the product as type "subs",
 * and its callback passes the first result to launchBillingFlow, which picks an offer token and
 * opens the purchase screen on the main thread. Purchase results go to the
 * PurchasesUpdatedListener, not back to the caller. The asynchronous callbacks read the fields set
 * by the latest purchaseSubscription call.
 */
package com.galdato.bahn.app;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.common.collect.ImmutableList;
import com.galdato.serenity4.app.log.store.LogStore;

import java.util.List;

public class SimpleBillingManager {
  public static final String LOG_TAG = "SimpleBillingManager";

  String accountId;
  String offerTag;
  PurchasesUpdatedListener listener;
  String productId;

  public SimpleBillingManager(PurchasesUpdatedListener listener) {
    this.listener = listener;
  }

  public static SimpleBillingManager with(PurchasesUpdatedListener listener) {
    return new SimpleBillingManager(listener);
  }

  /**
   * Returns the token of the first offer whose tags contain offerTag; otherwise the token of the
   * last offer checked, or null when there are no offer details. Example: offers A with tags
   * [intro] and B with tags [yearly], offerTag "monthly", gives B's token.
   */
  protected String findOfferToken(ProductDetails productDetails) {
    LogStore.i(LOG_TAG, "Find offer token for tag " + offerTag);

    List<ProductDetails.SubscriptionOfferDetails> offerDetails = productDetails.getSubscriptionOfferDetails();
    String offerToken = null;

    if (offerDetails != null) {
      LogStore.i(LOG_TAG, "Subscription details found (" + offerDetails.size() + ")");

      for (ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails : offerDetails) {
        // Assigned before the tag check, so when no offer matches the loop leaves the last offer's
        // token in offerToken.
        offerToken = subscriptionOfferDetails.getOfferToken();

        if (subscriptionOfferDetails.getOfferTags().contains(offerTag)) {
          LogStore.i(LOG_TAG, "Offer token is " + subscriptionOfferDetails.getOfferToken());
          return offerToken;
        }
      }
    } else {
      LogStore.i(LOG_TAG, "Subscription details not found");
    }

    LogStore.i(LOG_TAG, "No suitable offer token for tag " + offerTag);
    LogStore.i(LOG_TAG, "Taken the last token which is " + offerToken);

    return offerToken;
  }

  protected void launchBillingFlow(Activity activity, BillingClient client, ProductDetails productDetails) {
    LogStore.i(LOG_TAG, "Launch purchase flow");
    String offerToken = findOfferToken(productDetails);

    // This runs from the product-details callback; building and launching the flow is posted to
    // the main thread.
    com.galdato.serenity4.app.Application.runOnMainThread(() -> {
      ImmutableList productDetailsParamsList = ImmutableList.of(
          BillingFlowParams.ProductDetailsParams.newBuilder()
              .setProductDetails(productDetails)
              .setOfferToken(offerToken)
              .build()
      );

      // Ties the purchase to the accountId passed to purchaseSubscription.
      BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
          .setProductDetailsParamsList(productDetailsParamsList)
          .setObfuscatedAccountId(accountId)
          .build();

      BillingResult billingResult = client.launchBillingFlow(activity, billingFlowParams);

      // 0 is the OK response code
      if (billingResult.getResponseCode() == 0) {
        LogStore.i(LOG_TAG, "Purchase flow started for " + productId);
      } else {
        LogStore.w(LOG_TAG, "Unable to start purchase flow for " + productId);
      }
    });
  }

  /**
   * Releases the listener reference; WebFragment calls this from its own onDestroy.
   */
  public void onDestroy() {
    listener = null;
  }

  public void purchaseSubscription(WebFragment webFragment, String productId, String offerTag, String accountId) {
    // A context is needed to build the client; without one the call only logs a warning and stores
    // nothing.
    if (webFragment.getContext() != null) {
      this.productId = productId;
      this.offerTag = offerTag;
      this.accountId = accountId;

      LogStore.i(LOG_TAG, "Connect billing client");

      // A new client is built and connected for each purchase attempt, and purchase updates are
      // delivered to the listener field.
      BillingClient billingClient = BillingClient.newBuilder(webFragment.getContext())
          .setListener(listener)
          .enablePendingPurchases()
          .build();

      billingClient.startConnection(new BillingClientStateListener() {
        @Override
        public void onBillingServiceDisconnected() {
          LogStore.w(LOG_TAG, "Unable to connect to Google Play");
        }

        @Override
        public void onBillingSetupFinished(final BillingResult billingResult) {
          // Only response code 0 continues; any other code ends the attempt without a log entry.
          // The fragment's activity is checked here because setup finishes asynchronously.
          if (billingResult.getResponseCode() == 0) {
            if (webFragment.getActivity() != null) {
              LogStore.i(LOG_TAG, "Billing client connected");
              queryProductDetails(webFragment.getActivity(), billingClient);
            } else {
              LogStore.w(LOG_TAG, "Web fragment activity is null");
            }
          }
        }
      });
    } else {
      LogStore.w(LOG_TAG, "Web fragment context is null");
    }
  }

  protected void queryProductDetails(Activity activity, BillingClient client) {
    LogStore.i(LOG_TAG, "Query product details");

    // One subscription product, identified by the productId field that purchaseSubscription set.
    ImmutableList productList = ImmutableList.of(
        QueryProductDetailsParams.Product.newBuilder()
            .setProductId(productId)
            .setProductType("subs")
            .build()
    );

    QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
        .setProductList(productList)
        .build();

    client.queryProductDetailsAsync(
        queryProductDetailsParams,
        (billingResult, productDetailsList) -> {
          if (billingResult.getResponseCode() == 0) {
            LogStore.i(LOG_TAG, "Product details queried (" + productDetailsList.size() + ")");
            // Takes the first entry, matching the single product requested.
            ProductDetails productDetails = (ProductDetails) productDetailsList.get(0);
            LogStore.i(LOG_TAG, "Product name: " + productDetails.getName());
            launchBillingFlow(activity, client, productDetails);
          } else {
            LogStore.w(LOG_TAG, "Unable to query product details for " + productId);
          }
        }
    );
  }
}
