/*
 * Lazily builds one shared RSA cipher tool and one shared public key holder, kept in static
 * fields. getRSATool registers the BouncyCastle provider on first use. getPublicKey reads the raw
 * resource whose id comes from the application's settings and passes its text to the tool to
 * parse. Each field stays null while creation fails, so later calls try again.
 */
package unnamed;

import android.content.Context;

import tordalix.app.libs.HALApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * RSA公開鍵を読み込むローダー。RSA暗号化ツールの提供。
 *
 */
public final class RsaKeyLoader {

	private static RsaCipher rsaTool = null;
	private static PublicKeyHolder publicKey = null;
	
	/**
	 * 初回呼び出し時にBouncyCastleプロバイダを追加し、RSAツールを作成する
	 * @return rsaTool
	 */
	public final static RsaCipher getRSATool() {
		if(rsaTool == null) {
			// If a provider with the same name is already installed, addProvider returns -1 and
			// changes nothing.
			Security.addProvider(new BouncyCastleProvider());
			rsaTool = new RsaToolImpl();
		}
		return rsaTool;
	}
	
    /**
     * Setting中に設定された公開鍵（RSA）を取得。
     * @param context コンテキスト
     * @return publicKey
     */
	public final static PublicKeyHolder getPublicKey(Context context) {
		if(publicKey == null) {
			try {
				// The application context must be a HALApplication, or the cast throws. Any
				// exception in this chain is swallowed.
				publicKey = getRSATool().loadPublicKey(
						readRawResource(context, 
								((HALApplication)context.getApplicationContext()).getSettings().raw_rsa_pubkey()));
			}
			catch(Exception e) {
			}
		}
		// Null until a load succeeds.
		return publicKey;
	}
	
    /**
     * リソースを読む
     * @param context コンテキスト
     * @param resId リソースを一意に特定するID
     * @return String 読み込んだリソース（失敗時は空のString）
     */
	private static String readRawResource(Context context, int resId) {
		try {
			InputStream input = context.getResources().openRawResource(resId);
			if(input != null) {
				InputStreamReader reader = new InputStreamReader(input);
				BufferedReader bufreader = new BufferedReader(reader);
				String nextLine = "";
				StringBuilder readString = new StringBuilder("");
				// readLine strips line terminators, so each line gets "\n" appended. For example,
				// lines a and b become "a\nb\n", ending in a newline even if the file did not.
				while((nextLine = bufreader.readLine()) != null) {
					readString.append(nextLine + "\n");
				}
				input.close();
				return readString.toString();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		// Reached through the catch. A missing resource id makes openRawResource throw
		// Resources.NotFoundException.
		return "";	
	}
}
