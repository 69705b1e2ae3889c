// Stand-in for Play Billing's ProductDetails: a product the store offers. The stand-in store has no catalogue of
// prices: it answers for each product id it is asked with that id and type, and no offer details (null).
package com.android.billingclient.api;

import java.util.List;

public final class ProductDetails {
    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return null;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return null;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId='" + productId + "', productType='" + productType + "'}";
    }

    public interface OneTimePurchaseOfferDetails {
        long getPriceAmountMicros();

        String getFormattedPrice();

        String getPriceCurrencyCode();
    }

    public interface SubscriptionOfferDetails {
        String getOfferToken();

        PricingPhases getPricingPhases();
    }

    public interface PricingPhases {
        List<PricingPhase> getPricingPhaseList();
    }

    public interface PricingPhase {
        long getPriceAmountMicros();

        String getFormattedPrice();

        String getPriceCurrencyCode();
    }
}
