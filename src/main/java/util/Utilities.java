/*
 * encryptionCache and decryptionCache are inverses: encoding "ab" gives "YWI=" and decoding that
 * gives "ab" back. NO_WRAP keeps the text on one line, and both directions must use the same flag.
 */
package util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/** Reversible encoding of cached values (Base64 of the UTF-8 bytes). */
public class Utilities {

	public static String encryptionCache(String text) {
		try {
			return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decryptionCache(String text) {
		try {
			return new String(Base64.decode(text, Base64.NO_WRAP), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
