package unnamed;

import java.security.Key;

/**
 * Holds the public key that RsaCipher encrypts with.
 */
public interface PublicKeyHolder {
	/**
	 * Must hold an RSA public key, because RsaToolImpl hands it to Cipher.init.
	 */
	Key getKey();
}
