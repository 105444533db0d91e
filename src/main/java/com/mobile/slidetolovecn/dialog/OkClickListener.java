/*
 * OK button listener for DistancePickerDialog, holding the dialog and its wheel; a tap waits 300
 * ms, then OkRunnable reads the wheel and dismisses the dialog.
 */
package com.mobile.slidetolovecn.dialog;

import android.os.Handler;
import android.view.View;

import antistatic.spinnerwheel.AbstractWheel;

class OkClickListener implements View.OnClickListener {
    final DistancePickerDialog dialog;
    final AbstractWheel wheel;

    OkClickListener(DistancePickerDialog dialog, AbstractWheel wheel) {
        this.dialog = dialog;
        this.wheel = wheel;
    }

    @Override
    public void onClick(View v) {
        new Handler().postDelayed(new OkRunnable(this), 300L);
    }
}
