package com.mobile.slidetolovecn.login;

import android.view.View;

import com.mobile.slidetolovecn.API;

class AuthConfirmClickListener implements View.OnClickListener {

    final FindPasswordActivity activity;

    AuthConfirmClickListener(FindPasswordActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
       // Sends the stored phone and auth number with purpose "find_idpw2"; a fresh handler is
       // built per click.
       API.signAuthMobileConfirm(activity, activity.phone, activity.authNumber, "find_idpw2", null, new FindPasswordActivity$9$1(this), new AuthConfirmHandler(this));
    }
}
