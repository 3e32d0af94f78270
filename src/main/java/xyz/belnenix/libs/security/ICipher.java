/*
 * Decoding side of a cipher; AESCipher pairs it with Cipher's encode.
 */
package xyz.belnenix.libs.security;

public interface ICipher {
	
	 public String decode(String src);
}
