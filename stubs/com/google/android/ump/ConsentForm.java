// Stand-in for the Google User Messaging Platform (consent) SDK, which no registry serves here:
// consent is not required, so no form is ever shown.
package com.google.android.ump;

/** The consent form; never shown by the stand-in. */
public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        /** formError is null when the form was dismissed (or not needed) without error. */
        void onConsentFormDismissed(FormError formError);
    }
}
