/*
 * Shows the server's error text after the phone auth confirm request: if the JSON reply has a
 * non-null "errmsg", an alert with one button appears over the listener's activity; otherwise
 * nothing happens.
 */
package com.mobile.slidetolovecn.login;

import android.os.Handler;
import android.os.Message;

import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.dialog.CommonAlertDialog;

import org.json.JSONObject;

class AuthConfirmHandler extends Handler {

    final AuthConfirmClickListener    listener;

    AuthConfirmHandler(AuthConfirmClickListener listener){
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        // A null obj passes this cast, and the NullPointerException it later causes is swallowed
        // by the catch below.
        JSONObject res = (JSONObject) msg.obj;
        try {
            if(!res.isNull("errmsg")){
                CommonAlertDialog confirmDialog = 
                        new CommonAlertDialog(listener.activity, listener.activity.getString(R.string.app_name), res.getString("errmsg"), listener.activity.getString(R.string.dialog_button_2), listener.activity.getString(R.string.dialog_button_1));
                // Hides the cancel button so the alert only offers acknowledgement.
                confirmDialog.setShowCancelBtn(false);
                confirmDialog.show();
            }
        } catch (Exception e) { 
        }
    }
}
