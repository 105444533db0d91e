/*
 * Reruns the sender's request when the delayed message arrives, first adding the 1000 ms delay to
 * elapsedTime because startRequest resets startTime.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class RetryHandler extends Handler
{
  final HttpRequestSender outer;

  RetryHandler(HttpRequestSender sender)
  {
    this.outer = sender;
  }

  @Override
  public final void handleMessage(Message message)
  {
	  this.outer.elapsedTime += 1000;
	  this.outer.startRequest();
  }
}
