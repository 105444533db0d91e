/*
 * Handler that a HttpRequestSender stores on its HandaActivity; any message it receives hides that
 * sender's loading dialog.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class DismissHandler extends Handler
{
  final HttpRequestSender outer;

  DismissHandler(HttpRequestSender sender)
  {
    this.outer = sender;
  }

  @Override
  public final void handleMessage(Message message)
  {
		this.outer.hideLoading();
  }
}
