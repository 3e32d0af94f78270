/*
 * Encrypts text bytes with AES under the stored key and returns Base64, and decode reverses that;
 * both convert text with the platform default charset.
 */
package xyz.belnenix.libs.security;

import android.util.Base64;

public class AESCipher extends Cipher implements ICipher{

	private String key;
	
	public AESCipher(String key) {
		this.key = key;
	}
	
	@Override
	public String encode(String data) {
		AES aes = new AES(key);
		byte[] crypted = aes.encrypt(data.getBytes());
		return aes.base64Encode(crypted);
	}

	@Override
	public String decode(String data) {

		AES aes = new AES(key);
		byte[] sec = Base64.decode(data, 2);
		return new String(aes.decrypt(sec));
	}

}
