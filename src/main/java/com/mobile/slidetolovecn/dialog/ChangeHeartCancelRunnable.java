/*
 * Performs the delayed cancel: it sets _isOk to false so isOk reports no, then cancels the dialog.
 */
package com.mobile.slidetolovecn.dialog;

class ChangeHeartCancelRunnable implements Runnable {
    final ChangeHeartCancelClickListener listener;

    ChangeHeartCancelRunnable(ChangeHeartCancelClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        listener.dialog._isOk = false;
        listener.dialog.cancel();
    }
}
