// Stand-in for the Google Play Billing Library, which no registry serves here: it connects, finds
// no products and no purchases, and every purchase flow ends cancelled by the user.
package com.android.billingclient.api;

/** Which purchase to acknowledge; the stand-in knows no purchase, so it keeps nothing. */
public class AcknowledgePurchaseParams {

    private AcknowledgePurchaseParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setPurchaseToken(String purchaseToken) {
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams();
        }
    }
}
