/*
 * Handles the heart dialog's Cancel button by posting ChangeHeartCancelRunnable, which runs 300 ms
 * after the tap.
 */
package com.mobile.slidetolovecn.dialog;

import android.os.Handler;
import android.view.View;

class ChangeHeartCancelClickListener  implements View.OnClickListener
{
    final ChangeHeartItemDialog dialog;

    ChangeHeartCancelClickListener(ChangeHeartItemDialog dialog)
    {
        this.dialog = dialog;
    }

    public void onClick(View v)
    {
        Handler handler = new Handler();
        handler.postDelayed(new ChangeHeartCancelRunnable(this), 300);
    }
}
