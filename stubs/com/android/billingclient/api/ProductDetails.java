// Stand-in for the Google Play Billing Library, which no registry serves here: it connects, finds
// no products and no purchases, and every purchase flow ends cancelled by the user.
package com.android.billingclient.api;

/** A product in the store. The stand-in finds none, so nothing extends this class. */
public abstract class ProductDetails {

    public abstract String getProductId();

    public abstract OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails();

    public abstract static class OneTimePurchaseOfferDetails {
        public abstract String getFormattedPrice();
    }
}
