/*
 * Base for string encoders; subclasses implement encode and may use the protected key.
 */
package xyz.belnenix.libs.security;

public abstract class Cipher {

	protected String key;
	
	public abstract String encode(final String info);
}
