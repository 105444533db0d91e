/*
 * Cancel button listener for DistancePickerDialog: a tap waits 300 ms, then CancelRunnable marks
 * the dialog unconfirmed and dismisses it.
 */
package com.mobile.slidetolovecn.dialog;

import android.os.Handler;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final DistancePickerDialog dialog;

    CancelClickListener(DistancePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        new Handler().postDelayed(new CancelRunnable(this), 300L);
    }
}
