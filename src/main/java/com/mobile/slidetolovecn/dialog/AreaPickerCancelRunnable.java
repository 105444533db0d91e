/*
 * Performs the delayed cancel: it sets nType to 3 and bOK to false, then dismisses the dialog, so
 * getIsOk reports false afterwards.
 */
package com.mobile.slidetolovecn.dialog;

class AreaPickerCancelRunnable implements Runnable {
    final AreaPickerCancelClickListener listener;

    AreaPickerCancelRunnable(AreaPickerCancelClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.dialog.nType = 3;
        listener.dialog.bOK = false;
        listener.dialog.dismiss();
    }
}
