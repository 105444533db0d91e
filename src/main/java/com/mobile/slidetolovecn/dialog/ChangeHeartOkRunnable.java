/*
 * Performs the delayed OK. With 5 or more coins it sets _isOk and cancels the dialog; with fewer
 * it shows a toast and opens PaymentCoinActivityDialog, leaving the dialog open.
 */
package com.mobile.slidetolovecn.dialog;

import android.content.Intent;
import android.widget.Toast;

import com.mobile.slidetolovecn.R;

class ChangeHeartOkRunnable  implements Runnable {
    final ChangeHeartOkClickListener listener;

    ChangeHeartOkRunnable(ChangeHeartOkClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        // Exactly 5 coins passes; 4 goes to the purchase screen.
        if(this.listener.handler.dialog.coin >= 5){
            listener.handler.dialog._isOk = true;
            listener.handler.dialog.cancel();
        }else{
            Toast.makeText(this.listener.handler.dialog.context.getApplicationContext(),this.listener.handler.dialog.context.getString(R.string.toast_3),Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(listener.handler.dialog.context, PaymentCoinActivityDialog.class);
            listener.handler.dialog.context.startActivity(intent);
        }
    }
}
