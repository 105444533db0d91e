/*
 * Receives the server's answer to a ONE store verify request and reports the purchase to the
 * activity's billing listener as succeeded or failed.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.skplanet.dev.guide.pdu.Response;

import org.json.JSONObject;

/**
 * Verify Response Handler.
 */
final class VerifyResponseHandler extends Handler {

    final PurchaseRequestCallback parent;
    final Response response;

    /**
     * Constructor.
     * @param parent the callback that sent the verify request
     * @param response the purchase response being verified
     */
    VerifyResponseHandler(PurchaseRequestCallback parent, Response response) {
        this.parent = parent;
        this.response = response;
    }

    @Override
    public final void handleMessage(Message msg) {
        boolean verified = false;
        try {
            JSONObject object = (JSONObject) msg.obj;
            // Because the cast is inside the try, verified stays false for a null obj, an obj of
            // another type, or a missing or non-boolean "result".
            verified = object != null && object.getBoolean("result");
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        if (verified) {
            // Passes the response saved at construction, the one parsed by
            // PurchaseRequestCallback, not data from the message.
            parent.activity.mIablistener.onSuccessBillingByOneStore(response);
        } else {
            parent.activity.mIablistener.onFailedBillingByOneStore("Failed to verify the purchase");
        }
    }
}
