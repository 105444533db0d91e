/*
 * Runs a one-to-one chat with the member given by the ChatRoom extra. It sends text, photos,
 * gifts, safety-call notices, voice clips and video call requests, and shows each successful send
 * in the shared message list. Every send is an API call with a success Handler and a failure
 * Handler; the success side builds a Chat locally and hands it to addChatMessage, which appends it
 * to ChatDataObserver's static chatList on the UI thread and refreshes ChatMessageFragment and the
 * matching room preview. onCreate reads the intent and wires the views, then calls init, which
 * resets ChatDataObserver, attaches or resets the fragment and, given a video request number,
 * starts taking that call. A voice clip follows one touch on the record panel: the first move
 * starts MediaRecorder and a one-second counter, sliding far to the right marks the clip
 * cancelled, and lifting the finger stops it and sends it unless it was cancelled.
 */
package com.mobile.slidetolovecn.chat;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.BaseActivity;
import com.mobile.slidetolovecn.ImageEditActivity;
import com.mobile.slidetolovecn.ImageViewActivity;
import com.mobile.slidetolovecn.MyApplication;
import com.mobile.slidetolovecn.PresentActivity;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.animation.CircleAngleAnimation;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.data.ChatDataObserver;
import com.mobile.slidetolovecn.data.RoomDataObserver;
import com.mobile.slidetolovecn.dialog.CommonAlertDialog;
import com.mobile.slidetolovecn.dialog.PaymentChatActivityDialog;
import com.mobile.slidetolovecn.dialog.SendVideoCallItemDialog;
import com.mobile.slidetolovecn.main.ChatListFragment;
import com.mobile.slidetolovecn.main.MainActivity;
import com.mobile.slidetolovecn.model.Chat;
import com.mobile.slidetolovecn.model.ChatRoom;
import com.mobile.slidetolovecn.model.ImageFile;
import com.mobile.slidetolovecn.model.IntroduceUser;
import com.mobile.slidetolovecn.model.Photo;
import com.mobile.slidetolovecn.model.User;
import com.mobile.slidetolovecn.response.MsgSendResponse;
import com.mobile.slidetolovecn.user.UserProfileActivity;
import com.mobile.slidetolovecn.util.BitmapUtil;
import com.mobile.slidetolovecn.util.CommonUtil;
import com.mobile.slidetolovecn.util.Constant;
import com.mobile.slidetolovecn.util.DateUtil;
import com.mobile.slidetolovecn.util.DialogUtil;
import com.mobile.slidetolovecn.widget.CircleView;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.util.Picker;

public class ChatActivity extends BaseActivity implements ChatActivityInterface, Picker.PickListener {

    /**
     * Set to the new screen in onCreate and back to null in onDestroy, so getInstance returns null
     * before any chat screen is created and after one is destroyed.
     */
    public static ChatActivity instance;
    public static ChatActivity getInstance() {
        return instance;
    }

    private RelativeLayout profilecontainer;
    private LinearLayout commentcontainer;
    private ImageView ivprofile;
    private TextView tvmessage, tvname;
    private LinearLayout LLayoutForAD;

    private FrameLayout content;
    /**
     * photoLyaout and photoLayout are looked up with the same id, so both fields name one view,
     * the attachment panel.
     */
    private LinearLayout chatFragment, photoLyaout, btnCam;
    private LinearLayout btnPhoto;
    private LinearLayout btnPresent;
    TextView topText;
    EditText etMsg;
    private TextView btnSend;
    LinearLayout commentContainer;
    ImageView ivCommentProfile;
    TextView tvCommentName, tvCommentMsg;
    /**
     * Which bottom panel is open. Every toggle that sets one of the two flags true clears the
     * other, so at most one is true, and a tap on the message box clears both.
     */
    boolean isShowPhoto = false;
    boolean isShowRecord = false;
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult.
     * REQUEST_PRESENT is used for both the profile screen and the present screen, so an OK result
     * from either one goes to sendPresent.
     */
    private static final int CAMERA = 1;
    private static final int IMAGECROP = 97;
    private static final int GALLERY = 2;
    private static final int REQUSET_PHONE = 98;
    private static final int REQUEST_PRESENT = 99;

    /**
     * Created once by the first init call and only reset by later calls; addChatMessage and
     * callReportUser reach its adapter, list view and scroll flag directly, so it must exist
     * before any message is added.
     */
    ChatMessageFragment memoFragment;

    LinearLayout photoLayout;
    AbsoluteLayout recordLayout;
    RelativeLayout btnRecord;
    ImageView recordArrow, btnAdd;
    TextView recordMsg;
    LinearLayout recordTvContainer;
    LinearLayout recordTotalCountContainer, btnVideo;
    private TextView recordTotalCount;
    TextView recordCount;
    /**
     * Non-null from recordStart until recordStop releases it; ACTION_UP on the record panel takes
     * null to mean that no recording is running.
     */
    MediaRecorder recorder;
    private ImageView recordIcon;
    private CircleView progresscircle, progressback;
    /**
     * Set in onPause and cleared in onResume; addChatMessage reads it to decide between scrolling
     * to a new message and showing the unread notice.
     */
    boolean onPaused = false;
    /**
     * The other member's room, from the ChatRoom extra. onCreate reads its nickname right away,
     * and every send reads its member number as the destination.
     */
    public ChatRoom user;
    /**
     * Photo messages (send_type 3) in the order they were added, as full image URLs; init starts
     * it empty and showImageViewActivity hands it to the viewer.
     */
    public ArrayList<ImageFile> imageList;
    ImageFile chosenImage = new ImageFile();
    /**
     * The file URI the camera app is told to write to; takePicture sets it, and a CAMERA result
     * without a data URI resolves its path from this.
     */
    Uri mImageCaptureUri = null;
    private ImageView recordConfirmArrow;
    /**
     * The video call request number, from the video_idx extra or from receiveVideoChat;
     * receiveHander reads it when its message runs, not when it is posted.
     */
    String videoIdx = null;
    /**
     * Slide gesture state for the record panel. nContainerWidth is the screen width; nThouchStartX
     * and nThouchEndX are 45% and 55% of it, e.g. 486 and 594 on a 1080-pixel screen. nActionDownX
     * is the raw x of the touch-down, nSliderImgX and nSliderImgY are the icon offsets, and
     * fSlideRate is nSliderImgX scaled by the left limit.
     */
    int nContainerWidth;
    int nThouchStartX;
    int nThouchEndX;
    /**
     * True from the first move of a touch until the finger lifts, so recording starts once per
     * touch and not on every move.
     */
    boolean isTouchStart;
    int nActionDownX;
    int nSliderImgX;
    int nSliderImgY;
    float fSlideRate;
    RelativeLayout recordIconContainer;
    TextView tvRecordSend;
    TextView tvRecordCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any view is wired, so code using getInstance can reach this screen while it
        // is still being built.
        instance = this;
        setContentView(R.layout.activity_chat);

        recordConfirmArrow = (ImageView) findViewById(R.id.recordConfirmArrow);
        recordIcon = (ImageView) findViewById(R.id.recordIcon);
        recordTvContainer = (LinearLayout) findViewById(R.id.recordTvContainer);
        recordArrow = (ImageView) findViewById(R.id.recordArrow);
        recordMsg = (TextView) findViewById(R.id.recordMsg);
        recordTotalCountContainer = (LinearLayout) findViewById(R.id.recordTotalCountContainer);
        recordTotalCount = (TextView) findViewById(R.id.recordTotalCount);
        recordCount = (TextView) findViewById(R.id.recordCount);
        recordIconContainer = (RelativeLayout)findViewById(R.id.recordIconContainer);

        progresscircle = (CircleView)findViewById(R.id.progress_circle);
        progressback = (CircleView)findViewById(R.id.progress_back);
        tvRecordSend = (TextView)findViewById(R.id.tvRecordSend);
        tvRecordCancel = (TextView)findViewById(R.id.tvRecordCancel);

        content = (FrameLayout) findViewById(R.id.content);
        photoLyaout = (LinearLayout) findViewById(R.id.photoLyaout);
        btnPresent = (LinearLayout) findViewById(R.id.btnPresent);
        btnPhoto = (LinearLayout) findViewById(R.id.btnPhoto);
        btnCam = (LinearLayout) findViewById(R.id.btnCam);
        LLayoutForAD = (LinearLayout) findViewById(R.id.LLayoutForAD);
        btnSend = (TextView) findViewById(R.id.btnSend);

        commentcontainer = (LinearLayout) findViewById(R.id.comment_container);
        tvmessage = (TextView) findViewById(R.id.tv_message);
        tvname = (TextView) findViewById(R.id.tv_name);
        profilecontainer = (RelativeLayout) findViewById(R.id.profile_container);
        ivprofile = (ImageView) findViewById(R.id.iv_profile);

        chatFragment = (LinearLayout) findViewById(R.id.chatFragment);
        recordLayout = (AbsoluteLayout) findViewById(R.id.recordLayout);
        Intent getIntent = getIntent();
        // The screen expects this extra; without it user stays null and the title line below
        // cannot read a nickname.
        if (getIntent.hasExtra("ChatRoom")) {
            user = (ChatRoom) getIntent.getExtras().get("ChatRoom");
        }

        // A request number here makes init take that video call as soon as the screen opens.
        if (getIntent.hasExtra("video_idx")) {
            videoIdx = getIntent.getStringExtra("video_idx");
        }

        // Only read by onDestroy, which then switches MainActivity to the slide tab.
        if (getIntent.hasExtra("notification")) {
            bNotification = getIntent.getBooleanExtra("notification", false);
        }
        RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.titlebar_container);
        ImageView top_left_Icon = (ImageView) titlebar.findViewById(R.id.left_icon);
        ImageView top_right_Icon = (ImageView) titlebar.findViewById(R.id.right_icon);
        ImageView top_right_Icon1 = (ImageView) titlebar.findViewById(R.id.top_icon);
        topText = (TextView) titlebar.findViewById(R.id.top_title);
        Button top_rigth_btn = (Button) titlebar.findViewById(R.id.right_button);
        top_left_Icon.setVisibility(View.VISIBLE);
        top_left_Icon.setImageResource(R.drawable.top_btn_back_selector);
        top_left_Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        top_right_Icon.setVisibility(View.GONE);
        top_rigth_btn.setVisibility(View.VISIBLE);
        top_rigth_btn.setBackgroundResource(R.drawable.btn_04_selector);
        top_rigth_btn.setText(getString(R.string.button_14));
        topText.setVisibility(View.VISIBLE);
        // Uses the room's nickname as the title; init sets it again whenever it is called.
        topText.setText(user.getMem_nick());
        top_right_Icon1.setVisibility(View.GONE);
        top_rigth_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CommonAlertDialog reportDialog = new CommonAlertDialog(ChatActivity.this, getString(R.string.app_name), getString(R.string.dialog_block1),
                        getString(R.string.button_17), getString(R.string.button_16));
                // The report runs from the dismiss listener, so it fires only after the dialog
                // closes, and only if the member confirmed.
                reportDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        if (!reportDialog.isOk())
                            return;
                        // The toast and the close after 2000 ms come with the report's answer
                        // (callReportUser); a refused report shows the error and the screen stays.
                        callReportUser();
                    }
                });
                reportDialog.show();

            }
        });
        photoLayout = (LinearLayout) findViewById(R.id.photoLyaout);
        btnRecord = (RelativeLayout) findViewById(R.id.btnRecord);
        // Every voice clip is recorded to this one path in the temp folder and uploaded from there
        // by recordStop.
        filePath = Constant.getTempDir() + "/RECORD.mp4";
        etMsg = (EditText) findViewById(R.id.etMsg);
        // Plain text class without the multi-line flag, so the box takes a single line.
        etMsg.setInputType(InputType.TYPE_CLASS_TEXT);

        // A tap on the message box closes both panels and restores the attachment icon, so the
        // keyboard never shares the screen with a panel.
        etMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoLyaout.setVisibility(View.GONE);
                btnAdd.setImageResource(R.drawable.more_btn_selector);
                isShowPhoto = false;
                isShowRecord = false;
                recordLayout.setVisibility(View.GONE);
            }
        });
        etMsg.setFilters(new InputFilter[]{CommonUtil.filterLength(80)});
        etMsg.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // The send button is enabled only while the box holds at least one character; the
            // label stays the same and only colour, background and enabled state change. Spaces
            // alone still enable it, and sendMsg then drops them after trimming.
            @Override
            public void afterTextChanged(Editable s) {
                if (ChatActivity.this.isFinishing()) {
                    return;
                }
                if (etMsg.getText().length() > 0) {
                    btnSend.setText(getString(R.string.button_06));
                    btnSend.setTextColor(getResources().getColor(R.color.more_color));
                    btnSend.setBackgroundResource(R.drawable.btn_04_selector);
                    btnSend.setEnabled(true);
                } else {
                    btnSend.setText(getString(R.string.button_06));
                    btnSend.setTextColor(getResources().getColor(R.color.more_color_60p));
                    btnSend.setBackgroundResource(R.drawable.btn_04_disable);
                    btnSend.setEnabled(false);
                }
            }
        });
        // Looked up with the same ids as commentcontainer, ivprofile, tvname and tvmessage, so
        // each pair names one view. The unread notice opens the member's profile when tapped.
        commentContainer = (LinearLayout) findViewById(R.id.comment_container);
        commentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callProfileActivity();
            }
        });

        ivCommentProfile = (ImageView) findViewById(R.id.iv_profile);
        tvCommentName = (TextView) findViewById(R.id.tv_name);
        tvCommentMsg = (TextView) findViewById(R.id.tv_message);

        btnCam.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                takePicture();
            }

        });
        btnPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                pickImages();
            }

        });
        btnVideo = (LinearLayout) findViewById(R.id.btnVideo);

        btnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVideoChat();
            }
        });
        btnPresent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                callSendPresentActivity();
            }
        });
        btnAdd = (ImageView) findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the attachment panel. Opening it hides the keyboard first and swaps the
                // record panel for the photo panel 100 ms later, so the two never share the
                // screen; closing it hands focus and the keyboard back to the message box.
                isShowPhoto = !isShowPhoto;
                isShowRecord = false;
                if (isShowPhoto) {
                    etMsg.setFocusable(false);
                    btnAdd.setImageResource(R.drawable.more_x_btn_selector);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etMsg.getWindowToken(), 0);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recordLayout.setVisibility(View.GONE);
                            photoLayout.setVisibility(View.VISIBLE);
                            etMsg.setFocusable(false);
                        }
                    }, 100);
                } else {
                    btnAdd.setImageResource(R.drawable.more_btn_selector);
                    photoLayout.setVisibility(View.GONE);
                    etMsg.setFocusable(true);
                    etMsg.setFocusableInTouchMode(true);
                    etMsg.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etMsg, 0);
                }
            }
        });
        // Same id as the btnSend field, so the listener goes on the button whose state
        // afterTextChanged updates.
        TextView btnSend = (TextView) findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendMsg();
            }

        });

        btnRecord.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the record panel the way btnAdd toggles the photo panel.
                isShowRecord = !isShowRecord;
                isShowPhoto = false;
                btnAdd.setImageResource(R.drawable.more_btn_selector);
                if (isShowRecord) {
                    //보이스메세지아이콘 활성화시켜야함...
                    recordIcon.setImageResource(R.drawable.voice_btn_on);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etMsg.getWindowToken(), 0);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            photoLayout.setVisibility(View.GONE);
                            recordLayout.setVisibility(View.VISIBLE);
                            etMsg.setFocusable(false);
                        }
                    }, 100);
                } else {
                    photoLayout.setVisibility(View.GONE);
                    recordLayout.setVisibility(View.GONE);
                    etMsg.setFocusable(true);
                    etMsg.setFocusableInTouchMode(true);
                    etMsg.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etMsg, 0);
                }
            }
        });

        // The gesture thresholds scale with the full screen width, not with the record panel's
        // width.
        Display display = getWindowManager().getDefaultDisplay();
        android.graphics.Point size = new android.graphics.Point();
        display.getSize(size);
        nContainerWidth = size.x;
        nThouchStartX = (int)(size.x *0.45);
        nThouchEndX = (int)(size.x * 0.55);

        // One touch sequence drives a whole voice clip. Down remembers the start x, the first move
        // starts recording, each move repositions the icon and picks send or cancel, and up stops
        // the clip and sends it if the last move left isRecordSend true.
        recordLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Returning true claims the gesture, so the panel also receives the moves
                        // and the final up.
                        nActionDownX = (int)event.getRawX();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        if (!isTouchStart) { //녹음 최초 시작이면 시작을 알려주어야 함
                            recordMsg.setVisibility(View.GONE);
                            recordTotalCountContainer.setVisibility(View.VISIBLE);
                            recordTotalCount.setText(String.valueOf(Constant.MAX_RECORDING_SECOND));
                            // Each new touch starts in send mode; only a move into the cancel area
                            // turns it off.
                            isTouchStart = true;
                            isRecordSend = true;
                            viewRecoring();
                        }
                        // The icon offset follows the drag from a start offset of width/-4.5 and
                        // is clamped at width/-3.5 on the left. On a 1080-pixel screen a drag of 0
                        // gives -240; a drag of -100 gives -340, which is below -308, so it is
                        // clamped to -308; a drag of +240 gives 0.
                        int nTemp = (int)event.getRawX() - nActionDownX;
                        nSliderImgX = 0;
                        if(nTemp < (int)(((float)nContainerWidth  / -3.5))){
                            nSliderImgX = (int)(((float)nContainerWidth  / -3.5));
                        }
                        else
                            nSliderImgX = nTemp + (int)(((float)nContainerWidth  / -4.5));

                        // Near 1 at the left clamp and 0 when the offset is exactly 0. On a
                        // 1080-pixel screen the start offset -240 gives 0.778 and -308 gives about
                        // 0.998; offsets right of 0 give a negative rate.
                        fSlideRate = (float) nSliderImgX / ((float)nContainerWidth / -3.5f);
                        nSliderImgY = 0;
                        if(nSliderImgX > nThouchEndX) { //캔슬영역 안에서 휠 경우
                            // The offset must pass nThouchEndX (594 on a 1080-pixel screen,
                            // reached with a drag of more than 834 pixels). The clip is then
                            // marked cancelled, the progress rings hide and the icon fades out
                            // toward the left clamp over 500 ms.
                            isRecordSend = false;
                            recordIconContainer.setBackground(getResources().getDrawable(R.drawable.chat_voice_btn_select1));
                            recordArrow.setVisibility(View.GONE);
                            recordConfirmArrow.setVisibility(View.GONE);
                            progressback.setVisibility(View.GONE);
                            progresscircle.setVisibility(View.GONE);

                            recordIconContainer.animate().setDuration(500).alpha(0).translationX((int)(((float)nContainerWidth / -3.5))).translationYBy(0).start();
                        }
                        else {
                            if(fSlideRate == 0){ //카운터 시간과 자동전송 확인
                                recordTotalCount.setVisibility(View.VISIBLE);
                                recordIconContainer.setVisibility(View.VISIBLE);
                                recordIconContainer.setAlpha(1);
                            }
                            isRecordSend = true;
                            // Vertical lift as a parabola in the rate, 0 at rate 0; the icon is
                            // moved by -4/3 of it, so the icon's path curves as it slides.
                            nSliderImgY = (int)(-50*(80.f*fSlideRate*fSlideRate - 2.22076f*fSlideRate));
                            int nTotalRate = nThouchEndX * -1; //전체 길이의 값
                            recordArrow.animate().alpha(1 - fSlideRate).start();

                            // Send and cancel labels fade with the rate. For an offset left of
                            // nThouchEndX the second branch applies; at rate 0.778 this gives send
                            // 1 - 0.97 = 0.03 and cancel 1 - 0.58 = 0.42.
                            if(nThouchEndX - nSliderImgX > 0
                                    && nThouchEndX - nSliderImgX < (int)((float)nTotalRate * 0.33f)) {
                                tvRecordSend.setAlpha(1 - fSlideRate * 2.f);
                                tvRecordCancel.setAlpha(1 - fSlideRate * 0.7f);
                            } else if(nThouchEndX - nSliderImgX > 0
                                    && nThouchEndX - nSliderImgX > (int)((float)nTotalRate * 0.33f)){
                                tvRecordSend.setAlpha(1 - fSlideRate * 1.25f);
                                tvRecordCancel.setAlpha(1 - fSlideRate * 0.75f);
                            } else {
                                tvRecordSend.setAlpha(1);
                                tvRecordCancel.setAlpha(1);
                            }
                            // A 33 ms animation per move keeps the icon close behind the finger;
                            // alpha is 1 - 2 × rate, so it reaches 0 once the rate is 0.5 or more.
                            recordIconContainer.animate().setDuration(33).alpha(1 - fSlideRate * 2).translationX(nSliderImgX).translationYBy(-((nSliderImgY)*4/3)).start();
                            recordTvContainer.setAlpha(1 - fSlideRate * 2);
                            recordConfirmArrow.setVisibility(View.VISIBLE);
                            progressback.setVisibility(View.VISIBLE);
                            progresscircle.setVisibility(View.VISIBLE);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        // Cleared first, so the next touch starts a new recording even when this
                        // one ends early.
                        isTouchStart = false;
                        if(recorder == null) //녹음 정상적으로 시작안된 경우
                            break;

                        //취소부분
                        recordIconContainer.animate().setDuration(700).alpha(0).translationY(0).translationX(0).start();
                        if(recordCount.getText().toString().contains("30'")) {
                            //30초보다 더 녹음이되었을경우 콜백함수에서 처리함
                        } else {
                            recordMsg.setVisibility(View.VISIBLE);
                            recordTotalCountContainer.setVisibility(View.GONE);
                            recordArrow.setVisibility(View.VISIBLE);
                            recordTvContainer.setVisibility(View.VISIBLE);
                            recordIconContainer.setBackground(getResources().getDrawable(R.drawable.chat_voice_btn));
                            recordArrow.animate().alpha(1).start();
                            recordTvContainer.animate().alpha(1).start();
                            tvRecordCancel.animate().alpha(1).start();
                            tvRecordSend.animate().alpha(1).start();
                        }
                        // Passes the send or cancel choice of the last move; recordStop always
                        // stops the recorder, and uploads only when this is true and at least one
                        // second was counted.
                        recordStop(isRecordSend);
                        return true;
                }
                // Other actions, such as cancel, are not handled and return false.
                return false;
            }
        });

        // Runs after every view is wired, since init sets the title and adds the message fragment.
        init(user, videoIdx);
        // Stored in ChatDataObserver.roomType after init has run. The message, photo, voice,
        // safety-call and video requests all pass that static value. receiveVideoChat only posts
        // to receiveHander, so a video start queued by init runs after onCreate returns and this
        // value is in place.
        if (getIntent.hasExtra("room_type")) {
            ChatDataObserver.getInstance();
            ChatDataObserver.roomType = getIntent.getStringExtra("room_type");
        }
    }

    /**
     * Can be called again on an open screen to switch rooms. It resets the shared chat data,
     * replaces user and the title, empties imageList, and creates the message fragment only on the
     * first call; later calls reset the existing fragment.
     */
    public void init(ChatRoom user, String video_idx) {
        ChatDataObserver.getInstance();
        ChatDataObserver.init();
        this.user = user;
        topText.setText(user.getMem_nick());
        imageList = new ArrayList<>();
        if (memoFragment == null) {
            memoFragment = new ChatMessageFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.chatFragment, memoFragment);
            ft.commit();
        } else {
            memoFragment.init();
        }

        // A null request number means no incoming call, and then nothing more happens.
        if (video_idx != null)
            receiveVideoChat(video_idx);
    }

    protected void onResume() {
        super.onResume();
        onPaused = false;
        // Marks this member's room as read in the chat list each time the screen returns, if the
        // chat list exists.
        if (ChatListFragment.getInstance() != null)
            ChatListFragment.getInstance().updateReadChatRoom(user.getMem_no());

    }

    protected void onPause() {
        onPaused = true;
        super.onPause();

    }

    @Override
    public void onBackPressed() {
        // With the photo panel open, back only closes the panel; the record panel is not checked
        // here, so back with it open leaves the screen.
        if (isShowPhoto) {
            isShowPhoto = false;
            btnAdd.setImageResource(R.drawable.more_btn_selector);
            photoLayout.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();

    }

    protected void onDestroy() {
        // Clears the static instance and the shared chat data, so nothing still holds this room's
        // messages once the screen is gone.
        instance = null;
        videoIdx = null;
        ChatDataObserver.getInstance();
        ChatDataObserver.init();
        // Only when opened from a notification is MainActivity told to switch to the slide tab.
        if (bNotification && MainActivity.getInstance() != null && !MainActivity.getInstance().isFinishing()) {
            MainActivity.getInstance().updateTableFragment(MainActivity.FRAGMENT_SLIDE_TO_COUPLE);
        }
        super.onDestroy();
    }

    /** PHOTO / PRESENT **/


    final void takePicture() {
        // Asks a camera app to save a full-size photo to a new file in DCIM/Camera, named with the
        // current time in milliseconds, e.g. IMG_1700000000000.jpg. The folder is created first if
        // it does not exist.
        Intent cInt = new Intent();
        cInt.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        String fileName = "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        String dirPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).getPath() + "/Camera";
        File file = new File(dirPath);
        if (!file.exists()) { // 원하는 경로에 폴더가 있는지 확인
            file.mkdirs();
        }

        // Kept in a field because a capture result usually has no data URI; onActivityResult falls
        // back to this URI.
        mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM) + "/Camera", fileName));
        cInt.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        startActivityForResult(cInt, CAMERA);
    }


    final void pickImages() {
        // Single-image pick; this activity is the listener, so the picked image arrives in
        // onPickedSuccessfully and a cancel in the empty onCancel.
        new Picker.Builder(this, this, R.style.MIP_theme)
                .setPickMode(Picker.PickMode.SINGLE_IMAGE)
                .build()
                .startActivity();
    }

    @Override
    public void onPickedSuccessfully(ArrayList<ImageEntry> images) {
        // Only the first picked entry is used. A null or empty list does nothing, and otherwise
        // the image goes to the edit screen under IMAGECROP.
        ArrayList<ImageFile> newimages = new ArrayList<ImageFile>();
        if (images != null && images.size() > 0) {
            ImageFile item = new ImageFile();
            item.setOriginalPath(images.get(0).path);
            item.setIsCheck(true);
            newimages.add(item);
            Intent intent = new Intent(ChatActivity.this, ImageEditActivity.class);
            intent.putExtra("image", newimages);
            intent.putExtra("profile", false);
            startActivityForResult(intent, IMAGECROP);

        }
    }

    @Override
    public void onCancel() {

    }

    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA: {
                    // Shows a progress dialog for a fixed 1000 ms and then resolves the path. A
                    // null path, or any exception, ends with the photo error dialog instead of the
                    // edit screen.
                    final ProgressDialog progressDialog = new ProgressDialog(ChatActivity.this, R.style.CommonProgress);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCanceledOnTouchOutside(false);
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                        progressDialog.setContentView(R.layout.dialog_common_progress);
                    }
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            try {
                                // A result carrying a data URI is used first; a camera capture
                                // has none, so the saved capture URI is resolved instead.
                                String path;
                                if (data != null && data.getData() != null)
                                    path = CommonUtil.getPath(ChatActivity.this, data.getData());
                                else
                                    path = CommonUtil.getPath(ChatActivity.this, mImageCaptureUri);
                                if (path == null) {
                                    showPhotoErrorDialog();
                                    return;
                                }
                                ArrayList<ImageFile> imagelist = new ArrayList<ImageFile>();
                                ImageFile imgitem = new ImageFile();
                                imgitem.setOriginalPath(path);
                                imgitem.setOriPath(imgitem.getOriginalPath());
                                imgitem.setIsCheck(true);
                                imagelist.add(imgitem);
                                Intent intent = new Intent(ChatActivity.this, ImageEditActivity.class);
                                intent.putExtra("image", imagelist);
                                intent.putExtra("profile", false);
                                startActivityForResult(intent, IMAGECROP);
                            } catch (Exception e) {
                                e.printStackTrace();
                                showPhotoErrorDialog();
                            }
                        }
                    }, 1000);
                }
                break;
                case IMAGECROP: {
                    // The edit screen returns a list under "image"; only its first entry is sent,
                    // and sendPhoto uploads that entry's resized file.
                    ArrayList<ImageFile> newImages = (ArrayList<ImageFile>) data.getSerializableExtra("image");
                    sendPhoto(newImages.get(0));
                }
                break;
                // Only an OK result reaches sendPhone, which asks the server to send the
                // safety-call notice.
                case REQUSET_PHONE:
                    sendPhone();
                    break;
                case REQUEST_PRESENT: {
                    sendPresent(data);
                }
                break;
            }
        }
    }

    /**
     * A single-button notice for a photo that could not be read.
     */
    private void showPhotoErrorDialog() {
        CommonAlertDialog dialog = new CommonAlertDialog(this, getString(R.string.app_name), getString(R.string.dialog_view_56),
                getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
        dialog.setShowCancelBtn(false);
        dialog.show();
    }

    /** MESSAGE SEND **/

    final void sendMsg() {
        // An empty box sends nothing. The text is trimmed, e.g. "  hi " becomes "hi", and the box
        // is cleared before the request, so text of spaces only clears the box and sends nothing.
        if (etMsg.getText() == null || etMsg.getText().length() == 0)
            return;

        final String msg = etMsg.getText().toString().trim();
        // Cleared at once so the box is free while the request runs; the failure handler puts the
        // text back.
        etMsg.setText("");
        if (msg.length() > 0) {
            String own_mem_no = AppData.getInstance().getUser().getMem_no();
            String dst_mem_no = user.getMem_no();
            ChatDataObserver.getInstance();
            API.msgSend(MyApplication.getApplication(), own_mem_no, dst_mem_no, msg, ChatDataObserver.roomType, new Handler() {

                @Override
                public void handleMessage(Message message) {
                    // Shows the sent message locally without waiting for the server to echo it;
                    // msg_type 1 and send_type 1 mark an outgoing text message.
                    Chat chat = new Chat();
                    chat.setMphoto(AppData.getInstance().getUser().getmPhoto());
                    chat.setOwn_nick(AppData.getInstance().getUser().getMem_nick());
                    chat.setDst_nick(user.getMem_nick());
                    chat.setContent(msg);
                    chat.setReg_date(DateUtil.getCurrentDateyyyyMMddHHmmss());
                    chat.setMsg_type("1");
                    chat.setSend_type("1");
                    addChatMessage(chat);
                }
            }, new Handler() {

                @Override
                public void handleMessage(Message message) {
                    // The unsent text goes back into the input box. Without the chat item the
                    // server's errmsg is shown and the chat payment screen opens once it is
                    // dismissed; other failures use the common error dialog.
                    etMsg.setText(msg);
                    MsgSendResponse response = new Gson().fromJson(message.obj.toString(), MsgSendResponse.class);
                    if (response.isNeed_item()) {
                        CommonAlertDialog dialog = new CommonAlertDialog(ChatActivity.this, getString(R.string.app_name), response.getErrmsg(),
                                getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
                        dialog.setShowCancelBtn(false);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                startActivity(new Intent(ChatActivity.this, PaymentChatActivityDialog.class));
                            }
                        });
                        dialog.show();
                    } else {
                        showErrorDialog(message);
                    }
                }
            });
        }
    }

    private void sendPhoto(final ImageFile image_file) {
        // Sender is the signed-in member and destination is the room's member; the photo goes to
        // the API as a Bitmap decoded from the resized file.
        String own_mem_no = AppData.getInstance().getUser().getMem_no();
        String dst_mem_no = user.getMem_no();

        Bitmap bm_pic = BitmapUtil.getFiletoBitmap(image_file.getResizePath()); /* ONLY SEND RESIZE IMAGE */

        ChatDataObserver.getInstance();
        API.photoSend(this, own_mem_no, dst_mem_no, bm_pic, ChatDataObserver.roomType, new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Marks the sent file with status "A", whatever else the reply holds.
                image_file.setIsPhotoStatus("A");
                if(!photoLayout.isShown()) { //이미지 전송후 자동으로 화면이 열린경우
                    isShowPhoto = false;
                    btnAdd.setImageResource(R.drawable.more_btn_selector);
                    photoLayout.setVisibility(View.GONE);
                }
                try {
                    // Local echo of send_type 3; getString throws if photo_org is missing, and then
                    // no message is added. Width and height come from the local resized file.
                    String photoOrg = ((JSONObject) message.obj).getString("photo_org");
                    Photo photo = new Photo();
                    photo.setPhoto_w(CommonUtil.getBitmapOfWidth(image_file.getResizePath()));
                    photo.setPhoto_h(CommonUtil.getBitmapOfHeight(image_file.getResizePath()));
                    photo.setPhoto_org(photoOrg);
                    Chat chat = new Chat();
                    chat.setMphoto(AppData.getInstance().getUser().getmPhoto());
                    chat.setOwn_nick(AppData.getInstance().getUser().getMem_nick());
                    chat.setDst_nick(user.getMem_nick());
                    chat.setContent(String.format(getString(R.string.common_view_27), user.getMem_nick()));
                    chat.setPhoto(photo);
                    chat.setReg_date(DateUtil.getCurrentDateyyyyMMddHHmmss());
                    chat.setMsg_type("1");
                    chat.setSend_type("3");
                    addChatMessage(chat);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Handler() {
            @Override
            public void handleMessage(Message message) {
                showErrorDialog(message);
            }
        });

    }

    private void sendPresent(Intent data) {
        // Makes no server call itself; it only echoes a gift into the list. The number is turned
        // back into an int to look up the gift's name for the message text, and send_type 2 marks
        // a gift.
        if (data != null && data.hasExtra("gift_no")) {
            String gift_no = String.valueOf(data.getIntExtra("gift_no", 1));
            Chat c = new Chat();
            c.setMphoto(AppData.getInstance().getUser().getmPhoto());
            c.setOwn_nick(AppData.getInstance().getUser().getMem_nick());
            String msg = String.format(getString(R.string.common_view_21), user.getMem_nick(), CommonUtil.getPresentNoToName(Integer.valueOf(gift_no)));
            c.setDst_nick(user.getMem_nick());
            c.setContent(msg);
            c.setGift_no(gift_no);
            c.setReg_date(DateUtil.getCurrentDateyyyyMMddHHmmss());
            c.setMsg_type("1");
            c.setSend_type("2");
            addChatMessage(c);
        }
    }

    private void sendPhone(){
        // The safety-call notice goes through the API; on success a toast confirms it and a
        // send_type 5 message is echoed.
        String own_mem_no = AppData.getInstance().getUser().getMem_no();
        String dst_mem_no = user.getMem_no();
        ChatDataObserver.getInstance();
        API.safetyCallSend(this, own_mem_no, dst_mem_no, ChatDataObserver.roomType, new Handler() {
            @Override
            public void handleMessage(Message message) {
                Toast.makeText(getApplicationContext(), getString(R.string.complete_sent_sctype), Toast.LENGTH_SHORT).show();
                Chat chat = new Chat();
                chat.setMphoto(AppData.getInstance().getUser().getmPhoto());
                chat.setOwn_nick(AppData.getInstance().getUser().getMem_nick());
                chat.setDst_nick(user.getMem_nick());
                chat.setContent(String.format(getString(R.string.common_view_28), user.getMem_nick()));
                chat.setReg_date(DateUtil.getCurrentDateyyyyMMddHHmmss());
                chat.setMsg_type("1");
                chat.setSend_type("5");
                addChatMessage(chat);
            }
        }, new Handler() {
            @Override
            public void handleMessage(Message message) {
                showErrorDialog(message);
            }
        });
    }

    public void addChatMessage(final Chat chat) {
        // Can be called from any thread, since the work is posted to the UI thread. Every chat
        // passed in must have non-null send_type and msg_type, because both are compared with
        // equals.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Photo messages also go into imageList as full URLs (HTTP_IMG plus photo_org), so
                // the viewer can page through every photo of this chat.
                if (chat.getSend_type().equals("3")) {
                    ImageFile file = new ImageFile();
                    file.setResizePath(Constant.HTTP_IMG + chat.getPhoto().getPhoto_org());
                    imageList.add(file);
                }
                // The static list is the adapter's data, so it is changed on the UI thread and the
                // adapter is told right after.
                ChatDataObserver.getInstance().chatList.add(chat);
                memoFragment.chatListAdapter.notifyDataSetChanged();
                // Own messages (type 1) always scroll to the bottom. Others scroll only if the user
                // has not scrolled up and the screen is not paused; otherwise an unread notice is shown.
                if (chat.getMsg_type().equals("1") || (!memoFragment.isScrolled && !onPaused)) {
                    memoFragment.chatListView.setSelection(ChatDataObserver.getInstance().chatList.size() - 1);
                } else {
                    showNotReadMessage(chat.getContent());
                }
                // Only own messages update a room preview, matched by the room nickname against
                // dst_nick; the room list is re-sorted on every match.
                if (RoomDataObserver.getInstance().roomList != null && RoomDataObserver.getInstance().roomList.size() > 0) {
                    for (int i = 0; i < RoomDataObserver.getInstance().roomList.size(); i++) {
                        if (RoomDataObserver.getInstance().roomList.get(i).getMem_nick().equals(chat.getDst_nick()) && chat.getMsg_type().equals("1")) {
                            RoomDataObserver.getInstance().roomList.get(i).setLast_msg(chat.getContent());
                            RoomDataObserver.getInstance().roomList.get(i).setLast_date(chat.getReg_date());
                            if (ChatListFragment.getInstance() != null) {
                                ChatListFragment.getInstance().sortChatRoom();
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * A refused socket send (MasterSession, off the UI thread): shows the server's text.
     */
    public void showMessageAlert(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonAlertDialog dialog = new CommonAlertDialog(ChatActivity.this, getString(R.string.app_name), message,
                        getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
                dialog.setShowCancelBtn(false);
                dialog.show();
            }
        });
    }

    /** INTERFACE **/

    @Override
    public List<Chat> getChatList() {
        // Hands out the shared static list itself, so whoever reads it sees later additions and
        // clears.
        ChatDataObserver.getInstance();
        return ChatDataObserver.chatList;
    }

    @Override
    public void requestMemoList(Integer mSeq) {

    }

    @Override
    public int getUnreadMemoSeq() {
        return 0;
    }

    @Override
    public void hideCommentView() {
        // Fades out only a visible notice, so calling it again does nothing.
        if (commentContainer.getVisibility() == View.VISIBLE) {
            commentContainer.setVisibility(View.GONE);
            commentContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        }
    }

    public void callProfileActivity() {
        // status 1 and byChat true go to the profile screen as they are; its result comes back
        // under REQUEST_PRESENT, so a gift sent from the profile is echoed here as well.
        Intent intent = new Intent(ChatActivity.this, UserProfileActivity.class);
        intent.putExtra("dst_Mem_no", user.getMem_no());
        intent.putExtra("status", 1);
        intent.putExtra("byChat", true);
        startActivityForResult(intent, REQUEST_PRESENT);
    }

    public void callSendPresentActivity() {
        // Gives PresentActivity the room's member as an IntroduceUser, with gift_type "C" and the
        // current room type; the result is echoed by sendPresent.
        Intent intent = new Intent(ChatActivity.this, PresentActivity.class);
        IntroduceUser intro = new IntroduceUser();
        intro.setMem_no(user.getMem_no());
        intro.setMem_nick(user.getMem_nick());
        intro.setMem_mphoto(user.getMem_mphoto());
        intro.setMem_isphoto(user.getMem_isphoto());
        intent.putExtra("introduceUser", intro);
        intent.putExtra("gift_type", "C");
        ChatDataObserver.getInstance();
        intent.putExtra("room_type", ChatDataObserver.roomType);
        startActivityForResult(intent, REQUEST_PRESENT);
    }

    final void sendVideoChat() {
        // When the video service session is missing, a login runs first and the item check starts
        // from its complete callback; otherwise the check starts at once. Both paths go through
        // checkVideoItemHandler.
        if (AppData.getInstance().isAccessQB() && AppData.getInstance().getCurrentUser() != null) {
            checkVideoItemHandler.sendEmptyMessage(0);
        } else {
            QBLogin mLogin = new QBLogin();
            mLogin.setQBLoginListener(new QBLogin.QBLoginListener() {
                @Override
                public void complete() {
                    checkVideoItemHandler.sendEmptyMessage(0);
                }
            });
            mLogin.connentToQBAuthService(AppData.getInstance().getUser(), this);

        }
    }

    /**
     * A call needs a video item: with none left (item.chk's mem_item_video), one is bought through
     * SendVideoCallItemDialog first; the purchase reply's errmsg is shown, and the call request
     * goes out once that notice is dismissed.
     */
    Handler checkVideoItemHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            API.itemChk(ChatActivity.this, AppData.getInstance().getUser().getMem_no(), false, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        // A count above 0 requests the call at once. A count of "0", or a reply
                        // that cannot be read as a number, falls through to the purchase dialog.
                        if (Integer.valueOf(((JSONObject) msg.obj).getString("mem_item_video")) > 0) {
                            getVideoCallSend();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final SendVideoCallItemDialog dialog = new SendVideoCallItemDialog(ChatActivity.this);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dlg) {
                            // Nothing is bought unless the dialog closed with OK and an item is
                            // selected.
                            if (!dialog.isOk() || dialog.getSelectItem() == null)
                                return;
                            API.buyItem(ChatActivity.this, AppData.getInstance().getUser().getMem_no(), dialog.getSelectItem().getItem_no(), new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    JSONObject json = (JSONObject) msg.obj;
                                    try {
                                        // With no errmsg in the reply nothing happens here.
                                        if (!json.isNull("errmsg")) {
                                            CommonAlertDialog alert = new CommonAlertDialog(ChatActivity.this, getString(R.string.app_name), json.getString("errmsg"),
                                                    getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
                                            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialogInterface) {
                                                    getVideoCallSend();
                                                }
                                            });
                                            alert.setShowCancelBtn(false);
                                            alert.show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    showErrorDialog(msg);
                                }
                            });
                        }
                    });
                    dialog.show();
                }
            }, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    showErrorDialog(msg);
                }
            });
        }
    };

    final void getVideoCallSend() {
        String own_mem_no = AppData.getInstance().getUser().getMem_no();
        String dst_mem_no = user.getMem_no();
        // The member's own video id, sent as text; the callee later gets it back as call_no.
        String qKey = String.valueOf(AppData.getInstance().getUser().getQ_key());
        ChatDataObserver.getInstance();
        API.videoCallSend(this, own_mem_no, dst_mem_no, qKey, ChatDataObserver.roomType, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                DialogUtil.showSnackBar(ChatActivity.this, null, getString(R.string.complete_sent_vdtype));
                // The requester waits on the call screen until the other member takes the request
                // and calls back (call_no is the requester's own QuickBlox id).
                try {
                    startVideoCallActivity(((JSONObject) msg.obj).getString("video_idx"), getVideoCallPeer(), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                DialogUtil.showSnackBar(ChatActivity.this, null, getString(R.string.error_occur));
            }
        });

    }

    public void receiveVideoChat(String video_idx) {
        // A null request number is ignored; otherwise it is stored and the start is posted, so it
        // runs on a later pass of the main loop.
        if (video_idx != null) {
            videoIdx = video_idx;
            receiveHander.sendEmptyMessage(0);
        }
    }

    private Handler receiveHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reads videoIdx when the message runs, so the last number stored before then is the
            // one used.
            getVideoCallStart(videoIdx);
        }
    };

    /**
     * Taking a request: after the video service login (when not yet done), video.call.start
     * answers with the requester's QuickBlox id (call_no), and this member places the call.
     */
    final void getVideoCallStart(final String video_idx) { //올라온video idx 사용
        if (AppData.getInstance().isAccessQB() && AppData.getInstance().getCurrentUser() != null) {
            videoCallStart(video_idx);
        } else {
            QBLogin mLogin = new QBLogin();
            mLogin.setQBLoginListener(new QBLogin.QBLoginListener() {
                @Override
                public void complete() {
                    videoCallStart(video_idx);
                }
            });
            mLogin.connentToQBAuthService(AppData.getInstance().getUser(), this);
        }
    }

    final void videoCallStart(final String video_idx) {
        ChatDataObserver.getInstance();
        // As in video.call.cancel, own_no is the member who asked for the call, dst_no the one who
        // places it.
        API.videoCallStart(this, user.getMem_no(), AppData.getInstance().getUser().getMem_no(), video_idx, ChatDataObserver.roomType, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    User peer = getVideoCallPeer();
                    peer.setQ_key(Integer.valueOf(((JSONObject) msg.obj).getString("call_no")));
                    startVideoCallActivity(video_idx, peer, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                showErrorDialog(msg);
            }
        });
    }

    /** The peer as the call screen takes it ("user"); its q_key is set when known. */
    final User getVideoCallPeer() {
        User peer = new User();
        peer.setMem_no(user.getMem_no());
        peer.setMem_nick(user.getMem_nick());
        peer.setmPhoto(user.getMem_mphoto());
        peer.setMem_isphoto(user.getMem_isphoto());
        return peer;
    }

    /**
     * The call screen takes the request number as "idx" and "caller": true places the call, false
     * waits for it.
     */
    final void startVideoCallActivity(String video_idx, User peer, boolean caller) {
        Intent videoCallIntent = new Intent(ChatActivity.this, QBVideoChatActivity.class);
        videoCallIntent.putExtra("idx", video_idx);
        videoCallIntent.putExtra("user", peer);
        videoCallIntent.putExtra("caller", caller);
        startActivity(videoCallIntent);
    }


    /**
     * Opens the viewer on this chat's photos at pos. Every entry in imageList is marked with
     * status "A" first, and these are the same objects the list holds. The viewer also gets a User
     * carrying only the member number and nickname.
     */
    public void showImageViewActivity(int pos) {
        Intent intent = new Intent(ChatActivity.this, ImageViewActivity.class);
        User item = new User();
        item.setMem_no(user.getMem_no());
        item.setMem_nick(user.getMem_nick());
        intent.putExtra("user", item);
        ArrayList<ImageFile> dataList = new ArrayList<ImageFile>();
        if (imageList != null && imageList.size() > 0) {
            for (int i = 0; i < imageList.size(); i++) {
                imageList.get(i).setIsPhotoStatus("A");
                dataList.add(imageList.get(i));
            }
        }
        intent.putExtra("data", dataList);
        intent.putExtra("position", pos);
        startActivity(intent);

    }

    final void showNotReadMessage(String message) {
        // The notice fades in only when it is hidden; later messages only change its text.
        if (commentContainer.getVisibility() != View.VISIBLE) {
            commentContainer.setVisibility(View.VISIBLE);
            commentContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        }
        tvCommentName.setText(user.getMem_nick());
        tvCommentMsg.setText(message);
        // The default picture is set before Glide starts loading, and the same picture is the
        // error fallback, so the notice never shows an earlier member's photo.
        ivCommentProfile.setImageResource(R.drawable.setting_profile);

        Glide.with(ChatActivity.this).load(Constant.HTTP_IMG + user.getMem_mphoto())
                .centerCrop()
                .error(R.drawable.setting_profile)
                .crossFade()
                .into(ivCommentProfile);

    }

    final void callReportUser() {
        // Reports the room's member; the success handler empties the shared chat list, resets the
        // fragment and drops the room from the chat list.
        String own_mem_no = AppData.getInstance().getUser().getMem_no();
        String rep_mem_no = user.getMem_no();
        API.reportInsert(this, own_mem_no, rep_mem_no, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Toast.makeText(ChatActivity.this, getString(R.string.message_block_success), Toast.LENGTH_SHORT)
                        .show();
                ChatDataObserver.getInstance();
                ChatDataObserver.chatList.clear();
                memoFragment.init(); //채팅쪽 정리
                // The chat list tab drops this member's room (its list is the one to tidy).
                if (ChatListFragment.getInstance() != null)
                    ChatListFragment.getInstance().removeChatList(user.getMem_no()); //채팅방 정리
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        onBackPressed();
                    }
                };
                // Leaves the screen 2000 ms later, so the toast can still be read.
                handler.sendEmptyMessageDelayed(0, 2000);
            }
        }, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                showErrorDialog(msg);
            }
        });
    }

    /**
     * One output path reused by every recording; set in onCreate.
     */
    String filePath;
    /**
     * False unless the notification extra is true; onDestroy reads it.
     */
    private boolean bNotification = false;
    /**
     * Whole seconds counted by waitingCountHandler since recording started; recordStop sends it as
     * the clip's duration.
     */
    int nRecordCount = 0;
    /**
     * Send or cancel choice for the clip under the finger; the touch listener sets it on each move
     * and passes it to recordStop on ACTION_UP.
     */
    boolean isRecordSend = false;

    /**
     * The first tick comes 1 s after the recorder starts. Each tick shows the current count and
     * then adds one, so releasing after 2.5 s leaves a count of 2 and a duration of "2", while
     * releasing before 1 s leaves 0 and the clip is refused as too short. When the count reaches
     * MAX_RECORDING_SECOND, the tick stops and sends like a confirm.
     */
    Handler waitingCountHandler = new Handler() { //녹음시작- 카운터 핸들러 (슬라이드바 Duration time setting)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(nSliderImgX != 0) //슬라이드 카운터 표시
                recordTotalCount.setText(String.valueOf(Constant.MAX_RECORDING_SECOND - nRecordCount));

            // Text such as "3'" with the seconds counted so far.
            recordCount.setText(String.valueOf(nRecordCount + "'"));
            if (nRecordCount >= Constant.MAX_RECORDING_SECOND) { //30초 넘어갔을 경우에 컨펌창 클릭한것처럼 동작해야아함
                recordStop(true);

            } else {
                nRecordCount++;
                waitingCountHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    public void viewRecoring() { //녹음 쓰레드 시작버튼을 눌렀을 경우 실행
        // Resets the count and label before the recorder starts, so the display starts at 0' even
        // if starting fails.
        nRecordCount = 0;
        recordCount.setText(String.valueOf(nRecordCount + "'"));
        recordStart();
    }

    private void recordStart() {
        // Stops and releases any earlier recorder and clears pending ticks without uploading, so
        // only one recorder and one counter run at a time.
        recordStop(false);

        // The back ring fills in 500 ms; the front ring takes 30000 ms to close, and recordStop
        // clears both.
        CircleAngleAnimation backAnimation = new CircleAngleAnimation(progressback, 360);
        backAnimation.setDuration(500);
        progressback.startAnimation(backAnimation);

        CircleAngleAnimation circleAnimation = new CircleAngleAnimation(progresscircle, 360);
        circleAnimation.setDuration(30000); //30초 후 30초 종료 표시
        progresscircle.startAnimation(circleAnimation);

        recordConfirmArrow.setVisibility(View.VISIBLE);
        ((AnimationDrawable) recordConfirmArrow.getDrawable()).start();
        recordIcon.setImageResource(R.drawable.voice_btn_on);
        // MPEG-4 container with AAC audio from the microphone, written to filePath; the setter
        // calls keep the order MediaRecorder requires (source, then format, then encoder and file)
        // before prepare.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(filePath);
        try {
            recorder.prepare();
            recorder.start();
            // The counter starts only after a successful start. On failure recorder stays non-null
            // but unstarted, and stop() throws inside the later try, whose catch releases it.
            nRecordCount = 0;
            waitingCountHandler.sendEmptyMessageDelayed(0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.start_record_fail), Toast.LENGTH_SHORT).show();
        }
    }

    final void recordStop(boolean bSaveFile) { //녹음 종료
        // Removing pending ticks freezes nRecordCount at the value it has now, which is the
        // duration sent below.
        waitingCountHandler.removeMessages(0);
        recordIcon.setImageResource(R.drawable.voice_btn);
        recordCount.setText("0'");

        progressback.clearAnimation();
        // The rings' animations are cleared and their angles set back to 0, so the next recording
        // starts from empty rings.
        progressback.setAngle(0);
        progressback.requestLayout();

        progresscircle.clearAnimation();
        progresscircle.setAngle(0);
        progresscircle.requestLayout();

        recordConfirmArrow.setVisibility(View.GONE);
        try {
            if (recorder != null) {
                // stop() throws when almost no audio was captured; the catch then releases and
                // clears the recorder all the same.
                recorder.stop();
                recorder.release();
                recorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
        }

        // A cancel (false) only stops the recorder. A send with a count of 0 shows the too-short
        // toast, and any other count uploads the file.
        if (bSaveFile) {
            if (nRecordCount <= 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.message_record_short), Toast.LENGTH_SHORT).show();
            } else {
                String own_mem_no = AppData.getInstance().getUser().getMem_no();
                String dst_mem_no = user.getMem_no();
                File file = new File(filePath);
                // The duration sent is the counted whole seconds as text, e.g. "2" for a
                // 2.5-second clip.
                String duration = String.valueOf(nRecordCount);
                ChatDataObserver.getInstance();
                API.voiceSend(this, own_mem_no, dst_mem_no, file, duration, ChatDataObserver.roomType, new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        // On success the record panel, if still open, is closed.
                        if(progressback.isShown()) { //녹음이 열렸을 경우 닫아줌
                            isShowRecord = false;
                            recordLayout.setVisibility(View.GONE);
                            etMsg.setFocusable(true);
                            etMsg.setFocusableInTouchMode(true);
                        }
                    }
                }, new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        showErrorDialog(msg);
                    }
                });
            }
        }

    }
}
