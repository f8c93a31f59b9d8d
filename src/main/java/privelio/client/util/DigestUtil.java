/*
 * Gives the 40-character hex form of a 20-byte SHA-1 digest; a missing algorithm becomes an
 * unchecked IllegalStateException.
 */
package privelio.client.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {

	/**
	 * Lower-case hex SHA-1 of the text's UTF-8 bytes.
	 */
	public static String sha1Hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// %02x pads each byte to two digits, so 0x0a gives "0a", and a negative byte
				// prints as its value plus 256.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
