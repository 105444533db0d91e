/*
 * Row listener for CommonSelectDialog: a tap waits 300 ms, then ItemSelectRunnable records the
 * text of the row at index and closes the dialog.
 */
package com.mobile.slidetolovecn.dialog;

import android.os.Handler;
import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final CommonSelectDialog dialog;
    final int index;

    ItemClickListener(CommonSelectDialog dialog, int index) {
        this.dialog = dialog;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        new Handler().postDelayed(new ItemSelectRunnable(this), 300L);
    }
}
