// Stand-in for the Google Play Billing Library, which no registry serves here: it connects, finds
// no products and no purchases, and every purchase flow ends cancelled by the user.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
