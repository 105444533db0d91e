package unnamed;

import java.security.Key;

/**
 * デフォルトの公開鍵保持
 * 
 *
 */
public final class DefaultPublicKeyHolder implements PublicKeyHolder {

	/**
	 * Kept as given, including null; getKey returns it unchanged.
	 */
	private Key key;
	
	/**
	 * インスタンスを作成する。
	 * デフォルトの公開鍵を引数で保持。
	 * @param key 公開鍵
	 */
	public DefaultPublicKeyHolder(Key key)
	{
		this.key = key;
	}
	
	/**
	 * 公開鍵を取得する。
	 * @return 公開鍵
	 */
	public final Key getKey()
	{
		return key;
	}
}
