/*
 * Turns PEM text into an RSA public key and encrypts with it, both through the provider named
 * "BC".
 */
package unnamed;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RsaCipher on the BouncyCastle provider that RsaKeyLoader registers.
 */
public final class RsaToolImpl implements RsaCipher {

	@Override
	public final PublicKeyHolder loadPublicKey(String pem) throws Exception {
		// Strips the BEGIN/END marker lines and all whitespace, leaving the Base64 X.509 key that
		// the spec expects.
		String body = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
		X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(body, Base64.DEFAULT));
		return new DefaultPublicKeyHolder(KeyFactory.getInstance("RSA", "BC").generatePublic(spec));
	}

	@Override
	public final byte[] encryptWithKey(byte[] data, PublicKeyHolder key) throws Exception {
		// PKCS#1 v1.5 padding caps the input at the key size minus 11 bytes, for example 245 bytes
		// for a 2048-bit key.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "BC");
		cipher.init(Cipher.ENCRYPT_MODE, key.getKey());
		return cipher.doFinal(data);
	}
}
