/*
 * Handles the heart dialog's OK button, which ChangeHeartItemChkHandler attaches; it posts
 * ChangeHeartOkRunnable to run 300 ms after the tap.
 */
package com.mobile.slidetolovecn.dialog;

import android.os.Handler;
import android.view.View;

class ChangeHeartOkClickListener  implements View.OnClickListener
{
    final ChangeHeartItemChkHandler handler;

    ChangeHeartOkClickListener(ChangeHeartItemChkHandler handler)
    {
        this.handler = handler;
    }

    public void onClick(View v)
    {
        Handler handler = new Handler();
        handler.postDelayed(new ChangeHeartOkRunnable(this), 300);
    }
}
