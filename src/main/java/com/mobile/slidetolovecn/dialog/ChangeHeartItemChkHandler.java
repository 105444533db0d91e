/*
 * Receives the item-check response for ChangeHeartItemDialog, stores the mem_coin balance and
 * shows it, and only then attaches the buy-coin and OK listeners.
 */
package com.mobile.slidetolovecn.dialog;

import android.os.Handler;
import android.os.Message;

import com.mobile.slidetolovecn.R;

import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONObject;

class ChangeHeartItemChkHandler  extends Handler {
    final ChangeHeartItemDialog dialog;

    ChangeHeartItemChkHandler(ChangeHeartItemDialog dialog) {
        this.dialog = dialog;
    }

    public void handleMessage(Message msg)
    {
        JSONObject json = (JSONObject) msg.obj;

        try
        {
            String coin = json.getString("mem_coin");
            // If mem_coin is missing or not numeric, the catch below leaves the old balance and
            // both buttons without listeners.
            this.dialog.coin = Integer.valueOf(coin);

            this.dialog.tvcoin.setText(String.format(dialog.context.getString(R.string.dialog_view_40), NumberFormat.getNumberInstance(Locale.US).format(this.dialog.coin)));
            this.dialog.btnbuycoin.setOnClickListener(new ChangeHeartBuyCoinClickListener(this));
            this.dialog.btn2.setOnClickListener(new ChangeHeartOkClickListener(this));

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
