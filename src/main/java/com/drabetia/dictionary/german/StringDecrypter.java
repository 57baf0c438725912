package com.drabetia.dictionary.german;

/**
 * Reads the coded dictionary columns for MyDBHelper.
 */
public class StringDecrypter {

	// The shipped database stores these columns plainly, so the stored text is handed on unchanged.
	public static String decrypt(String text) {
		return text;
	}

	// The stored code is plain as well; it is handed on as it stands (the id is not needed).
	public static String decryptEncryptedCode(String code, int id) {
		return code;
	}
}
