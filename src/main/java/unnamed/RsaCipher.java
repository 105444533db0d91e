package unnamed;

/**
 * RSA encryption with a public key read from text.
 */
public interface RsaCipher {
	/**
	 * Accepts PEM text or bare Base64 of an X.509 public key.
	 */
	PublicKeyHolder loadPublicKey(String pem) throws Exception;

	byte[] encryptWithKey(byte[] data, PublicKeyHolder key) throws Exception;
}
