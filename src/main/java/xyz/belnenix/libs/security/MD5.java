package xyz.belnenix.libs.security;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * Lowercase hex MD5 of the UTF-8 bytes of str, 32 characters.
	 */
	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each byte prints as two digits, e.g. 10 as 0a and -1 as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
