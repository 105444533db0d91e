/*
 * Copies the tapped row's text into the dialog's retunValue, then cancels the dialog, so getResult
 * holds the choice once it closes.
 */
package com.mobile.slidetolovecn.dialog;

    class ItemSelectRunnable implements Runnable {
        final ItemClickListener listener;


        ItemSelectRunnable(ItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            listener.dialog.retunValue = listener.dialog.tvItem[listener.index].getText().toString();
            listener.dialog.cancel();
        }
    }
