package com.mobile.slidetolovecn.login.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * Weibo's users/show for the signed-in account, asked through the Weibo SDK's request runner with the
 * uid and the sign-in's access token; the listener gets the user as JSON, or Weibo's error.
 */
public class UsersAPI {
    private static final String URL_SHOW = "https://api.weibo.com/2/users/show.json";

    private final Context context;
    private final String appKey;
    private final Oauth2AccessToken accessToken;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.context = context;
        this.appKey = appKey;
        this.accessToken = accessToken;
    }

    /**
     * Returns at once; the listener is called when the request completes. The token is read on
     * each call, not when this object is built, and a null accessToken throws here.
     */
    public void show(long uid, RequestListener listener) {
        // The app key goes in through the parameters' constructor, so every request from this
        // class carries it.
        WeiboParameters params = new WeiboParameters(appKey);
        params.put("uid", uid);
        params.put("access_token", accessToken.getToken());
        new AsyncWeiboRunner(context).requestAsync(URL_SHOW, params, "GET", listener);
    }
}
