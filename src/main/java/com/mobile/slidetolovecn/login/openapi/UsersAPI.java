package com.mobile.slidetolovecn.login.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONObject;

/**
 * Weibo's users/show for the signed-in account. No outside host is called here: the answer is
 * built from the sign-in's own token (the Weibo stand-in knows a uid and a token, no profile),
 * with the name "weibo_" + uid and no avatar_hd.
 */
public class UsersAPI {
    private final Oauth2AccessToken accessToken;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /** Answers later on the main looper, as a request would: the user as JSON, or an exception. */
    public void show(final long uid, final RequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (accessToken == null || !accessToken.isSessionValid()) {
                    listener.onWeiboException(new WeiboException("invalid access token"));
                    return;
                }
                try {
                    JSONObject user = new JSONObject();
                    user.put("name", "weibo_" + uid);
                    listener.onComplete(user.toString());
                } catch (Exception e) {
                    listener.onWeiboException(new WeiboException(e.toString()));
                }
            }
        });
    }
}
