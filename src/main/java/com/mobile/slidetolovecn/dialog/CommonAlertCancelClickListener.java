/*
 * Handles the common alert's cancel button by posting CommonAlertCancelRunnable, which runs 300 ms
 * after the tap.
 */
package com.mobile.slidetolovecn.dialog;

import android.os.Handler;
import android.view.View;

class CommonAlertCancelClickListener  implements View.OnClickListener
{
    final CommonAlertDialog dialog;

    CommonAlertCancelClickListener(CommonAlertDialog dialog)
    {
        this.dialog = dialog;
    }

    public void onClick(View v)
    {
        Handler handler = new Handler();
        handler.postDelayed(new CommonAlertCancelRunnable(this), 300);
    }
}
