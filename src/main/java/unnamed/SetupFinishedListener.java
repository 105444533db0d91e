package unnamed;

import tordalix.app.libs.billing.HandaIabActivity;

/**
 * {@link IabHelper IabHelper} 지원 리스너.
 * 설정이 끝나면 SKU 의 목록조회를 요청하는 리스너 정의
 *
 * @see IabHelper
 */
public final class SetupFinishedListener implements IabHelper.OnIabSetupFinishedListener {

    final HandaIabActivity activity;

    /**
     * Constructor.
     * @param activity the activity that owns the helper
     */
    public SetupFinishedListener(HandaIabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onIabSetupFinished(IabResult result) {

        // A failed setup is neither reported nor logged here.
        if (result.isSuccess()) {

            // The helper may have been disposed before setup finished.
            if (this.activity.mHelper != null) {
                // 목록 조회를 위한 요청 리스너를 전달
                this.activity.mHelper.queryInventoryAsync(this.activity.mGotInventoryListener);
            }
        }
    }
}
