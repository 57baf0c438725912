package com.drabetia.dictionary.german.util;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

/**
 * One BillingClient for the whole app. BillingController creates (connects) it, asks it for the
 * product details and the purchases, starts the purchase flow through it and closes it again;
 * the results go to the listeners and the Handler that BillingController hands in.
 */
public class BillingManager {
    private static final String TAG = "BillingManager";
    private static BillingManager instance;

    private final Application application;
    private BillingClient billingClient;
    private PurchasesUpdatedListener purchasesListener;

    private BillingManager(Application application) {
        this.application = application;
    }

    public static synchronized BillingManager getInstance(Application application) {
        if (instance == null) instance = new BillingManager(application);
        return instance;
    }

    /**
     * Replaces any earlier client by a new one and connects it. stateListener hears how the
     * connection went; purchasesListener hears the end of every purchase flow.
     */
    public void create(BillingClientStateListener stateListener, PurchasesUpdatedListener purchasesListener) {
        destroy();
        this.purchasesListener = purchasesListener;
        billingClient = BillingClient.newBuilder(application)
                .setListener(purchasesListener)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(stateListener);
    }

    /** Looks up one product of the given type (BillingClient.ProductType); the answer goes to listener. */
    public void querySkuDetails(String productId, String productType, ProductDetailsResponseListener listener) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        products.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(productType)
                .build());
        client().queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder().setProductList(products).build(), listener);
    }

    /**
     * Lists the in-app purchases. handler gets one Message whose obj is the List of Purchase, or
     * null when the query failed (BillingController ignores such a message).
     */
    public void queryPurchases(final Handler handler) {
        if (billingClient == null) {
            handler.sendMessage(handler.obtainMessage());
            return;
        }
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (billingResult, purchases) -> {
                    Message message = handler.obtainMessage();
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        message.obj = purchases;
                    }
                    handler.sendMessage(message);
                });
    }

    /**
     * Starts the purchase flow; its end reaches the PurchasesUpdatedListener given to create. A
     * flow that cannot start is reported to that listener at once.
     */
    public void launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = client().launchBillingFlow(activity, params);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK && purchasesListener != null) {
            purchasesListener.onPurchasesUpdated(result, null);
        }
    }

    public void acknowledgePurchase(String purchaseToken) {
        client().acknowledgePurchase(
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                billingResult -> Log.d(TAG, "acknowledgePurchase: " + billingResult));
    }

    /** Closes the connection; create makes a new one. */
    public void destroy() {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
        purchasesListener = null;
    }

    private BillingClient client() {
        if (billingClient == null) throw new IllegalStateException("BillingManager.create was not called");
        return billingClient;
    }
}
