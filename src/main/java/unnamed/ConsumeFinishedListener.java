package unnamed;

import android.util.Log;

import tordalix.app.libs.billing.HandaIabActivity;

/**
 * {@link IabHelper.OnConsumeFinishedListener OnConsumeFinishedListener} 지원 리스너.
 * SKU 의 소비처리 결과를 위한 리스너 정의
 *
 * @see IabHelper
 */
public final class ConsumeFinishedListener implements IabHelper.OnConsumeFinishedListener {

    final HandaIabActivity activity;

    /**
     * Constructor.
     * @param activity the activity that owns the helper
     */
    public ConsumeFinishedListener(HandaIabActivity activity) {
        this.activity = activity;
    }

    /*****
     * Callback that notifies when a consumption operation finishes.
     * @param purchase the consumed purchase
     * @param result the result of the consumption
     *****/
    @Override
    public final void onConsumeFinished(Purchase purchase, IabResult result) {
        Log.d("HandaIabManager", "Consumption finished. Purchase: " + purchase + ", result: " + result);

        // if we were disposed of in the meantime, quit.
        if (this.activity.mHelper == null) {
            return;
        }

        // The outcome is only logged, at error level even on success. No listener is notified.
        if (result.isSuccess()) {
            Log.e("HandaIabManager", "Success consuming: " + result);
        }
        else {
            Log.e("HandaIabManager", "Error while consuming: " + result);
        }
        Log.d("HandaIabManager", "End consumption flow.");
    }
}
