package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import tordalix.app.libs.billing.HandaIabActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * {@link DialogInterface} 지원 리스너.
 * 서버 연동 관련 처리 Dialog화면에 대한 이벤트 처리
 *
 * @see DialogInterface
 */
public final class PurchaseRetryDismissListener implements DialogInterface.OnDismissListener {

    final HandaIabActivity activity;
    final MessageDialog result;
    final SharedPreferences pref;

    /**
     * Constructor.
     * @param activity the activity that owns the request parameters
     * @param result the dialog whose answer is checked
     * @param pref the preferences holding the saved payment info
     */
    public PurchaseRetryDismissListener(HandaIabActivity activity, MessageDialog result, SharedPreferences pref) {
        this.activity = activity;
        this.result = result;
        this.pref = pref;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {

        // Only an OK answer resends. Otherwise the saved payment info stays in the preferences.
        if (this.result.isOk()) {

            // This empty set is replaced at once by the stored one.
            Set<String> _set = new HashSet<String>();

            // "params" lists the request keys saved by PurchaseFinishedListener. Each value is
            // stored under its own key.
            _set = this.pref.getStringSet("params", null);

            // getStringSet gives null when nothing was saved. Then only mapParams and the signed
            // data are sent.
            if (_set != null) {
                for (Object o : _set) {
                    // Saved values replace same-named entries already in mapParams.
                    this.activity.mapParams.put(o.toString(), this.pref.getString(o.toString(), null));
                }
            }

            // Logs the whole signed purchase data.
            this.activity.writeLog("process=send info to server(retry) data=" + this.pref.getString("signed_data", ""));

            HttpRequestSender sender = new HttpRequestSender(this.activity);

            // 추가 데이타 입력
            for (String key : this.activity.mapParams.keySet()) {
                // Every mapParams entry goes out, including entries the activity set before this
                // retry.
                sender.addParam(key,  this.activity.mapParams.get(key));
            }

            // Missing preference values are sent as empty strings.
            sender.addParam("signed_data", this.pref.getString("signed_data", ""));
            sender.addParam("signature", this.pref.getString("signature", ""));
            // Marks this send as a retry of a purchase saved earlier.
            sender.addParam("yn_retry", "Y");
            // payResult receives the server's verify answer.
            sender.setResultHandler(this.activity.payResult);
            // The server checks signature against signed_data here.
            sender.callBackHttp("inapp.pay.verify");
        }
    }
}
