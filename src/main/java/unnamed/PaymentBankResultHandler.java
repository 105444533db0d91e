/*
 * Reports a bank-payment reply to its activity: result true calls onSuccessPayment with the
 * activity's itemNo, false calls onFailedPayment.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import tordalix.app.libs.payment.HandaPaymentByBankActivity;

import org.json.JSONObject;

public final class PaymentBankResultHandler extends Handler
{
  public PaymentBankResultHandler(HandaPaymentByBankActivity activity)
  {
	  this.activity  = activity;
  }
  
  @Override
  public final void handleMessage(Message message)
  {
    JSONObject json = (JSONObject)message.obj;
    try
    {
      // A null obj or a reply without a boolean result throws, is printed, and neither callback
      // runs.
      if (json.getBoolean("result")) {
        this.activity.onSuccessPayment(activity.itemNo);
      }else {
        this.activity.onFailedPayment();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  final HandaPaymentByBankActivity activity; 
}
