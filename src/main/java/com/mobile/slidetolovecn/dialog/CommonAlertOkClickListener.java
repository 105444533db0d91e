/*
 * Handles the common alert's OK button by posting CommonAlertOkRunnable, which runs 300 ms after
 * the tap.
 */
package com.mobile.slidetolovecn.dialog;

import android.os.Handler;
import android.view.View;

class CommonAlertOkClickListener  implements View.OnClickListener
{
    final CommonAlertDialog dialog;

    CommonAlertOkClickListener(CommonAlertDialog dialog)
    {
        this.dialog = dialog;
    }

    public void onClick(View v)
    {
        Handler handler = new Handler();
        handler.postDelayed(new CommonAlertOkRunnable(this), 300);
    }
}
