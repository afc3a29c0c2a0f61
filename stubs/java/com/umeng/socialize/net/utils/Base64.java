// Stand-in for the UMeng social SDK class Base64, written for this project from its callers (not
// recalled from the maker's code). It encodes and decodes for real, through java.util.Base64.
package com.umeng.socialize.net.utils;

public class Base64 {

	/**
	 * One line, no line breaks.
	 */
	public static String encodeBase64String(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	/**
	 * Line breaks in the text are skipped.
	 */
	public static byte[] decodeBase64(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
