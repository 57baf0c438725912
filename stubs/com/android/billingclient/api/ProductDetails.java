// Stand-in for the Google Play Billing Library, which no registry serves here: it connects, lists
// the asked products without a price, finds no purchases, and every purchase flow ends cancelled.
package com.android.billingclient.api;

/** A product in the store; BillingClient lists each asked product, without a price. */
public abstract class ProductDetails {

    public abstract String getProductId();

    public abstract OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails();

    public abstract static class OneTimePurchaseOfferDetails {
        public abstract String getFormattedPrice();
    }
}
