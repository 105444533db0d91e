// Stand-in for the QuickBlox SDK (com.quickblox.core): the answer to a QuickBlox request.
package com.quickblox.core;

import android.os.Bundle;

public interface QBEntityCallback<T> {
	void onSuccess(T result, Bundle params);
}
