package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import tordalix.app.libs.billing.HandaIabActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * {@link IabHelper IabHelper} 지원 리스너.
 * SKU 구매후의 후속 처리를 위한 리스너 정의
 *
 * @see IabHelper
 * @see Purchase
 */
public final class PurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener {

    final HandaIabActivity activity;

    /**
     * Constructor.
     * @param activity the activity that owns the helper
     */
    public PurchaseFinishedListener(HandaIabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        Log.d("HandaIabManager", "Purchase finished: " + result + ", purchase: " + purchase);
        // The helper was disposed, so the result is ignored.
        if (this.activity.mHelper == null) {
            return;
        }

        if (result.isFailure()) {
            // Clears the helper's in-progress async flag so another billing operation can start
            // after this failure.
            this.activity.mHelper.flagEndAsync();
            this.activity.mIablistener.onFailedBillingByGoogle(result.toString());
            Log.e("HandaIabManager", "Error purchasing: " + result);
            this.activity.writeLog("process=purchase finished message=Error purchasing: " + result);
            return;
        }

        Log.d("HandaIabManager", "Purchase finished: " + purchase.getSku());
        this.activity.writeLog("process=purchase finished message=Purchase finished: " + purchase.getSku());
        this.activity.writeLog("process=save info to local data=" + purchase.getOriginalJson());

        // 결제 정보를 저장하도록 한다. (요청값 + signed_data + signature)
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();

        // The payment is saved before it is sent to the server. If the send fails,
        // PurchaseRetryDismissListener can rebuild the request from these preferences.
        Set<String> _set = new HashSet<String>();

        // 결제 요청값 저장
        for (String key : this.activity.mapParams.keySet()) {
            editor.putString(key, this.activity.mapParams.get(key));
            _set.add(key);
        }

        // The key list is written only when non-empty. The retry treats a missing list as no extra
        // parameters.
        if (_set.size() != 0) {
            editor.putStringSet("params", _set);
        }

        editor.putBoolean("exist_payment_info", true);
        editor.putString("signed_data", purchase.getOriginalJson());
        editor.putString("signature", purchase.getSignature());
        // commit writes synchronously, so the data is stored before sendInfoToServer runs.
        editor.commit();

        // 구매 정보를 서버에 전달
        this.activity.sendInfoToServer(purchase);

        // SKU 목록에 있는 상품이면 소비 처리
        for (String strSku : this.activity.arrGoogleSkuList) {
            // Only SKUs in the list are consumed. The return makes sure consumeAsync runs at most
            // once per purchase.
            if (strSku.equals(purchase.getSku())) {
                this.activity.mHelper.consumeAsync(purchase, this.activity.mConsumeFinishedListener);
                return;
            }
        }
    }
}
