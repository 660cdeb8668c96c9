/*
 * Encrypts and decrypts strings with DES under a string key, carrying ciphertext as Base64 text;
 * both directions share the cipher helper, so text round-trips when both sides use one key.
 */
package SSO;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DESEncrypter {
	private String key;

	public DESEncrypter(String key) {
		this.key = key;
	}

	public String encrypt(String str) throws IOException {
		return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, str.getBytes("UTF-8")));
	}

	public String decrypt(String str) throws IOException {
		return new String(cipher(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(str)), "UTF-8");
	}

	private byte[] cipher(int mode, byte[] data) throws IOException {
		try {
			Cipher cipher = Cipher.getInstance("DES");
			// DESKeySpec reads the key's first 8 UTF-8 bytes, so a shorter key throws
			// InvalidKeyException, rethrown as IOException.
			cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}
}
