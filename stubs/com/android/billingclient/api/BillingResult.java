// Stand-in for the Google Play Billing Library, which no registry serves here: it connects, lists
// the asked products without a price, finds no purchases, and every purchase flow ends cancelled.
package com.android.billingclient.api;

/** The answer code of a billing call, with a message for the log. */
public class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    @Override
    public String toString() {
        return "Response Code: " + responseCode + ", Debug Message: " + debugMessage;
    }
}
