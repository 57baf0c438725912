package com.drabetia.dictionary.german.util;

/**
 * Base64 decoding for the billing key and purchase signatures. The work is handed on to the
 * platform's {@link android.util.Base64}; its IllegalArgumentException becomes a checked
 * {@link Base64DecoderException}, which the callers catch.
 */
public class Base64 {

    private Base64() {
    }

    public static byte[] decode(String source) throws Base64DecoderException {
        try {
            return android.util.Base64.decode(source, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException("bad Base64 input", e);
        }
    }
}
