/*
 * Performs the delayed OK: it sets _isOk to true so isOk reports yes, then cancels the dialog.
 */
package com.mobile.slidetolovecn.dialog;

class CommonAlertOkRunnable implements Runnable {
    final CommonAlertOkClickListener listener;

    CommonAlertOkRunnable(CommonAlertOkClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        listener.dialog._isOk = true;
        listener.dialog.cancel();
    }
}
