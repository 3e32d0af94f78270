package xyz.belnenix.libs.security;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding. The key is the UTF-8 bytes of the key text, cut or padded with zero
 * bytes to 16 (AES-128), so any key text is accepted.
 */
public class AES {

	private final SecretKeySpec keySpec;

	public AES(String key) {
		try {
			// Example: key "abc" gives 3 bytes plus 13 zero bytes, and a 20-byte key keeps only
			// its first 16.
			keySpec = new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 16), "AES");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public byte[] encrypt(byte[] data) {
		return doFinal(javax.crypto.Cipher.ENCRYPT_MODE, data);
	}

	public byte[] decrypt(byte[] data) {
		return doFinal(javax.crypto.Cipher.DECRYPT_MODE, data);
	}

	private byte[] doFinal(int mode, byte[] data) {
		try {
			// A new Cipher on each call, so no cipher state carries over between calls.
			javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, keySpec);
			return cipher.doFinal(data);
		} catch (Exception e) {
			// A decrypt with the wrong key or altered data usually fails on padding and is
			// rethrown unchecked here.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Base64 on one line without line breaks (NO_WRAP), as AESCipher.decode reads it.
	 */
	public String base64Encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
