/*
 * Handles a card-payment JSON reply: result true loads the poq_url it carries into the activity's
 * WebView, otherwise a present errmsg is shown in a MessageDialog with no dismiss listener.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import tordalix.app.libs.payment.HandaPaymentByCardActivity;

import org.json.JSONObject;

public final class PaymentCardResultHandler extends Handler
{
  public PaymentCardResultHandler(HandaPaymentByCardActivity activity)
  {
	  this.activity = activity;
  }
  
  @Override
  public final void handleMessage(Message message)
  {
    // A null obj is ignored; a missing result or poq_url key throws JSONException, which is only
    // printed, and the WebView keeps its page.
    if (message.obj != null)
    {
      JSONObject json = (JSONObject)message.obj;
      try
      {
        if (json.getBoolean("result"))
        {
          String carrierUrl = json.getString("poq_url");
          
          HandaPaymentByCardActivity.getWebView(this.activity).loadUrl(carrierUrl);
        }
        else if (!json.isNull("errmsg"))
        {
          MessageDialog alert = new MessageDialog(this.activity, json.getString("errmsg"), false);
          
          alert.show();
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  } 
  final HandaPaymentByCardActivity activity;
}
