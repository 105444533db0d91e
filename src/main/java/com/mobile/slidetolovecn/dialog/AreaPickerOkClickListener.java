/*
 * Handles the area picker's OK button. It keeps the dialog and both wheels and posts
 * AreaPickerOkRunnable with a 300 ms delay, so wheel positions are read when the runnable runs,
 * not at the tap.
 */
package com.mobile.slidetolovecn.dialog;

import android.os.Handler;
import android.view.View;

import antistatic.spinnerwheel.AbstractWheel;

class AreaPickerOkClickListener  implements View.OnClickListener
{
    final AreaPickerDialog dialog;
    final AbstractWheel areaPicker;
    final AbstractWheel areaPicker2;

    AreaPickerOkClickListener(AreaPickerDialog dialog, AbstractWheel areaPicker, AbstractWheel areaPicker2)
    {
        this.dialog = dialog;
        this.areaPicker = areaPicker;
        this.areaPicker2 = areaPicker2;
    }

    public void onClick(View v)
    {
        Handler handler = new Handler();
        handler.postDelayed(new AreaPickerOkRunnable(this), 300);
    }
}
