/*
 * Opens PaymentCoinActivityDialog from the heart dialog's context; ChangeHeartItemChkHandler
 * attaches this to the buy-coin button only after the balance loads.
 */
package com.mobile.slidetolovecn.dialog;

import android.content.Intent;
import android.view.View;

class ChangeHeartBuyCoinClickListener  implements View.OnClickListener
{
    final ChangeHeartItemChkHandler handler;

    ChangeHeartBuyCoinClickListener(ChangeHeartItemChkHandler handler)
    {
        this.handler = handler;
    }

    public void onClick(View v)
    {
        Intent intent = new Intent(handler.dialog.context, PaymentCoinActivityDialog.class);
        handler.dialog.context.startActivity(intent);
    }
}
