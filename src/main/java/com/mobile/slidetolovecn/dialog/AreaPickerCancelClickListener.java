/*
 * Handles the area picker's Cancel button by posting AreaPickerCancelRunnable on a new Handler, so
 * the dialog closes 300 ms after the tap.
 */
package com.mobile.slidetolovecn.dialog;

import android.os.Handler;
import android.view.View;

class AreaPickerCancelClickListener implements View.OnClickListener
{
    final AreaPickerDialog dialog;

    AreaPickerCancelClickListener(AreaPickerDialog dialog)
    {
        this.dialog = dialog;
    }

    public void onClick(View v)
    {
        Handler handler = new Handler();
        handler.postDelayed(new AreaPickerCancelRunnable(this), 300);
    }
}
