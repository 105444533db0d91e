/*
 * Marks the distance picker unconfirmed by setting bOK false, then dismisses it; nCount keeps
 * whatever value it already had.
 */
package com.mobile.slidetolovecn.dialog;

    class CancelRunnable implements Runnable {
        final CancelClickListener listener;

        CancelRunnable(CancelClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            listener.dialog.bOK = false;
            listener.dialog.dismiss();
        }
    };
