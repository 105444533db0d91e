/*
 * Shows a live one-to-one video call. It reads the call parameters from its arguments, draws the
 * local and remote video tracks held by QBVideoChatActivity, and offers speaker, microphone and
 * report buttons plus a back-key prompt that hangs up. Almost all call state lives on the activity
 * singleton reached through QBVideoChatActivity.getInstance(), so that activity must exist and
 * already hold myTrack and remoteTrack before onCreateView runs. onCreate builds the audio
 * receiver and filter that onStart registers and onStop unregisters. onStart and onStop also add
 * and remove this fragment as a connection and stats callback.
 */
package com.mobile.slidetolovecn.chat;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.dialog.CommonAlertDialog;
import com.mobile.slidetolovecn.model.User;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.callbacks.QBRTCSessionConnectionCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCStatsReportCallback;
import com.quickblox.videochat.webrtc.exception.QBRTCException;
import com.quickblox.videochat.webrtc.stats.QBRTCStatsReport;
import com.quickblox.videochat.webrtc.view.QBRTCSurfaceView;

import java.io.Serializable;

import org.webrtc.VideoRenderer;

public class QBVideoConversationFragment extends Fragment implements QBVideoChatActivity.onKeyBackPressedListener,
        QBRTCSessionConnectionCallbacks, QBRTCStatsReportCallback, Serializable {
    private String TAG = QBVideoConversationFragment.class.getSimpleName();
    private static final String EXTRA_DIALOG = "dialog";
    private static final String PROPERTY_SAVE_TO_HISTORY = "save_to_history";

    /**
     * Set in onCreateView and cleared in onDestroyView, so getInstance returns null outside that
     * window.
     */
    public static QBVideoConversationFragment instance = null;

    public static QBVideoConversationFragment getInstance() {
        return instance;
    }

    private int opponents;
    private int qbConferenceType;
    private int startReason;

    private IntentFilter intentFilter;
    private AudioStreamReceiver audioStreamReceiver;

    View view;

    private QBRTCSurfaceView opponentVideoView;
    private QBRTCSurfaceView localVideoView;

    ImageView btnSpeaker, btnMic;

    private ImageView btnReport;

    public static final String CALLER_NAME = "caller_name";
    public static final String START_CONVERSATION_REASON = "start_conversation_reason";
    public static final String SESSION_ID = "sessionID";
    private String sessionID;
    User opponentsUser;

    /**
     * Voice-call volume saved when the speaker button mutes, restored when it unmutes; unmute is
     * only reachable after a mute because isAudioEnabled starts true.
     */
    int currentVol;
    /**
     * Toggle flags for the speaker and mic buttons; each click flips its flag and swaps the button
     * image to match.
     */
    boolean isAudioEnabled = true;
    boolean isMicEnabled = true;

    public CommonAlertDialog exitDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_conversation, container, false);

        Log.d(TAG, "Fragment. Thread id: " + Thread.currentThread().getId());

        instance = QBVideoConversationFragment.this;

        // Without arguments the int fields stay 0 and sessionID stays null.
        if (getArguments() != null) {
            opponents = getArguments().getInt("opponents");
            qbConferenceType = getArguments().getInt("conference_type");
            startReason = getArguments().getInt(START_CONVERSATION_REASON);
            sessionID = getArguments().getString(SESSION_ID);
        }

        // If the opponent or its Q_key is missing, the call is hung up and the view is returned
        // before initViews, so the video views and buttons are never bound.
        opponentsUser = QBVideoChatActivity.getInstance().getOpponentsUserData();
        if (opponentsUser == null || opponentsUser.getQ_key() == null) {
            QBVideoChatActivity.getInstance().hangUpCurrentSession();
            return view;
        }

        // Lets the hardware volume keys adjust the voice-call stream that the speaker button
        // mutes.
        getActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

        QBVideoChatActivity.getInstance().CALL_STATE = QBVideoChatActivity.TARGET_CALL;

        initViews();

        return view;
    }

    /**
     * Needs initViews to have run first, since it dereferences all three buttons.
     */
    public void actionButtonsEnabled(boolean enabled) {
        btnReport.setEnabled(enabled);
        btnMic.setEnabled(enabled);
        btnSpeaker.setEnabled(enabled);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Routes back presses to onBack while attached; onDestroyView sets the listener back to
        // null.
        QBVideoChatActivity.getInstance().setOnKeyBackPressedListener(this);
    }

    @Override
    public void onStart() {
        // The receiver and filter come from onCreate, which runs before onStart, so both are
        // non-null here.
        getActivity().registerReceiver(audioStreamReceiver, intentFilter);
        super.onStart();
        QBVideoChatActivity.getInstance().addTCClientConnectionCallback(this);
        QBVideoChatActivity.getInstance().addRTCStatsReportCallback(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate() from " + TAG);
        super.onCreate(savedInstanceState);

        // Headset plug and Bluetooth SCO state changes; the receiver only logs them.
        intentFilter = new IntentFilter();
        intentFilter.addAction(AudioManager.ACTION_HEADSET_PLUG);
        intentFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);

        audioStreamReceiver = new AudioStreamReceiver();
    }

    private void initViews() {
        opponentVideoView = (QBRTCSurfaceView) view.findViewById(R.id.opponentView);
        localVideoView = (QBRTCSurfaceView) view.findViewById(R.id.localView);

        btnSpeaker = (ImageView) view.findViewById(R.id.btn_speaker);
        btnSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks with no active session do nothing and leave the flag and image unchanged.
                if (QBVideoChatActivity.getInstance().getCurrentSession() == null) return;

                if (isAudioEnabled) {
                    // remember the call volume, then silence it
                    AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                    // Example: a volume of 5 is saved, the stream is set to 0, and the next click
                    // restores 5.
                    currentVol = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                    audioManager.setStreamVolume(
                            AudioManager.STREAM_VOICE_CALL,
                            0,
                            AudioManager.FLAG_PLAY_SOUND
                    );

                    btnSpeaker.setImageResource(R.drawable.no_mic_btn_selector);
                    isAudioEnabled = false;

                } else {
                    AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                    audioManager.setStreamVolume(
                            AudioManager.STREAM_VOICE_CALL,
                            currentVol,
                            AudioManager.FLAG_PLAY_SOUND
                    );

                    btnSpeaker.setImageResource(R.drawable.mic_btn_selector);
                    isAudioEnabled = true;
                }
            }
        });

        btnMic = (ImageView) view.findViewById(R.id.btn_mic);
        btnMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mic toggle enables or disables the local audio track; like the speaker
                // button it is ignored when no session exists.
                if (QBVideoChatActivity.getInstance().getCurrentSession() == null) return;

                if (isMicEnabled) {
                    // Mutes the mic by disabling the local audio track, so the session stays open
                    // and only outgoing audio stops.
                    QBVideoChatActivity.getInstance().getCurrentSession().getMediaStreamManager().getLocalAudioTrack().setEnabled(false);
                    btnMic.setImageResource(R.drawable.nonspeaker_btn_selector);
                    isMicEnabled = false;

                } else {
                    QBVideoChatActivity.getInstance().getCurrentSession().getMediaStreamManager().getLocalAudioTrack().setEnabled(true);
                    btnMic.setImageResource(R.drawable.speaker_btn_selector);
                    isMicEnabled = true;
                }
            }
        });

        btnReport = (ImageView) view.findViewById(R.id.btn_report);
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation names the opponent; the report itself runs only if the dialog was
                // dismissed with its OK choice.
                final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), R.color.color_000000, getString(R.string.app_name), // Title
                        String.format(getString(R.string.dialog_view_73), opponentsUser.getMem_nick()),
                        getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (dialog.isOk()) {
                            callReportUser();
                        }
                    }
                });
                dialog.show();
            }
        });

        // Buttons are enabled first, then the renderers are attached to the activity's tracks.
        actionButtonsEnabled(true);
        setLocalVideoTrack();
        setRemoteVideoTrack();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors onStart, so the receiver and both callbacks are registered only while the
        // fragment is started.
        getActivity().unregisterReceiver(audioStreamReceiver);
        QBVideoChatActivity.getInstance().removeRTCClientConnectionCallback(this);
        QBVideoChatActivity.getInstance().removeRTCStatsReportCallback(this);
    }

    @Override
    public void onDestroyView() {
        // Closes a pending back-key prompt so it does not outlive the fragment's view.
        if (exitDialog != null && exitDialog.isShowing()) exitDialog.dismiss();

        QBVideoChatActivity.getInstance().setOnKeyBackPressedListener(null);
        // Clearing the static reference lets getInstance report that no conversation view exists.
        instance = null;
        super.onDestroyView();
    }

    private void setLocalVideoTrack() {
        // Wraps the local surface in a WebRTC renderer and adds it to the activity's myTrack, so
        // local camera frames draw into the small view.
        VideoRenderer localRender = new VideoRenderer(localVideoView);
        QBVideoChatActivity.getInstance().myTrack.addRenderer(localRender);
    }

    private void setRemoteVideoTrack() {
        VideoRenderer remoteRender = new VideoRenderer(opponentVideoView);
        // Remote frames from the activity's remoteTrack draw into the large opponent view.
        QBVideoChatActivity.getInstance().remoteTrack.addRenderer(remoteRender);

        // Runs after both renderers are attached; this is the last step of initViews.
        QBVideoChatActivity.getInstance().initFlagValue();
    }

    /**
     * Inner receiver that only logs audio route changes; it does not alter volume or mic state.
     */
    class AudioStreamReceiver extends BroadcastReceiver {

        private AudioStreamReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AudioManager.ACTION_HEADSET_PLUG)) {
                // -1 is logged when the broadcast has no state extra.
                int state = intent.getIntExtra("state", -1);
                Log.d(TAG, "ACTION_HEADSET_PLUG " + state);
            } else if (intent.getAction().equals(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)) {
                // -2 is logged when the intent has no extra under this key.
                int extraScoAudioState = intent.getIntExtra("EXTRA_SCO_AUDIO_STATE", -2);
                Log.d(TAG, "ACTION_SCO_AUDIO_STATE_UPDATED " + extraScoAudioState);
            }
        }
    }

    @Override
    public void onBack() {
        // Back asks for confirmation before hanging up the current call
        exitDialog = new CommonAlertDialog(getActivity(), R.color.color_000000, getString(R.string.app_name), // Title
                String.format(getString(R.string.video_9), opponentsUser.getMem_nick()),
                getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
        // Dismissal by any means runs this listener, so isOk separates a confirmed hang-up from a
        // cancel.
        exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (exitDialog.isOk()) {
                    // Set before hanging up so the activity can tell this hang-up came from the
                    // back key.
                    QBVideoChatActivity.getInstance().isOnBack = true;
                    QBVideoChatActivity.getInstance().hangUpCurrentSession();
                }
            }
        });
        exitDialog.show();
    }

    /**
     * The connection, error and stats callbacks below receive events only between onStart and
     * onStop, and all of them ignore those events.
     */
    @Override
    public void onStartConnectToUser(QBRTCSession session, Integer userId) {}

    @Override
    public void onConnectedToUser(QBRTCSession session, Integer userId) {}

    @Override
    public void onConnectionClosedForUser(QBRTCSession session, Integer userId) {}

    @Override
    public void onDisconnectedFromUser(QBRTCSession session, Integer userId) {}

    @Override
    public void onDisconnectedTimeoutFromUser(QBRTCSession session, Integer userId) {}

    @Override
    public void onConnectionFailedWithUser(QBRTCSession session, Integer userId) {}

    @Override
    public void onError(QBRTCSession session, QBRTCException e) {}

    @Override
    public void onStatsReportUpdate(QBRTCStatsReport report, Integer userId) {}

    /**
     * Shows a notice with no cancel button after the user confirms a report; this method does
     * nothing else.
     */
    final void  callReportUser() {
        CommonAlertDialog reportDialog = new CommonAlertDialog(getActivity(), R.color.color_000000, getString(R.string.app_name), // title
                getString(R.string.dialog_view_74),
                getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
        reportDialog.setShowCancelBtn(false);
        reportDialog.show();
    }

}
