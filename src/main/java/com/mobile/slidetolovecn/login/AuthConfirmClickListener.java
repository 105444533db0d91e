package com.mobile.slidetolovecn.login;

import android.view.View;

import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.FindIDPWActivity;

class AuthConfirmClickListener implements View.OnClickListener {

    final FindIDPWActivity activity;

    AuthConfirmClickListener(FindIDPWActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
       // Sends the second phone and auth number with purpose "find_idpw2"; a fresh handler is
       // built per click. No success handler is set: FindIDPWActivity confirms the code itself
       // (find.idpw2.auth.mobile.confirm).
       API.signAuthMobileConfirm(activity, activity.phone2, activity.authNumber, "find_idpw2", null, null, new AuthConfirmHandler(this));
    }
}
