package com.mobile.slidetolovecn.chat;

import android.app.Activity;
import android.os.Bundle;

import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.model.User;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCClient;

/**
 * Signs the member in to the video call service, then readies the call client and keeps both in
 * AppData before reporting complete().
 */
public class QBLogin {

    public interface QBLoginListener {
        void complete();
    }

    private QBLoginListener listener;

    public void setQBLoginListener(QBLoginListener listener) {
        this.listener = listener;
    }

    /**
     * Only success is handled, so complete() is never called if sign-in fails.
     */
    public void connentToQBAuthService(final User user, final Activity activity) {
        // The member's q_key is their id on the service; the member number is the login.
        QBUser qbUser = new QBUser();
        qbUser.setId(user.getQ_key());
        qbUser.setLogin(user.getMem_no());

        QBUsers.signIn(qbUser, new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser signedInUser, Bundle params) {
                // A member signing in for the first time gets their id from the service.
                if (user.getQ_key() == null)
                    user.setQ_key(signedInUser.getId());
                // The user and the call client are stored before accessQB is set true, so code
                // that sees the flag finds both.
                AppData.getInstance().setCurrentUser(signedInUser);

                QBRTCClient rtcClient = QBRTCClient.getInstance(activity);
                // The client must be prepared before it is stored, so that incoming calls are
                // processed.
                rtcClient.prepareToProcessCalls();
                AppData.getInstance().setRtcClient(rtcClient);
                AppData.getInstance().setAccessQB(true);

                // Set the listener before calling connentToQBAuthService to be told of completion.
                if (listener != null)
                    listener.complete();
            }
        });
    }
}
