package unnamed;

import android.util.Log;

import tordalix.app.libs.billing.HandaIabActivity;

/**
 * {@link IabHelper IabHelper} 지원 리스너.
 * 빌링 처리를 위해 SKU 의 목록조회를 위한 리스너 정의
 *
 * @see IabHelper
 */
public final class QueryInventoryListener implements IabHelper.OnQueryInventoryFinishedListener {

    final HandaIabActivity activity;

    /**
     * Constructor.
     * @param activity the activity that owns the helper
     */
    public QueryInventoryListener(HandaIabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onQueryInventoryFinished(IabResult result, Inventory inventory) {

        // The helper was disposed, so the result is ignored.
        if (this.activity.mHelper == null) {
            return;
        }

        // Is it a failure?
        if (result.isFailure()) {
            // The listener is told before the failure is logged.
            this.activity.mIablistener.onFailedBillingByGoogle(result.toString());
            Log.e("HandaIabManager", "Failed to query inventory: " + result);
            return;
        }

        Log.d("HandaIabManager", "Query inventory was successful.");

        // 보유 중인 SKU 는 소비 처리
        for (String strSku : this.activity.arrGoogleSkuList) {
            // Every listed SKU still owned is consumed, so it can be bought again. getPurchase is
            // called twice for the same SKU.
            if (inventory.getPurchase(strSku) != null) {
                this.activity.mHelper.consumeAsync(
                        inventory.getPurchase(strSku), this.activity.mConsumeFinishedListener);
            }
        }
    }
}
