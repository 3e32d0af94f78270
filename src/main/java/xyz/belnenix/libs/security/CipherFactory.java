/*
 * Builds a cipher only for the AES constant; any other type returns whatever cipher was last
 * stored in the shared static field, or null.
 */
package xyz.belnenix.libs.security;

public class CipherFactory {

	private static Cipher cipher;
	
	public final static int AES = 1;
	public final static int DES = 2;
	public final static int MD5 = 3;
	public final static int BASE64 = 4;
	
	public static Cipher getCipher(int type, String key) {
		switch (type) {
		case AES:
			cipher = new AESCipher(key);
			break;

		default:
			break;
		}
		
		return cipher;
	}
}
