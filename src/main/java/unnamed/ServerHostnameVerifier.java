/*
 * Hostname check for the sender's HTTPS connections that passes hostname and session to
 * HttpsURLConnection's default verifier and returns its answer; the sender reference plays no
 * part.
 */
package unnamed;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class ServerHostnameVerifier
  implements HostnameVerifier
{
  final HttpRequestSender outer;

  ServerHostnameVerifier(HttpRequestSender sender)
  {
    this.outer = sender;
  }

  @Override
  public final boolean verify(String hostname, SSLSession session)
  {
    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
  }
}
