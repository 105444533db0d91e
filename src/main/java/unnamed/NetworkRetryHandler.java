/*
 * Shows the network_retry MessageDialog once the request tasks pass the 9000 ms retry budget;
 * RetryDismissListener then restarts or fails the request from the user's answer.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import tordalix.app.libs.R;

final class NetworkRetryHandler extends Handler
{
  final HttpRequestSender outer;

  NetworkRetryHandler(HttpRequestSender sender)
  {
    this.outer = sender;
  }

  @Override
  public final void handleMessage(Message message)
  {
    MessageDialog alert = new MessageDialog(this.outer.context, this.outer.context.getString(R.string.network_retry), true);
    
    alert.setOnDismissListener(new RetryDismissListener(this, alert));
    alert.show();
  }
}
