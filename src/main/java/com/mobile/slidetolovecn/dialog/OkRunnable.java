/*
 * Stores the wheel's current index as the dialog's nCount, asks the wheel to save its state, sets
 * bOK true and dismisses the dialog.
 */
package com.mobile.slidetolovecn.dialog;

    class OkRunnable implements Runnable {
        final OkClickListener listener;

        OkRunnable(OkClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            listener.dialog.nCount = listener.wheel.getCurrentItem();
            listener.wheel.onSaveInstanceState();
            listener.dialog.bOK = true;
            listener.dialog.dismiss();
        }
    };
