/*
 * Keeps the activity's in-app billing service field in step with the Android service binding. The
 * field is set on connect and cleared to null on disconnect, so code using it must check for null.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import tordalix.app.libs.billing.HandaIabActivity;

public final class BillingServiceConnection implements ServiceConnection {

    final HandaIabActivity activity;

    /**
     * Constructor.
     * @param activity the activity that holds the billing service
     */
    public BillingServiceConnection(HandaIabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.mIInAppBillingService = null;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // Stub.asInterface wraps the raw binder in the generated AIDL interface.
        activity.mIInAppBillingService = IInAppBillingService.Stub.asInterface(service);
    }
}
