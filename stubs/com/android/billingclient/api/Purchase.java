// Stand-in for the Google Play Billing Library, which no registry serves here: it connects, lists
// the asked products without a price, finds no purchases, and every purchase flow ends cancelled.
package com.android.billingclient.api;

import java.util.List;

/** A purchase the store reports. The stand-in reports none, so nothing extends this class. */
public abstract class Purchase {

    public abstract List<String> getProducts();

    public abstract String getOriginalJson();

    public abstract String getSignature();

    public abstract String getPurchaseToken();

    public abstract long getPurchaseTime();

    public abstract int getPurchaseState();

    public abstract boolean isAcknowledged();

    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }
}
