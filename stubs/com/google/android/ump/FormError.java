// Stand-in for the Google User Messaging Platform (consent) SDK, which no registry serves here:
// consent is not required, so no form is ever shown.
package com.google.android.ump;

/** An error of a consent request or form; the stand-in never makes one. */
public class FormError {

    private FormError() {
    }
}
