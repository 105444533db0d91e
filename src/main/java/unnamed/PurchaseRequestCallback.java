/*
 * Handles the answer to a ONE store purchase request. The response content is parsed from JSON.
 * Only when it is non-empty, parses, and carries result code "0000" does the code send a server
 * verification request. That request holds the activity's extra parameters, the app id, the
 * transaction id and the receipt. Every other path, onError included, reports a failure message to
 * the activity's billing listener. The verify result arrives later in VerifyResponseHandler, which
 * gets this callback and the parsed response.
 */
package unnamed;

import android.util.Log;

import com.skplanet.dev.guide.helper.ConverterFactory;
import com.skplanet.dev.guide.pdu.Response;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;

import tordalix.app.libs.HALApplication;
import tordalix.app.libs.billing.HandaIabActivity;

public final class PurchaseRequestCallback implements IapPlugin.RequestCallback {

    final HandaIabActivity activity;

    /**
     * Constructor.
     * @param activity the activity that requested the purchase
     */
    public PurchaseRequestCallback(HandaIabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(IapResponse response) {
        // A null response or a content length of zero or less goes to the failure branch at the
        // end.
        if (response != null && response.getContentLength() > 0) {
            Response res = ConverterFactory.getConverter().fromJson(response.getContentToString());

            // A null result from the converter means the content could not be turned into a
            // Response.
            if (res == null) {
                Log.e("HandaIabManager", "onResponse() invalid response data");
                this.activity.mIablistener.onFailedBillingByOneStore("invalid response data");
            } else {

                StringBuffer buffer = new StringBuffer();
                buffer.append("onResponse() \n");
                buffer.append("From:" + response.getContentToString()).append("\n");
                buffer.append("To:" + res.toString());

                Log.d("HandaIabManager", buffer.toString());

                // Only "0000" counts as success; any other code reports failure without contacting
                // the server.
                if (!res.result.code.equals("0000")) {
                    Log.e("HandaIabManager", "Failed to request to purchase a item");
                    this.activity.mIablistener.onFailedBillingByOneStore("Failed to request to purchase a item");
                } else {

                    HttpRequestSender sender = new HttpRequestSender(this.activity);

                    // 추가 데이타 입력
                    for (String key : this.activity.mapParams.keySet()) {
                        // The activity's extra parameters are added before the fixed keys below.
                        sender.addParam(key,  this.activity.mapParams.get(key));
                    }

                    // The cast assumes the application object is HALApplication; any other type
                    // throws ClassCastException.
                    HALApplication app = (HALApplication)this.activity.getApplicationContext();

                    sender.addParam("appid", app.getSettings().onestore_app_id());

                    sender.addParam("txid",   res.result.txid);
                    sender.addParam("signdata", res.result.receipt);
                    // The handler is set before the call so the server's answer reaches
                    // VerifyResponseHandler along with this parsed response.
                    sender.setResultHandler(new VerifyResponseHandler(this, res));
                    sender.callBackHttp("tstore.inapp.pay.verify");
                }
            }

        } else {
            Log.e("HandaIabManager", "onResponse() response data is null");
            this.activity.mIablistener.onFailedBillingByOneStore("response data is null");
        }
    }

    @Override
    public final void onError(String identifier, String code, String msg) {
        // The failure message carries all three error values, and the same text is logged.
        this.activity.mIablistener.onFailedBillingByOneStore("onError() identifier:" + identifier + " code:" + code + " msg:" + msg);
        Log.e("HandaIabManager", "onError() identifier:" + identifier + " code:" + code + " msg:" + msg);
    }
}
