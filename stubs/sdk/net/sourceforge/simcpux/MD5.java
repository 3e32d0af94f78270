// Stand-in for the WeChat pay sample's MD5: the lower-case hex MD5 digest.
package net.sourceforge.simcpux;

import java.security.MessageDigest;

public class MD5 {

	public static String getMessageDigest(byte[] buffer) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(buffer)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
