/*
 * Sells and restores one one-time in-app product whose id comes from a string resource, through a
 * shared BillingManager. init checks Google Play services, connects the billing client, requests
 * the product's details and formatted price, then queries existing purchases. startPurchase
 * launches the billing flow and startRestore queries purchases again. Results arrive
 * asynchronously: owned purchases go through queryHandler and new ones through the
 * PurchasesUpdatedListener, and outcomes reach the caller's Handler as a Message whose Bundle
 * holds an "action" and a "message". A purchase counts only if its state is PURCHASED and its
 * signature verifies against the configured RSA key; success sets SharedClass.pro and unlocks the
 * activity.
 */
package com.drabetia.dictionary.german;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.drabetia.dictionary.german.util.Base64;
import com.drabetia.dictionary.german.util.Base64DecoderException;
import com.drabetia.dictionary.german.util.BillingManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

public class BillingController {
    /**
     * Static, so it is shared by every instance; it stays null until a product details response
     * contains pro_id.
     */
    private static String price;
    private BillingManager biller;
    private String package_name;
    /**
     * Product id read from a string resource in init; purchases are matched by whether their
     * product list contains it.
     */
    private String pro_id;
    /**
     * Holds the resource text until init replaces it with its Base64-decoded form; isVerified
     * Base64-decodes this value again to get the X.509 key bytes.
     */
    private String public_key;
    /**
     * Caller's Handler, set by startPurchase or startRestore, that receives the result Messages;
     * while it is null, results are not delivered anywhere.
     */
    private Handler purchaseresult_timeHandler;
    /**
     * support_billing is true only after setup returns response code 0. ready turns true once
     * setup fails, the service disconnects, or the details request finishes or throws.
     */
    private boolean support_billing, query_inventory, ready;
    /**
     * Stays null until the details response contains pro_id; while it is null, startPurchase shows
     * only the internet-error toast.
     */
    private ProductDetails pro_details = null;
    private Activity activity;

    /**
     * Set true by startRestore and false by startPurchase; it decides whether queryHandler reports
     * a result back or only updates SharedClass.pro.
     */
    private boolean isRestore = false;
    /**
     * Receives the purchase list from BillingManager.queryPurchases in msg.obj, cast to
     * List<Purchase>; the message is ignored when obj or activity is null.
     */
    private Handler queryHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj == null) return;
            if (activity == null) return;
            try {
                List<Purchase> purchased = (List<Purchase>) msg.obj;
                // Becomes true if at least one purchase in the list contains pro_id and passes
                // isVerified.
                boolean pro = false;
                if(purchased != null)
                for (Purchase purchase: purchased) {
                    SharedClass.appendLog("Query inventory was successful.. start "+purchase.getProducts());
                    if (purchase.getProducts().contains(pro_id) && isVerified(purchase)) {
                        SharedClass.appendLog("Query inventory was successful.. start "+purchase.getOriginalJson());
                        pro = true;
                        SharedClass.sendTrackerEvent(activity, "Restore Purchase action", "Transaction Status", "Restore Purchase successfully");
                        if(activity != null && !activity.isFinishing())
                            SharedClass.unLock(activity, false);
                        SharedClass.pro = true;
                    }
                    // In restore mode a "paid" message is sent once for each purchase in the list,
                    // whether or not that purchase matched pro_id.
                    if(isRestore){
                        String mes = "";
                        if(activity != null)
                            mes += activity.getResources().getString(R.string.purchase_result_success);
                        else
                            mes = "Purchase is successful! Thank you!";
                        Message message = new Message();
                        Bundle b = new Bundle();
                        b.putString("action", "paid");
                        b.putString("message", mes+"");
                        message.setData(b);
                        if(purchaseresult_timeHandler != null)
                            purchaseresult_timeHandler.sendMessage(message);
                    }
                    // Every unacknowledged purchase in the list is acknowledged here, not only the
                    // one that matched.
                    if (!purchase.isAcknowledged() && biller != null) {
                        // Acknowledge the purchase if it hasn't already been acknowledged.
                        biller.acknowledgePurchase(purchase.getPurchaseToken());
                    }
                }
                if (pro) {

                } else {
                    // With no verified match, restore mode reports "error" with the not-found
                    // text. Otherwise SharedClass.pro is cleared, so the app falls back to the
                    // non-pro state when the startup query finds nothing.
                    if(isRestore){
                        if(!pro){
                            String mes = "";
                            if(activity != null)
                                mes += activity.getResources().getString(R.string.purchase_result_fail_restore);
                            else
                                mes = "Purchase is not found!";
                            Message message = new Message();
                            Bundle b = new Bundle();
                            b.putString("action", "error");
                            b.putString("message", mes+"");
                            message.setData(b);
                            if(purchaseresult_timeHandler != null)
                                purchaseresult_timeHandler.sendMessage(message);
                        }
                    }else{
                        if(!pro)
                            SharedClass.pro = false;
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Only stores the activity; nothing connects until init runs, so biller stays null until then.
     */
    public BillingController(Activity act) {
        activity = act;
    }

    /**
     * Replaces the stored activity before running the one-argument init, so that later dialogs,
     * toasts and resources use the new one.
     */
    public void init(boolean q, Activity activity) {
        this.activity = activity;
        init(q);
    }

    /**
     * If Play services are disabled, invalid or missing, this returns early: biller stays null and
     * support_billing stays false, so restore shows the not-supported dialog and purchase shows
     * the internet toast.
     */
    public void init(boolean q) {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) != ConnectionResult.SERVICE_DISABLED &&
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) != ConnectionResult.SERVICE_INVALID) {
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) != ConnectionResult.SERVICE_MISSING) {

            } else return;
        } else return;

        // q is stored here, but it is overwritten with true once setup succeeds.
        query_inventory = q;
        ready = false;
        package_name = activity.getPackageName();
        pro_id = activity.getResources().getString(R.string.pro_id);
        public_key = activity.getResources().getString(R.string.public_key);
        try {
            // If decoding fails, the raw resource text is kept and the error is logged.
            public_key = new String(Base64.decode(public_key));
        } catch (Base64DecoderException e) {
            SharedClass.appendLog(e);
        }


        biller = BillingManager.getInstance(activity.getApplication());

        // The first listener tracks the connection setup; the second receives the results of
        // launchBillingFlow.
        biller.create(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Code 0 is BillingResponseCode.OK; any other code marks billing unsupported and
                // ready and skips both the details and the purchase queries.
                int re = billingResult.getResponseCode();
                SharedClass.appendLog("onBillingSetupFinished: " + re + " " + billingResult.getDebugMessage());
                // The BillingClient is ready. You can query purchases here.

                if (re == 0) {
                    support_billing = true;
                } else {
                    support_billing = false;
                    ready = true;
                    return;
                }
                SharedClass.appendLog("init query Setup successful. Querying inventory.");

                try {

                    // skuList and typeList are parallel lists: the type for each id is found by
                    // that id's index, here the single INAPP entry for pro_id.
                    ArrayList<String> skuList = new ArrayList<> ();
                    skuList.add(pro_id);
                    ArrayList<String> typeList = new ArrayList<> ();
                    typeList.add(BillingClient.ProductType.INAPP);
                    ProductDetailsResponseListener listener = new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetails) {
                            try {
                                // A non-OK response leaves pro_details and price null but still
                                // sets ready.
                                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
                                    ready = true;
                                    else {
                                    for(ProductDetails details : productDetails){
                                        if(details.getProductId().equals(pro_id)){
                                            // Only the entry whose id equals pro_id is kept, and
                                            // its one-time offer supplies the formatted price.
                                            price = details.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                            pro_details = details;
                                        }
                                    }
                                    ready = true;
                                }
                            }catch (Exception e){
                                // Any exception, for example missing offer details, still sets
                                // ready so that isReady becomes true.
                                ready = true;
                            }
                        }
                    };
                    for (String item : skuList) {
                        biller.querySkuDetails(item, typeList.get(skuList.indexOf(item)),
                                listener);
                    }
                    skuList.clear();
                    typeList.clear();
                } catch (IllegalStateException e) {
                    ready = true;
                } catch (Exception e){
                    support_billing = false;
                    ready = true;
                }

                // Purchases are queried right after the details request is sent, without waiting
                // for its response; unless a restore is pending, queryHandler then only updates
                // SharedClass.pro.
                query_inventory = true;
                if (biller != null)
                    biller.queryPurchases(queryHandler);
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Marks billing unsupported; nothing in this class reconnects afterwards.
                support_billing = false;
                ready = true;
            }
        }, new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                try {
                    int re = billingResult.getResponseCode();
                    // Handle the result.
                    if (re == BillingClient.BillingResponseCode.OK) {

                        String mes = "Purchase is successful! Thank you!";

                        for (Purchase purchase : purchases) {
                            if (purchase.getProducts().contains(pro_id) && isVerified(purchase)) {
                                Message message = new Message();
                                Bundle b = new Bundle();
                                // A purchase time no later than now counts as paid. A time in the
                                // future is handled as a refund: it clears pro, writes "F" to the
                                // private file "noads" and reports "refunded".
                                if (purchase.getPurchaseTime() <= System.currentTimeMillis()) {
                                    SharedClass.sendTrackerEvent(activity, "Purchase action", "Transaction Status", "Complete Purchase successfully");
                                    if(activity != null && !activity.isFinishing())
                                        SharedClass.unLock(activity, false);
                                    SharedClass.pro = true;
                                    if(activity != null) {
                                        mes = "";
                                        mes += activity.getResources().getString(R.string.purchase_result_success);
                                    }
                                    b.putString("action", "paid");
                                } else {
                                    SharedClass.pro = false;

                                    if(activity != null)
                                        mes = activity.getResources().getString(R.string.purchase_result_refund);
                                    else
                                        mes = "Purchase is refunded!";

                                    try {
                                        if(activity != null && !activity.isFinishing()) {
                                            FileOutputStream fos = activity.openFileOutput("noads", Context.MODE_PRIVATE);
                                            fos.write("F".getBytes());
                                            fos.close();
                                        }
                                    } catch (FileNotFoundException e) {
                                        // Handle the exception
                                        SharedClass.appendLog(e);
                                    } catch (IOException e) {
                                        // Handle the exception
                                        SharedClass.appendLog(e);
                                    }
                                    b.putString("action", "refunded");
                                }

                                // This replaces the Message created above; the Bundle b still
                                // carries the action chosen by the branch.
                                message = new Message();
                                b.putString("message", mes + "");
                                message.setData(b);
                                if (purchaseresult_timeHandler != null)
                                    purchaseresult_timeHandler.sendMessage(message);
                                // Acknowledgement happens after the result has been sent to the
                                // caller.
                                if (!purchase.isAcknowledged() && biller != null) {
                                    // Acknowledge the purchase if it hasn't already been acknowledged.
                                    biller.acknowledgePurchase(purchase.getPurchaseToken());
                                }
                                return;
                            }
                        }

                        // Reached when the response is OK but no purchase in the list contains
                        // pro_id and verifies, for example when the list is empty.
                        SharedClass.sendTrackerEvent(activity, "Purchase action", "Payment Failed", "Payment Failed: " + billingResult);
                        Message message = new Message();
                        Bundle b = new Bundle();
                        if(activity != null)
                            b.putString("message", activity.getResources().getString(R.string.purchase_cancel) + "");
                        else
                            b.putString("message", "Payment Failed" + "");
                        b.putString("action", "error");
                        message.setData(b);
                        if (purchaseresult_timeHandler != null)
                            purchaseresult_timeHandler.sendMessage(message);

                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        // The store reports the product as already owned, so this is handled like
                        // a successful restore: unlock, set pro and report "paid".
                        SharedClass.sendTrackerEvent(activity, "Purchase action", "Transaction Status", "Restore Purchase successfully");
                        Bundle b = new Bundle();
                            if(activity != null && !activity.isFinishing())
                                SharedClass.unLock(activity, false);
                            SharedClass.pro = true;
                            String mes = "Purchase is successful! Thank you!";
                            if(activity != null) {
                                mes = "";
                                mes += activity.getResources().getString(R.string.purchase_result_success);
                            }
                            b.putString("action", "paid");
                        Message message = new Message();
                        b.putString("message", mes + "");
                        message.setData(b);
                        if (purchaseresult_timeHandler != null)
                            purchaseresult_timeHandler.sendMessage(message);
                    } else {
                        // Every other response code, including a cancel by the user, is reported
                        // as "error" with the purchase_cancel text.
                        SharedClass.sendTrackerEvent(activity, "Purchase action", "Payment Failed", "Payment Failed: " + billingResult);
                        Message message = new Message();
                        Bundle b = new Bundle();
                        if(activity != null)
                            b.putString("message", activity.getResources().getString(R.string.purchase_cancel) + "");
                        else
                            b.putString("message", "Payment Failed" + "");
                        b.putString("action", "error");
                        message.setData(b);
                        if (purchaseresult_timeHandler != null)
                            purchaseresult_timeHandler.sendMessage(message);

                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Requires both a network connection and loaded product details; otherwise it only shows the
     * internet-error toast. It clears isRestore so that later query results do not report back.
     */
    public void startPurchase(Handler t) {
        purchaseresult_timeHandler = t;
        if (checkConnection() && pro_details != null) {
            if (getSupportBilling()) {

                isRestore = false;
                query_inventory = false;
                SharedClass.sendTrackerEvent(activity, "Purchase action", "Prepare Payment", "Tap Check Price");
                try {
                    SharedClass.appendLog("straart purchase ");
                    ArrayList<BillingFlowParams.ProductDetailsParams> p_item = new ArrayList<BillingFlowParams.ProductDetailsParams>();
                    // Builds one ProductDetailsParams entry for the single product.
                    p_item.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(pro_details).setOfferToken("").build());
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(p_item)
                            .build();
                    // The outcome is not returned here; it arrives later in onPurchasesUpdated.
                    biller.launchBillingFlow(activity, flowParams);
                } catch (Exception e) {

                }
            } else {
                SharedClass.sendTrackerEvent(activity, "Purchase action", "Prepare Payment", "Not Support Billing");
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // Get the layout inflater
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                inflater.inflate(R.layout.center_dialog, null);

                builder.setTitle(R.string.purchase_result);
                builder.setMessage(R.string.purchase_error_support);
                builder.setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog d = builder.create();
                d.show();
            }
        } else {
            Toast.makeText(activity, R.string.error_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requires a network connection. With billing supported, it sets isRestore so that
     * queryHandler reports "paid" or "error" to t; otherwise it shows the not-supported dialog.
     */
    public void startRestore(Handler t) {
        purchaseresult_timeHandler = t;
        if (!checkConnection()) {
            Toast.makeText(activity, R.string.error_internet, Toast.LENGTH_SHORT).show();
            return;
        }
        if (getSupportBilling()) {
            SharedClass.sendTrackerEvent(activity, "Purchase action", "Prepare Payment", "Tap Restore Purchase");
            isRestore = true;
            try {
                if (biller != null)
                    biller.queryPurchases(queryHandler);
            } catch (Exception e) {
            }

        } else {
            SharedClass.sendTrackerEvent(activity, "Purchase action", "Prepare Payment", "Not Support Billing");
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Get the layout inflater
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.center_dialog, null);

            builder.setTitle(R.string.purchase_result);
            builder.setMessage(R.string.purchase_error_support);
            builder.setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog d = builder.create();
            d.show();
        }
    }

    public BillingManager getBiller() {
        return biller;
    }

    public boolean getSupportBilling() {
        return support_billing;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Null until a details response for pro_id has been processed.
     */
    public String getPrice() {
        return price;
    }

    /**
     * Releases the billing connection; any exception from destroy is ignored.
     */
    public void clear() {
        try {
            if (biller != null)
                biller.destroy();
        } catch (Exception e) {

        }
    }

    private boolean checkConnection(){
        return SharedClass.checkInternetConnection(activity);
    }

    /**
     * Requires PURCHASED state, then checks the SHA1withRSA signature of the purchase's original
     * JSON against the RSA key decoded from public_key. Any exception, such as a malformed key or
     * signature, is logged and yields false.
     */
    private boolean isVerified(Purchase purchase) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) return false;
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(public_key)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(purchase.getOriginalJson().getBytes());
            return sig.verify(Base64.decode(purchase.getSignature()));
        } catch (Exception e) {
            SharedClass.appendLog(e);
            return false;
        }
    }

}
