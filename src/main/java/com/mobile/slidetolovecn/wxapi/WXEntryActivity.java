package com.mobile.slidetolovecn.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.mobile.slidetolovecn.IntroActivity;
import com.mobile.slidetolovecn.login.LoginActivity;
import com.mobile.slidetolovecn.setting.SettingAccountInfoActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Opened by WeChat with the answer to a sign-in request; hands the auth code to the screen that
 * asked and closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // If the SDK does not take the intent, no callback will come, so the activity closes at
        // once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not served here.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful sign-in is passed on. A cancel, a denial or any other response only
        // closes this activity.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            String code = ((SendAuth.Resp) resp).code;
            // The screen that asked is the most recent of those that can: account binding runs
            // when logged in, the login screen lies above the intro screen.
            if (SettingAccountInfoActivity.getInstance() != null) {
                SettingAccountInfoActivity.getInstance().getUserInfo(code);
            } else if (LoginActivity.getInstance() != null) {
                LoginActivity.getInstance().getUserInfo(code);
            } else if (IntroActivity.getInstance() != null) {
                IntroActivity.getInstance().getUserInfo(code);
            }
        }
        // The activity closes in every case, whether or not a screen took the code.
        finish();
    }
}
