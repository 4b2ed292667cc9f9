// Stand-in for Play Billing's ProductDetails (the billing service is not served): one product that a query asked for, with its offers if it is a subscription.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProductDetails {
  private final String productId;
  private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

  /**
   * A subscription gets its base plan as its one offer; it carries no tags, as no offer has
   * been set up for this store.
   */
  ProductDetails(String productId, String productType) {
    this.productId = productId;
    if ("subs".equals(productType)) {
      subscriptionOfferDetails = new ArrayList<>();
      subscriptionOfferDetails.add(new SubscriptionOfferDetails(productId + ":base", Collections.emptyList()));
    } else {
      subscriptionOfferDetails = null;
    }
  }

  /**
   * @return the product's name, which this store takes from its id
   */
  public String getName() {
    return productId;
  }

  /**
   * @return the offers of a subscription, or null for a one-time product
   */
  public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
    return subscriptionOfferDetails;
  }

  public static final class SubscriptionOfferDetails {
    private final String offerToken;
    private final List<String> offerTags;

    SubscriptionOfferDetails(String offerToken, List<String> offerTags) {
      this.offerToken = offerToken;
      this.offerTags = offerTags;
    }

    public String getOfferToken() {
      return offerToken;
    }

    public List<String> getOfferTags() {
      return offerTags;
    }
  }
}
