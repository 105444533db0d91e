/*
 * Runs one QuickBlox WebRTC video call with a single opponent, either placing it or answering it.
 * onCreate reads the opponent, the caller flag and an idx from the intent. A caller creates and
 * starts a session at once and shows an animated connecting message. A callee shows a 30-second
 * countdown until an incoming session arrives through the shared client, and then accepts or
 * rejects it. When the remote video track arrives, a handler adds the conversation fragment and
 * cancels the countdown and the 20-second connect timeout; if the timeout fires first, a failure
 * dialog finishes the screen.
 */
package com.mobile.slidetolovecn.chat;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.BaseActivity;
import com.mobile.slidetolovecn.MyApplication;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.animation.CircleAngleAnimation;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.data.ChatDataObserver;
import com.mobile.slidetolovecn.dialog.CommonAlertDialog;
import com.mobile.slidetolovecn.model.User;
import com.mobile.slidetolovecn.util.FragmentExecuotr;
import com.mobile.slidetolovecn.util.qb.NetworkConnectionChecker;
import com.mobile.slidetolovecn.util.qb.SettingsUtil;
import com.mobile.slidetolovecn.widget.CircleView;
import com.quickblox.videochat.webrtc.AppRTCAudioManager;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;
import com.quickblox.videochat.webrtc.QBSignalingSpec;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientSessionCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientVideoTracksCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCSessionConnectionCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCSignalingCallback;
import com.quickblox.videochat.webrtc.callbacks.QBRTCStatsReportCallback;
import com.quickblox.videochat.webrtc.exception.QBRTCException;
import com.quickblox.videochat.webrtc.exception.QBRTCSignalException;
import com.quickblox.videochat.webrtc.view.QBRTCVideoTrack;

import tordalix.app.libs.HALApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens to the shared client for new sessions and to the current session for connection,
 * signaling and video-track events; many of these callbacks do nothing.
 */
public class QBVideoChatActivity  extends BaseActivity implements NetworkConnectionChecker.OnConnectivityChangedListener, QBRTCClientSessionCallbacks, QBRTCClientVideoTracksCallbacks,
        QBRTCSessionConnectionCallbacks, QBRTCSignalingCallback
{
    /**
     * A hosted screen can set this to take over the back key: while it is set, onBackPressed calls
     * onBack instead of sending the cancel request, and destorySession clears it.
     */
    public interface onKeyBackPressedListener {
        public void onBack();
    }
    public static final String OPPONENTS = "opponents";
    public static final String CONFERENCE_TYPE = "conference_type";
    public static final String START_CONVERSATION_REASON = "start_conversation_reason";
    public static final String PROFILEVIEW_FRAGMENT = "profile_view_fragment";
    public static final String WAITING_CALL_FRAGMENT = "waiting_call_fragment";
    public static final String CONVERSATION_CALL_FRAGMENT = "conversation_call_fragment";
    public static final String SESSION_ID = "sessionID";
    /**
     * Values kept in the static CALL_STATE: onConnectedClosed acts only when the state is not
     * TARGET_WAITING, and it shows its dialog only for TARGET_CALL.
     */
    public static final int TARGET_CALL = 3;
    public static final int TARGET_WAITING = 2;

    static final String TAG = QBVideoChatActivity.class.getSimpleName();
    /**
     * Holds the live activity from onCreate until onDestroy clears it; UI-thread callbacks check
     * it for null and isFinishing, and sessions register it as their listener.
     */
    public static QBVideoChatActivity instance = null;
    /**
     * Static, so it outlives this activity and is shared by every instance; onCreate and
     * addTargetCallWaiting both set it to TARGET_WAITING.
     */
    public static int CALL_STATE = 0;
    /**
     * Set in onStop. While true, onConnectedClosed ends the call quietly instead of showing a
     * dialog; initFlagValue clears it.
     */
    public boolean isOnBack = false;
    /**
     * Taken from the "caller" extra. It decides whether onCreate starts a call or waits for one,
     * and which member number is sender and which is recipient in onBackPressed.
     */
    public boolean isUserCaller = false;
    public boolean isTargetCall = false;
    /**
     * Milliseconds that viewConnectedMsg waits for the remote track before
     * converSationFragmentDelayHandler may report a failed connection.
     */
    private final static int CALL_DELAY_MAX_TIME = 20000;

    /**
     * Filled by the track callbacks below; the arrival of remoteTrack is what brings up the
     * conversation fragment.
     */
    public QBRTCVideoTrack myTrack;
    public QBRTCVideoTrack remoteTrack;
    private onKeyBackPressedListener mOnKeyBackPressedListener;
    public static QBVideoChatActivity getInstance() {
        return instance;
    }


    public void setOnKeyBackPressedListener(onKeyBackPressedListener OnKeyBackPressedListener) {
        mOnKeyBackPressedListener = OnKeyBackPressedListener;
    }
    private QBRTCClient rtcClient;

    private NetworkConnectionChecker networkConnectionChecker;
    private QBRTCSession currentSession;
    private User opponentsUser;
    private SharedPreferences sharedPref;


    private LinearLayout waitingNativeAdContainer;
    private LinearLayout waitingView;
    private LinearLayout connectingView;
    private Button btncancel;
    private CircleView progressback;
    private CircleView progresscircle;
    private TextView tvcount;
    TextView tvConnectStatus;
    private TextView tvContent;
    private TextView tvwait;
    ImageView ivBackground;
    private FrameLayout fragmentcontainer;
    AppRTCAudioManager audioManager;
    /**
     * Records whether the earpiece was the last device picked, so that unplugging a wired headset
     * returns to it rather than always to the speaker.
     */
    boolean previousDeviceEarPiece;
    private String idx;
    String mMessage;
    /**
     * Current step, 1 to 3, of the dot animation in the connecting message.
     */
    int dotCount = 1;
    /**
     * Seconds left on the callee's countdown; viewWaitingMsg resets it to 30.
     */
    int waitCount = 30;
    /**
     * Runs one tick per second of the callee countdown. Trace from viewWaitingMsg: the text shows
     * 30, and one second later the first message drops waitCount to 29 and shows that. The
     * thirtieth message drops it to 0 and takes the back-press path instead of rescheduling, about
     * 30 seconds in and in step with the 30000 ms ring animation.
     */
    Handler waitingCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            waitCount--;
            if (waitCount > 0)
            {
                tvcount.setText(String.valueOf(waitCount));
                waitingCountHandler.sendEmptyMessageDelayed(0 , 1000);
            }
            else
            {
                // Gives up waiting exactly as a user's back press would, which includes the cancel
                // request when no listener is set.
                onBackPressed();
                waitingCountHandler.removeMessages(0);
            }

        }
    };

    /**
     * Animates the connecting text every 350 ms by appending ".  ", ".. " and then "..." to
     * mMessage, each padded to three characters so the line keeps its width, and then starting
     * over. Any other dotCount value resets to the first step. It reschedules itself until
     * onDestroy removes its messages.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (dotCount) {
                case 1:
                    tvConnectStatus.setText(mMessage+".  ");
                    dotCount++;
                    progressHandler.sendEmptyMessageDelayed(0, 350);
                    break;
                case 2:
                    tvConnectStatus.setText(mMessage+".. ");
                    dotCount++;
                    progressHandler.sendEmptyMessageDelayed(0, 350);
                    break;
                case 3:
                    tvConnectStatus.setText(mMessage+"...");
                    dotCount = 1;
                    progressHandler.sendEmptyMessageDelayed(0, 350);
                    break;
                default:
                    tvConnectStatus.setText(mMessage+".  ");
                    dotCount = 1;
                    progressHandler.sendEmptyMessageDelayed(0, 350);
                    break;
            }

        }
    };


    /**
     * The remote-track callback posts here so that the fragment is added on the main thread, where
     * this handler was created, whatever thread delivers the track.
     */
    public Handler converSationFragmentCallHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ivBackground.setVisibility(View.VISIBLE);
            addConversationFragment();
        }
    };
    /**
     * Armed for CALL_DELAY_MAX_TIME by viewConnectedMsg and cancelled when the remote video track
     * arrives or the screen is destroyed.
     */
    public Handler converSationFragmentDelayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The timeout fails the call only if no conversation fragment exists yet; once one has
            // been created, the message is ignored.
            if (QBVideoConversationFragment.getInstance() == null)
            {
                onConnectedFail();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colors the status bar only on Lollipop or later, where setStatusBarColor exists, and
        // only when HALApplication's value is not -1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (HALApplication.getnStatusColor() != -1)
            {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(getResources().getColor(R.color.color_000000));
            }
        }
        setContentView(R.layout.activity_video_chat);
        ivBackground           = findViewById(R.id.ivBackground);
        tvwait                      = findViewById(R.id.tvwait);
        progressback                      = (CircleView) findViewById(R.id.progress_back);
        waitingView = findViewById(R.id.waitingView);
        btncancel = findViewById(R.id.btn_cancel);
        tvcount = findViewById(R.id.tv_count);
        progresscircle = (CircleView) findViewById(R.id.progress_circle);

        connectingView = findViewById(R.id.connectingView);
        // instance must be set before any session setup, because initCurrentSession registers
        // instance, not this, as the session's listener.
        instance = this;
        Log.d(TAG, "Activity. Thread id: " + Thread.currentThread().getId());
        CALL_STATE = TARGET_WAITING;
            Intent intent = getIntent();
            // Loads the defaults from R.xml.preferences before SettingsUtil reads the shared
            // preferences on the next lines.
            PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
            sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            initQBRTCClient();
            initWiFiManagerListener();
            SettingsUtil.setSettingsStrategy(getDefaultSharedPrefs(), this);
            // progressHandler writes the animated connecting message into this view.
            tvConnectStatus = findViewById(R.id.tvContent);
            isTargetCall = true;
            // The intent must carry extras with a "user" entry: opponentsUser is used below
            // without a null check.
            opponentsUser = (User)intent.getExtras().get("user");
            isUserCaller  = intent.getBooleanExtra("caller" , false);
            idx               = intent.getStringExtra("idx");
            // The caller path starts the session right away and arms the 20-second connect
            // timeout. The callee path only shows the countdown and waits for onReceiveNewSession.
            if (isUserCaller)
            {
                QBRTCTypes.QBConferenceType type = QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO;
                Map<String, String> userInfo = new HashMap<>();
                userInfo.put("any_custom_data", "some data");
                userInfo.put("my_avatar_url", "avatar_reference");
                // The opponent's q key becomes the only entry in the new session's opponent list.
                sessionStartCall(opponentsUser.getQ_key(), type);
                viewConnectedMsg();
            }
            else
            {
                addTargetCallWaiting();
            }
            tvwait.setText(String.format(getString(R.string.video_10) , opponentsUser.getMem_nick()));
    }


    /**
     * Nothing is written to outState and super is not called, so no state is saved for a recreated
     * activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * The client is shared through AppData. This activity adds itself as a session listener, and
     * destorySession or onDestroy removes it again.
     */
    private void initQBRTCClient() {
        rtcClient = AppData.getInstance().getRtcClient();
        rtcClient.addSessionCallbacksListener(this);     // QBRTCClientSessionCallbacks
        rtcClient.prepareToProcessCalls();
    }

    @Override
    public void connectivityChanged(boolean availableNow) {
    }



    /**
     * Built on the application context. onResume registers the listener and onPause removes it, so
     * connectivity callbacks come only while the screen is in the foreground.
     */
    private void initWiFiManagerListener() {
        networkConnectionChecker = new NetworkConnectionChecker(getApplication());
    }

    /**
     * Only an ACTIVE session is hung up, with an empty user-info map. A session in any other state
     * goes straight to onConnectedClosed(true), and with no session nothing happens.
     */
    public void hangUpCurrentSession() {
        if (getCurrentSession() != null) {
            if (getCurrentSession().getState().equals(QBRTCSession.QBRTCSessionState.QB_RTC_SESSION_ACTIVE)) {
                getCurrentSession().hangUp(new HashMap<String, String>());
            } else {
                onConnectedClosed(true);
            }
        }
    }



    @Override
    protected void onResume(){
        super.onResume();
        networkConnectionChecker.registerListener(this);
    }

    @Override
    protected void onPause(){
        super.onPause();
        networkConnectionChecker.unregisterListener(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The flag is set before hanging up, so the close path that follows ends the call without
        // showing a dialog on a hidden screen.
        isOnBack = true;
		hangUpCurrentSession();
    }
    public QBRTCSession getCurrentSession() {
        return currentSession;
    }

    /**
     * Registers instance for session, signaling and video-track callbacks. An exception is printed
     * and swallowed, so currentSession may be assigned even if registration stopped partway.
     */
    public void initCurrentSession(QBRTCSession session) {
        Log.d(TAG, "Init new QBRTCSession");
        try {
            this.currentSession = session;
            this.currentSession.addSessionCallbacksListener(instance);
            this.currentSession.addSignalingCallback(instance);
            this.currentSession.addVideoTrackCallbacksListener(instance);
        } catch (Exception eX) {
            eX.printStackTrace();
        }
    }

    /**
     * Undoes initCurrentSession. With no session, the first call throws on null and the empty
     * catch swallows it, so the method then does nothing.
     */
    public void releaseCurrentSession() {
        Log.d(TAG, "Release current session");
        try {
            currentSession.removeSessionCallbacksListener(instance);
            currentSession.removeSignalingCallback(instance);
            currentSession.removeVideoTrackCallbacksListener(instance);
            currentSession = null;
        } catch (Exception eX) {
        }
    }

    /**
     * This and the listener helpers below pass straight through to the current session and do
     * nothing when there is none.
     */
    public void addRTCStatsReportCallback(QBRTCStatsReportCallback qbrtcStatsReportCallback){
        if(currentSession!=null){
            currentSession.addStatsReportCallback(qbrtcStatsReportCallback);
        }
    }

    public void removeRTCStatsReportCallback(QBRTCStatsReportCallback qbrtcStatsReportCallback){
        if(currentSession!=null){
            currentSession.removeStatsReportCallback(qbrtcStatsReportCallback);
        }
    }

    @Override
    public void onLocalVideoTrackReceive(QBRTCSession qbrtcSession, QBRTCVideoTrack localVideoTrack) {
        this.myTrack = localVideoTrack;
    }

    @Override
    public void onRemoteVideoTrackReceive(QBRTCSession qbrtcSession, QBRTCVideoTrack remoteVideoTrack, Integer integer) {
        // Once the remote track is here, both the 20-second timeout and the callee countdown are
        // cancelled, so neither can end a call that has connected.
        this.remoteTrack = remoteVideoTrack;
        converSationFragmentCallHandler.sendEmptyMessage(0);
        converSationFragmentDelayHandler.removeMessages(0);
        waitingCountHandler.removeMessages(0);
    }



    /******************************** QBRTCClientSessionCallbacks *****************************************/

    @Override
    public void onReceiveNewSession(final QBRTCSession session){
        // Audio routing is set up for every incoming session, even one that is turned away below,
        // before the work moves to the UI thread.
        initAudioManager();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (instance != null && !instance.isFinishing()) {
                    Log.d(TAG, "Session " + session.getSessionID() + " are income");
                    // Only the first session is taken. Another session arriving while one is held
                    // goes to onConnectedClosed(true) instead.
                    if (getCurrentSession() == null) {
                        Log.d(TAG, "Start new session");
                        initCurrentSession(session);
                        receiveVideoCall(session);
                    } else {
                        onConnectedClosed(true);
                    }
                }
            }
        });
    }

    @Override
    public void onUserNotAnswer(final QBRTCSession session, final Integer userID) {
        // Events for sessions other than the current one are ignored; the current one needs no
        // action here.
        if (!session.equals(getCurrentSession())) {
            return;
        }
    }

    @Override
    public void onUserNoActions(final QBRTCSession session, final Integer userID) {
    }

    @Override
    public void onStartConnectToUser(final QBRTCSession session, final Integer userID) {
    }

    @Override
    public void onCallAcceptByUser(final QBRTCSession session, final Integer userID, final Map<String, String> userInfo) {
        if (!session.equals(getCurrentSession())) {
            return;
        }


    }

    @Override
    public void onCallRejectByUser(QBRTCSession session, Integer userId, Map<String, String> userInfo) {
        if (!session.equals(getCurrentSession())) {
            return;
        }

    }

    @Override
    public void onConnectionClosedForUser(final QBRTCSession session, final Integer userID) {

    }

    @Override
    public void onConnectedToUser(final QBRTCSession session, final Integer userID) {


    }

    @Override
    public void onDisconnectedTimeoutFromUser(final QBRTCSession session, final Integer userID) {

    }

    @Override
    public void onConnectionFailedWithUser(final QBRTCSession session, final Integer userID) {

    }

    @Override
    public void onError(final QBRTCSession session, final QBRTCException exception) {

    }

    @Override
    public void onSessionClosed(final QBRTCSession session) {
        // The audio manager is closed first, outside the UI-thread runnable; onDestroy closes it
        // as well.
        if(audioManager != null){
            audioManager.close();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (instance != null && !instance.isFinishing()) {
                    Log.d(TAG, "Session " + session.getSessionID() + " start stop session");
                    onConnectedClosed(true);
                }
            }
        });
    }

    @Override
    public void onSessionStartClose(final QBRTCSession session) {
        // Leaves the session's listeners as soon as closing begins. The conversation fragment's
        // buttons are disabled only when the closing session is the current one, so an unrelated
        // session cannot lock the controls.
        if(instance != null && !instance.isFinishing()) {
            session.removeSessionCallbacksListener(instance);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    QBVideoConversationFragment conversationFragment = (QBVideoConversationFragment) getFragmentManager().findFragmentByTag(CONVERSATION_CALL_FRAGMENT);
                    if (conversationFragment != null) {
                        if (session.equals(QBVideoChatActivity.this.getCurrentSession())) {
                            conversationFragment.actionButtonsEnabled(false);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDisconnectedFromUser(QBRTCSession session, Integer userId) {
    }

    @Override
    public void onReceiveHangUpFromUser(QBRTCSession session, Integer userID, Map<String, String> userInfo) {
    }


    /**
     * Nothing happens while CALL_STATE is TARGET_WAITING. Otherwise a screen sent to the
     * background (isOnBack) ends silently: through destorySession when bDestroySession is true, or
     * a plain finish when it is false. In the foreground, and only for TARGET_CALL, a one-button
     * dialog naming the opponent is shown, and dismissing it destroys the session.
     */
    public void onConnectedClosed(boolean bDestroySession) {

        if (CALL_STATE != TARGET_WAITING) {
            if (isOnBack)
            {
                if (bDestroySession)
                    destorySession();
                else
                    finish();
            }
            else {
                if (instance != null && !instance.isFinishing()) {

                    if (CALL_STATE == TARGET_CALL) {
                        CommonAlertDialog dlg = new CommonAlertDialog(instance, R.color.color_000000, getString(R.string.app_name), String.format(getString(R.string.video_8), opponentsUser.getMem_nick()),
                                getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
                        dlg.setShowCancelBtn(false);
                        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                destorySession();
                            }
                        });
                        dlg.show();
                    }
                }
            }
        }
    }
    /**
     * Reached when the connection never came up, either through the timeout or through a null
     * incoming session. Dismissing the one-button dialog finishes the screen directly, not through
     * destorySession.
     */
    public void onConnectedFail()
    {
        CommonAlertDialog dlg = new CommonAlertDialog(instance, R.color.color_000000,  getString(R.string.app_name), String.format(getString(R.string.video_7), opponentsUser.getMem_nick()),
                getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
        dlg.setShowCancelBtn(false);
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dlg.show();
    }

    /**
     * The shared client's listeners are dropped first so no new session reaches this screen. Then
     * the current session's listeners and reference go, and the back-key listener is cleared
     * before finishing.
     */
    final void destorySession()
    {
        rtcClient.removeSessionsCallbacksListener(this);
        releaseCurrentSession();

        mOnKeyBackPressedListener = null;
        finish();
    }

    private Fragment getCurrentFragment() {
        return getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public void viewWaitingMsg()
    {
        connectingView.setVisibility(View.GONE);
        waitingView.setVisibility(View.VISIBLE);

        // The outer ring fills in 500 ms as an intro, while the inner ring takes 30000 ms to match
        // the thirty one-second ticks of waitingCountHandler.
        CircleAngleAnimation animation = new CircleAngleAnimation(progressback, 360 );
        animation.setDuration(500);
        progressback.startAnimation(animation);
        CircleAngleAnimation animationSmall = new CircleAngleAnimation(progresscircle, 360 );
        animationSmall.setDuration(30000);
        progresscircle.startAnimation(animationSmall);

        waitCount = 30;
        tvcount.setText(String.valueOf(waitCount));
        waitingCountHandler.sendEmptyMessageDelayed(0, 1000);

        // Cancel goes through onBackPressed, so it sends the same cancel request as the back key.
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * Swaps to the connecting view, starts the dot animation on a message with the opponent's
     * nickname, and arms the 20000 ms timeout, which onRemoteVideoTrackReceive disarms.
     */
    public void viewConnectedMsg()
    {
        connectingView.setVisibility(View.VISIBLE);
        waitingView.setVisibility(View.GONE);
        setMessage(String.format(getString(R.string.video_4), opponentsUser.getMem_nick()));

        converSationFragmentDelayHandler.sendEmptyMessageDelayed(0 , CALL_DELAY_MAX_TIME);
    }
    public void setMessage(String Msg)
    {
        mMessage = Msg;
        // Restarts the dot cycle at step 1 and queues its first frame for 350 ms later.
        dotCount   = 1;
        progressHandler.sendEmptyMessageDelayed(0, 350);
    }

    public void initFlagValue()
    {
        // Clears the background flag so that onConnectedClosed goes back to showing dialogs.
        isOnBack = false;
    }

    /**
     * An incoming session is accepted once the opponent has a q key, after the connecting message
     * and its timeout are started; otherwise it is rejected. Either way the session's own user
     * info is passed back. A null session goes to the failure dialog.
     */
    final void receiveVideoCall(QBRTCSession qbrtcSession) {
        Log.d(TAG, "QBRTCSession in  is " + qbrtcSession);
        if (qbrtcSession != null) {
            // The member who asked for the call learns the other's QuickBlox id from the call.
            if (opponentsUser != null && opponentsUser.getQ_key() == null)
                opponentsUser.setQ_key(qbrtcSession.getCallerID());
            if (opponentsUser != null && opponentsUser.getQ_key() != null) {
                viewConnectedMsg();

                if (qbrtcSession.getUserInfo() != null)
                    qbrtcSession.acceptCall(qbrtcSession.getUserInfo());
                else
                    qbrtcSession.acceptCall(null);
            } else {
                if (qbrtcSession.getUserInfo() != null)
                    qbrtcSession.rejectCall((qbrtcSession.getUserInfo()));
                else
                    qbrtcSession.rejectCall(null);
            }
        } else {
            onConnectedFail();
        }
    }

    /**
     * Listeners are attached before startCall, so callbacks from the start of the call reach this
     * activity. A null qKey fails when it is unboxed for getOpponentsIds.
     */
    public void sessionStartCall(Integer qKey, QBRTCTypes.QBConferenceType conferenceType) {
        QBRTCSession newQbRtcSession = rtcClient.createNewSessionWithOpponents(getOpponentsIds(qKey), conferenceType);
        initCurrentSession(newQbRtcSession);
        newQbRtcSession.startCall(newQbRtcSession.getUserInfo());
    }

    public void addConversationFragment() {
        // Settings are reapplied right before the fragment is added under
        // CONVERSATION_CALL_FRAGMENT, the tag that onSessionStartClose looks it up by.
        if (getCurrentSession() != null && instance != null && !instance.isFinishing() /*Activity runnig check*/) {
            SettingsUtil.setSettingsStrategy(getDefaultSharedPrefs(), instance);
            FragmentExecuotr.addFragment(getFragmentManager(), R.id.fragment_container, new QBVideoConversationFragment(), CONVERSATION_CALL_FRAGMENT);
        }
    }

    public void addTargetCallWaiting() {
        // Resets CALL_STATE as well, so onConnectedClosed does nothing while the callee waits.
        CALL_STATE = TARGET_WAITING;
        viewWaitingMsg();
    }

    /**
     * Replaces the opponent and the caller flag. onBackPressed and the dialogs read these, so
     * changing them changes the nicknames shown and the ids in the cancel request.
     */
    public void setTargetCall(User otherUser , boolean makeMsgCall) {
        opponentsUser = otherUser;
        isUserCaller = makeMsgCall;
    }


    public void setOpponentsUserData(User mUserObject)
    {
        this.opponentsUser = mUserObject;
    }

    public User getOpponentsUserData()
    {
        return this.opponentsUser;
    }

    /**
     * Wraps the one id in a new list; for example, 1234 gives [1234].
     */
    public static ArrayList<Integer> getOpponentsIds(int principalUserId) {
        ArrayList<Integer> opponentsList = new ArrayList<>();
        opponentsList.add(principalUserId);
        return opponentsList;
    }


    public void addVideoTrackCallbacksListener(QBRTCClientVideoTracksCallbacks videoTrackCallbacks) {
        if(currentSession != null) {
            currentSession.addVideoTrackCallbacksListener(videoTrackCallbacks);
        }
    }

    public void addTCClientConnectionCallback(QBRTCSessionConnectionCallbacks clientConnectionCallbacks) {
        if (currentSession != null){
            currentSession.addSessionCallbacksListener(clientConnectionCallbacks);
        }
    }

    public void removeRTCClientConnectionCallback(QBRTCSessionConnectionCallbacks clientConnectionCallbacks) {
        if (currentSession != null){
            currentSession.removeSessionCallbacksListener(clientConnectionCallbacks);
        }
    }

    public SharedPreferences getDefaultSharedPrefs() {
        // Null until onCreate reads the default preferences.
        return sharedPref;
    }


    @Override
    public void onSuccessSendingPacket(QBSignalingSpec.QBSignalCMD signalCMD, Integer integer) {

    }

    @Override
    public void onErrorSendingPacket(QBSignalingSpec.QBSignalCMD signalCMD, Integer userID, QBRTCSignalException e) {
        // A failed signaling packet only shows a short toast; the call itself is left as it is.
        Toast.makeText(getApplicationContext(), R.string.dlg_signal_error, Toast.LENGTH_SHORT).show();
    }


    /**
     * super is not called, so the screen does not close at once. With no listener set, the cancel
     * request records who called whom. If this user, member "A", called the opponent "B", toId is
     * "B" and fromId is "A"; for an answered call the two swap. Each of the two handlers given to
     * API.videoCallCancel finishes the screen.
     */
    @Override
    public void onBackPressed() {
        if(mOnKeyBackPressedListener != null) {
            mOnKeyBackPressedListener.onBack();
        } else {
            String toId = "";
            String fromId = "";

            if (isUserCaller) {
                toId = opponentsUser.getMem_no();
                fromId = AppData.getInstance().getUser().getMem_no();
            } else {
                toId = AppData.getInstance().getUser().getMem_no();
                fromId = opponentsUser.getMem_no();
            }

            API.videoCallCancel(MyApplication.getApplication(), toId, fromId, idx, ChatDataObserver.getInstance().roomType, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    QBVideoChatActivity.this.finish();
                }
            }, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    QBVideoChatActivity.this.finish();
                }
            });
        }
    }


    /**
     * Pending handler messages are removed so they do not touch views of a destroyed activity. The
     * static instance is cleared first so callbacks still in flight see a null instance and skip
     * their work. The activity leaves the shared client's listeners, so later sessions no longer
     * reach it, and its audio manager, which onSessionClosed would close, is closed here.
     */
    @Override
    protected void onDestroy() {
        instance = null;

        converSationFragmentCallHandler.removeMessages(0);
        converSationFragmentDelayHandler.removeMessages(0);
        waitingCountHandler.removeMessages(0);
        progressHandler.removeMessages(0);
        rtcClient.removeSessionsCallbacksListener(this);
        if (audioManager != null)
            audioManager.close();

        super.onDestroy();

    }


    private void initAudioManager()
    {
        // Speakerphone is the default device. The state listener remembers whether the earpiece or
        // the speaker was picked last, and unplugging a wired headset restores that device after a
        // delay. init runs last, after both listeners are in place.
        audioManager = AppRTCAudioManager.create(this, new AppRTCAudioManager.OnAudioManagerStateListener() {
            @Override
            public void onAudioChangedState(AppRTCAudioManager.AudioDevice audioDevice) {
                if (audioManager.getSelectedAudioDevice() == AppRTCAudioManager.AudioDevice.EARPIECE) {
                    previousDeviceEarPiece = true;
                } else if (audioManager.getSelectedAudioDevice()
                        == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE) {
                    previousDeviceEarPiece = false;
                }
            }
        });
        audioManager.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);

        audioManager.setOnWiredHeadsetStateListener(new AppRTCAudioManager.OnWiredHeadsetStateListener() {
            @Override
            public void  onWiredHeadsetStateChanged(boolean plugged, boolean hasMicrophone) {
                if (!plugged) {
                    if (previousDeviceEarPiece) {
                        setAudioDeviceDelayed(AppRTCAudioManager.AudioDevice.EARPIECE);
                    } else {
                        setAudioDeviceDelayed(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                    }
                }
            }
        });


        audioManager.init();
    }

    final void setAudioDeviceDelayed(final AppRTCAudioManager.AudioDevice audioDevice){
        // Switches the device after 500 ms. audioManager is read when the runnable runs, so it
        // uses whichever manager is current then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                audioManager.setAudioDevice(audioDevice);
            }
        }, 500);
    }


}
