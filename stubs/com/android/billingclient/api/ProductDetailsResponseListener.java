// Stand-in for the Google Play Billing Library, which no registry serves here: it connects, finds
// no products and no purchases, and every purchase flow ends cancelled by the user.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {

    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetails);
}
