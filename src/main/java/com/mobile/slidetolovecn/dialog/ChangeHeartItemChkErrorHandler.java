package com.mobile.slidetolovecn.dialog;

import android.os.Handler;
import android.os.Message;

import com.mobile.slidetolovecn.BaseActivity;

class ChangeHeartItemChkErrorHandler  extends Handler {
    final ChangeHeartItemDialog dialog;

    ChangeHeartItemChkErrorHandler(ChangeHeartItemDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Shows the error; OK stays without a listener and the balance is not shown.
     */
    public void handleMessage(Message msg)
    {
        ((BaseActivity) dialog.context).showErrorDialog(msg);
    }
}
