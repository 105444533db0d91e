/*
 * Turns a failed JSON reply into a MessageDialog on the Looper it was built with; the request
 * tasks build it on the main looper when the sender has no error handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONObject;

final class ErrorMessageHandler extends Handler
{
  final HttpRequestSender outer;

  ErrorMessageHandler(HttpRequestSender sender, Looper looper)
  {
    super(looper);
    this.outer = sender;
  }
  
  @Override
  public final void handleMessage(Message message)
  {
    JSONObject json = (JSONObject)message.obj;
    
    try
    {
      // Nothing is shown when errmsg is absent, JSON null or empty; any JSON or cast exception,
      // including from a null message.obj, is swallowed.
      if ((!json.isNull("errmsg")) && (!json.getString("errmsg").equals(""))) {
        MessageDialog alert = new MessageDialog(this.outer.context, json.getString("errmsg"), false);
        
        alert.setOnDismissListener(new ErrorDismissListener(this, alert));
        alert.show();
      }
    }
    catch (Exception e)
    {
    }
  }
  
}
