/*
 * Performs the delayed OK: it copies both wheels' current positions into nArea1 and nArea2, sets
 * nType to 1 and bOK to true, then dismisses.
 */
package com.mobile.slidetolovecn.dialog;

class AreaPickerOkRunnable implements Runnable {
    final AreaPickerOkClickListener listener;

    AreaPickerOkRunnable(AreaPickerOkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.dialog.nArea1 = listener.areaPicker.getCurrentItem();
        listener.dialog.nArea2 = listener.areaPicker2.getCurrentItem();
        listener.dialog.nType = 1;
        listener.dialog.bOK = true;
        listener.dialog.dismiss();
    }
}
