// Stand-in for the Google Play Billing Library, which no registry serves here: it connects, lists
// the asked products without a price, finds no purchases, and every purchase flow ends cancelled.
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
