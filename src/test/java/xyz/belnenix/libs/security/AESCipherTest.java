package xyz.belnenix.libs.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * AESCipher as WXPayEntryActivity gets it: CipherFactory.getCipher(1, key), then encode; decode
 * must give the text back.
 */
@RunWith(RobolectricTestRunner.class)
public class AESCipherTest {

	@Test
	public void encodeThenDecodeGivesTheTextBack() {
		// CipherFactory.AES selects AESCipher, which is why decode is reached through a cast to
		// AESCipher below.
		Cipher cipher = CipherFactory.getCipher(CipherFactory.AES, "YOUR_CIPHER_KEY");
		String text = "20150601123456" + "1" + "tenpayMedPlugin";
		String encoded = cipher.encode(text);
		assertNotEquals(text, encoded);
		// The encoded text must hold no line break anywhere, not only at its end.
		assertEquals(-1, encoded.indexOf('\n'));
		assertEquals(text, ((AESCipher) cipher).decode(encoded));
	}
}
