package com.mobile.slidetolovecn.dialog;

import android.os.Handler;
import android.os.Message;

class ChangeHeartItemChkErrorHandler  extends Handler {
    final ChangeHeartItemDialog dialog;

    ChangeHeartItemChkErrorHandler(ChangeHeartItemDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Errors are ignored, so OK stays without a listener and the balance is not shown.
     */
    public void handleMessage(Message msg)
    {}
}
