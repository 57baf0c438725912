package com.drabetia.dictionary.german.util;

/**
 * Thrown by {@link Base64#decode(String)} when the text is not valid Base64.
 */
public class Base64DecoderException extends Exception {

    public Base64DecoderException(String message, Throwable cause) {
        super(message, cause);
    }
}
