/*
 * Shows another member's profile, or the viewer's own, fetched from the server, and lets the
 * viewer open a chat, send a present or change a passed member to liked. onCreate reads the intent
 * extras into fields, then getDstProfile requests the profile and parses it into user, profileList
 * and imageList. On success it calls initUI, which binds the views and wires the buttons and swipe
 * gestures. The fields user, STATUS and the two image lists are shared by every later handler.
 * getChoiceChange sets STATUS to LIKE and calls initUI again, so initUI has to cope with running
 * more than once.
 */
package com.mobile.slidetolovecn.user;

import android.animation.LayoutTransition;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.BaseActivity;
import com.mobile.slidetolovecn.ImageViewActivity;
import com.mobile.slidetolovecn.PresentActivity;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.chat.ChatActivity;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.dialog.ChangeHeartItemDialog;
import com.mobile.slidetolovecn.dialog.CommonAlertDialog;
import com.mobile.slidetolovecn.dialog.PresentItemDialog;
import com.mobile.slidetolovecn.dialog.ReceivePresentItemDialog;
import com.mobile.slidetolovecn.main.MainActivity;
import com.mobile.slidetolovecn.model.ChatRoom;
import com.mobile.slidetolovecn.model.ImageFile;
import com.mobile.slidetolovecn.model.IntroduceUser;
import com.mobile.slidetolovecn.model.Photo;
import com.mobile.slidetolovecn.model.User;
import com.mobile.slidetolovecn.type.ProfileViewType;
import com.mobile.slidetolovecn.util.CommonUtil;
import com.mobile.slidetolovecn.util.Constant;
import com.mobile.slidetolovecn.util.Geolocation;
import com.mobile.slidetolovecn.widget.EditTextTag;
import com.mobile.slidetolovecn.widget.OnSwipeTouchListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import unnamed.BlurTransformation;

public class UserProfileActivity extends BaseActivity {
    private LinearLayout profileContainer;
    private TextView tvName;
    private LinearLayout distanceContainer;
    private TextView tvDistance;
    private TextView tvAge;
    private TextView tvArea;
    private LinearLayout btnchat;
    private TextView tvchat;
    private ImageView ivchat;
    private ImageView gestureView;
    private LinearLayout rootContainer;
    private EditText tvTags;
    private ImageView ivArrow;
    /**
     * Hidden while the detail (tag) view is expanded and shown again when it collapses.
     */
    ImageView changeableView;
    private RelativeLayout profilesubcontainer;
    private RelativeLayout userpresentcontainer;
    private TextView tvuserpresent;
    ImageView ivprofile;
    TextView tvexamine;
    ImageView ivprofilesub;
    /**
     * Member number of the profile being viewed. It is null when the viewer opened their own
     * profile, and that null value is sent to the profile request and widens the photo filter.
     */
    String dst_Mem_no;

    /**
     * Set when the screen was opened from a notification, so that onDestroy refreshes the main
     * screen.
     */
    private boolean bNotification = false;


    private TextView tvComment;
    private int profileContinerMaxSize;
    private ImageView ivFilter;
    /**
     * Filled by the profile response. Every method below except onCreate and getDstProfile reads
     * it, so none of them may run before the first successful response.
     */
    User user;
    /**
     * Compared against ProfileViewType.LIKE and PASS to pick the bottom button's behaviour.
     * Without a "status" extra it keeps Java's default 0.
     */
    int STATUS;
    /**
     * Photos flagged as the main photo. Only element 0 is ever displayed or forwarded.
     */
    ArrayList<ImageFile> profileList;
    /**
     * Non-main photos that the viewer may see: authorised ones, or all of them on the viewer's own
     * profile.
     */
    ArrayList<ImageFile> imageList;
    /**
     * True when opened from a chat. The chat button then just finishes, and a sent present is
     * returned to the caller instead of opening a new chat.
     */
    boolean isByChat = false;
    /**
     * True when opened from a live screen. It lets the chat open directly and marks gifts with
     * source "2".
     */
    boolean isByLive = false;

    /**
     * Tracks whether the tag detail view is expanded. Read and flipped only by the gesture
     * callbacks.
     */
    boolean isViewDetail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_view);

        distanceContainer = (LinearLayout) findViewById(R.id.distanceContainer);
        tvDistance = (TextView) findViewById(R.id.tvDistance);
        tvAge = (TextView) findViewById(R.id.tvAge);
        tvArea = (TextView) findViewById(R.id.tvArea);
        btnchat = (LinearLayout) findViewById(R.id.btn_chat);
        tvchat = (TextView) findViewById(R.id.tv_chat);
        ivchat = (ImageView) findViewById(R.id.iv_chat);
        gestureView = (ImageView) findViewById(R.id.gestureView);
        rootContainer = (LinearLayout) findViewById(R.id.rootContainer);
        tvTags = (EditText) findViewById(R.id.tvTags);
        ivArrow = (ImageView) findViewById(R.id.ivArrow);
        changeableView = (ImageView) findViewById(R.id.changeableView);
        profileContainer = (LinearLayout) findViewById(R.id.profileContainer);
        tvComment = (TextView) findViewById(R.id.tvComment);
        tvName = (TextView) findViewById(R.id.tvName);
        tvexamine = (TextView) findViewById(R.id.tv_examine);
        profilesubcontainer = (RelativeLayout) findViewById(R.id.profile_sub_container);
        ivprofilesub = (ImageView) findViewById(R.id.iv_profile_sub);
        userpresentcontainer = (RelativeLayout) findViewById(R.id.user_present_container);
        tvuserpresent = (TextView) findViewById(R.id.tv_user_present);
        ivprofile = (ImageView) findViewById(R.id.iv_profile);

        // The title bar is a shared layout. Only the back button and title text are used here; the
        // right icon and logo are hidden.
        RelativeLayout titlebarcontainer = (RelativeLayout) findViewById(R.id.titlebar_container);
        ImageView btnBack = (ImageView) titlebarcontainer.findViewById(R.id.left_icon);
        ImageView btnFilter = (ImageView) titlebarcontainer.findViewById(R.id.right_icon);
        ImageView ivLogo = (ImageView) titlebarcontainer.findViewById(R.id.top_icon);
        TextView tvTitle = (TextView) titlebarcontainer.findViewById(R.id.top_title);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setImageResource(R.drawable.top_btn_back_selector);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserProfileActivity.this.onBackPressed();
            }
        });

        btnFilter.setVisibility(View.GONE);

        tvTitle.setVisibility(View.VISIBLE);

        tvTitle.setText(getString(R.string.profile_title));
        ivLogo.setVisibility(View.GONE);

        profileList = new ArrayList<>();
        imageList = new ArrayList<>();

        Intent intent = getIntent();
        if (intent.hasExtra("dst_Mem_no")) {
            dst_Mem_no = intent.getStringExtra("dst_Mem_no");
        }

        // The default value applies only when the extra exists but is not an int.
        if (intent.hasExtra("status")) {
            STATUS = intent.getIntExtra("status", ProfileViewType.LIKE);
        }

        if (intent.hasExtra("byChat")) {
            isByChat = intent.getBooleanExtra("byChat", false);
        }
        if (intent.hasExtra("byLive")) {
            isByLive = intent.getBooleanExtra("byLive", false);
        }
        if (intent.hasExtra("notification")) {
            bNotification = intent.getBooleanExtra("notification", false);
        }
        // Read after "dst_Mem_no", so when both extras are present the member number from the User
        // object wins. One of the two must be present, because dst_Mem_no is dereferenced right
        // below.
        if (intent.hasExtra("user")) {
            Bundle bundle = intent.getExtras();
            dst_Mem_no = ((User) bundle.get("user")).getMem_no();
        }

        // The viewer's own profile is requested with a null target, and the chat button is hidden
        // because there is nobody to chat with.
        if (dst_Mem_no.equals(AppData.getInstance().getUser().getMem_no())) {
            dst_Mem_no = null;
            btnchat.setVisibility(View.GONE);

        }
        getDstProfile();

    }

    /**
     * Requests the profile for the current user and dst_Mem_no. The first Handler is created on
     * the main thread, so its callback runs there and may touch views. It rebuilds user and both
     * image lists from msg.obj, then hands off to initUI. The second Handler only shows an error
     * dialog, leaving the screen unbound.
     */
    private void getDstProfile() {
        API.dstMyProfile(this, AppData.getInstance().getUser().getMem_no(),
                dst_Mem_no, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        JSONObject obj = (JSONObject) msg.obj;
                        try {

                            // Keys read with a bare getString must exist. A missing one throws a
                            // JSONException into the catch below, so initUI is skipped and the
                            // screen stays empty.
                            JSONObject infoObject = obj.getJSONObject("info");

                            user = new User();
                            if (!infoObject.isNull("mem_no"))
                                user.setMem_no(infoObject.getString("mem_no"));
                            user.setMem_addr1(infoObject.getString("mem_addr1"));
                            user.setMem_addr2(infoObject.getString("mem_addr2"));
                            user.setMem_comment(infoObject.getString("mem_comment"));
                            user.setGift_cnt(infoObject.getString("gift_cnt"));
                            user.setGift_people_cnt(infoObject.getString("gift_people_cnt"));
                            user.setMem_nick(infoObject.getString("mem_nick"));
                            user.setGender(infoObject.getString("mem_gen"));
                            user.setMem_age(infoObject.getString("mem_age"));
                            user.setmPhoto(infoObject.getString("mem_mphoto_org"));
                            user.setMem_isphoto(infoObject.getString("mem_isphoto"));

                            // A missing or JSON null location is left unset, so the distance
                            // shows the "secret" text.
                            if (!infoObject.isNull("mem_lat"))
                                user.setMem_lat(infoObject.getString("mem_lat"));
                            if (!infoObject.isNull("mem_long"))
                                user.setMem_long(infoObject.getString("mem_long"));

                            // A JSON null yn_msg leaves the field unset on the User.
                            if (!infoObject.isNull("yn_msg")) {
                                user.setYn_msg(infoObject.getString("yn_msg"));
                            }

                            // has() only guards against a missing key. Unlike the isNull checks
                            // above, it does not skip a key that is present with a JSON null
                            // value.
                            if (infoObject.has("pf_height")) {
                                user.setPf_height(infoObject.getString("pf_height"));
                            }
                            if (infoObject.has("pf_body")) {
                                user.setPf_body(infoObject.getString("pf_body"));
                            }
                            if (infoObject.has("pf_btype")) {
                                user.setPf_btype(infoObject.getString("pf_btype"));
                            }
                            if (infoObject.has("pf_zodiac")) {
                                user.setPf_zodiac(infoObject.getString("pf_zodiac"));
                            }
                            if (infoObject.has("pf_income")) {
                                user.setPf_income(infoObject.getString("pf_income"));
                            }
                            if (infoObject.has("pf_property")) {
                                user.setPf_property(infoObject.getString("pf_property"));
                            }
                            if (infoObject.has("pf_car")) {
                                user.setPf_car(infoObject.getString("pf_car"));
                            }
                            if (infoObject.has("pf_job")) {
                                user.setPf_job(infoObject.getString("pf_job"));
                            }
                            if (infoObject.has("pf_jobtype")) {
                                user.setPf_jobtype(infoObject.getString("pf_jobtype"));
                            }
                            if (infoObject.has("pf_academic")) {
                                user.setPf_academic(infoObject.getString("pf_academic"));
                            }
                            if (infoObject.has("pf_relationship")) {
                                user.setPf_relationship(infoObject.getString("pf_relationship"));
                            }
                            if (infoObject.has("pf_idealtype")) {
                                user.setPf_idealtype(infoObject.getString("pf_idealtype"));
                            }
                            if (infoObject.has("pf_charm")) {
                                user.setPf_charm(infoObject.getString("pf_charm"));
                            }
                            if (infoObject.has("pf_food")) {
                                user.setPf_food(infoObject.getString("pf_food"));
                            }
                            if (infoObject.has("pf_movie")) {
                                user.setPf_movie(infoObject.getString("pf_movie"));
                            }
                            if (infoObject.has("pf_music")) {
                                user.setPf_music(infoObject.getString("pf_music"));
                            }
                            if (infoObject.has("pf_sports")) {
                                user.setPf_sports(infoObject.getString("pf_sports"));
                            }

                            // Cleared before refilling, so a repeated response does not duplicate
                            // photos.
                            if (imageList != null && imageList.size() > 0) {
                                imageList.clear();
                            }
                            if (profileList != null && profileList.size() > 0) {
                                profileList.clear();
                            }
                            if (!infoObject.isNull("photo")) {
                                JSONArray photoArray = infoObject.getJSONArray("photo");
                                if (photoArray != null && photoArray.length() > 0) {
                                    for (int i = 0; i < photoArray.length(); i++) {
                                        JSONObject photoObject = photoArray.getJSONObject(i);
                                        Photo photo = new Photo();
                                        photo.idx = photoObject.getString("idx");
                                        photo.photo = photoObject.getString("photo_org");
                                        photo.yn_mphoto = photoObject.getString("yn_mphoto");
                                        photo.yn_auth = photoObject.getString("yn_auth");
                                        photo.reg_date = photoObject.getString("reg_date");

                                        // Each photo lands in at most one list. Example: viewing
                                        // someone else with photos [main, unauthorised,
                                        // authorised] gives profileList 1 and imageList 1. On
                                        // one's own profile (dst_Mem_no null) the same photos give
                                        // imageList 2, since the authorisation check is bypassed.
                                        if (photo.yn_mphoto.equals("Y")) {
                                            ImageFile imageFile = new ImageFile();
                                            imageFile.setResizePath(Constant.HTTP_IMG
                                                    + photo.photo);
                                            // A non-numeric idx throws NumberFormatException,
                                            // which is caught below like a JSON error, so initUI
                                            // is not reached.
                                            imageFile.setFileSeq(Integer
                                                    .valueOf(photo.idx));
                                            // The main photo carries the member's overall photo
                                            // status. Extra photos are always stored as "A".
                                            imageFile.setIsPhotoStatus(user
                                                    .getMem_isphoto());
                                            profileList.add(imageFile);
                                        } else if (photo.yn_auth.equals("Y") || dst_Mem_no == null) {
                                            ImageFile imageFile = new ImageFile();
                                            imageFile.setResizePath(Constant.HTTP_IMG
                                                    + photo.photo);
                                            imageFile.setFileSeq(Integer
                                                    .valueOf(photo.idx));
                                            imageFile.setIsPhotoStatus("A");
                                            imageList.add(imageFile);
                                        }

                                    }

                                }
                            }
                            // Runs only if every parse step above succeeded.
                            initUI();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Handler() {
                    public void handleMessage(Message msg) {
                        showErrorDialog(msg);
                    }
                });
    }

    /**
     * Binds user to every view and installs all listeners. It also runs again from getChoiceChange
     * after a status change. Each setOnClickListener replaces the earlier listener, so the bottom
     * button switches behaviour on that second run.
     */
    final void initUI() {

        // The placeholder stays if profileList is empty or the Glide load fails.
        ivprofile.setImageResource(R.drawable.profile_no_img);
        // Posted so it runs after layout, when getMeasuredWidth and getMeasuredHeight hold real
        // values. The view is then pinned to that size and centred so the loaded image cannot
        // resize it.
        ivprofile.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ivprofile
                        .getMeasuredWidth(), ivprofile.getMeasuredHeight());

                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                ivprofile.setLayoutParams(lp);
                if (profileList != null && profileList.size() > 0) {
                    // Only a photo status of "A" shows the main photo sharp and hides the examine
                    // notice. Any other status, including null from the response, loads it blurred
                    // with radius 70 and shows the notice.
                    if (user.getMem_isphoto().equals("A")) {
                        Glide.with(UserProfileActivity.this)
                                .load(profileList.get(0).getResizePath())
                                .fitCenter() // scale to fit entire image within
                                // ImageView
                                .error(R.drawable.profile_no_img).into(ivprofile);
                        tvexamine.setVisibility(View.GONE);
                    } else {
                        Glide.with(UserProfileActivity.this)
                                .load(profileList.get(0).getResizePath())
                                .fitCenter() // scale to fit entire image within
                                // ImageView
                                .error(R.drawable.profile_no_img)
                                .bitmapTransform(
                                        new BlurTransformation(UserProfileActivity.this,
                                                70))
                                .into(ivprofile);
                        tvexamine.setVisibility(View.VISIBLE);
                    }
                }



            }
        });
        // The sub-photo area appears only when there is at least one extra photo.
        if (imageList != null && imageList.size() > 0) {
            profilesubcontainer.setVisibility(View.VISIBLE);
        } else {
            profilesubcontainer.setVisibility(View.GONE);
        }

        ivprofilesub.setImageResource(R.drawable.profile_sub_photo_no_img);

        ivprofilesub.post(new Runnable() {
            @Override
            public void run() {
                // Also posted after layout, for the same reason as the main photo, so the helper
                // can size the view from measured values.
                CommonUtil.setImageViewMeasureValue(ivprofilesub);
                if (imageList != null && imageList.size() > 0) {
                    Glide.with(UserProfileActivity.this)
                            .load(imageList.get(0).getResizePath())
                            .centerCrop() // crop the image to fill the entire ImageView area.
                            // Center that part of the image.
                            .error(R.drawable.profile_no_img)
                            .into(ivprofilesub);
                }
            }
        });

        ivprofilesub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the image viewer with the main photo first and then every extra photo.
                // Example: one main photo and two extras give a three-item list with the main
                // photo at index 0. With no main photo, the extras start at index 0.
                Intent intent = new Intent(UserProfileActivity.this,
                        ImageViewActivity.class);
                intent.putExtra("user", user);
                ArrayList<ImageFile> imagelist = new ArrayList<>();
                if (profileList != null && profileList.size() > 0) {
                    imagelist.add(profileList.get(0));
                }
                if (imageList != null && imageList.size() > 0) {
                    for (int i = 0; i < imageList.size(); i++) {
                        imagelist.add(imageList.get(i));
                    }
                }
                intent.putExtra("data", imagelist);
                startActivity(intent);
            }
        });

        userpresentcontainer.setVisibility(View.VISIBLE);
        // The format string receives the nickname, then the number of people, then the gift count,
        // in that order.
        tvuserpresent.setText(String.format(
                getString(R.string.profile_present),
                user.getMem_nick(), user.getGift_people_cnt(), user.getGift_cnt()));

        userpresentcontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Presents cannot be sent to a member still marked PASS or to oneself. In those
                // cases the tap does nothing.
                if (STATUS == ProfileViewType.PASS
                        || user.getMem_no().equals(
                        AppData.getInstance().getUser().getMem_no()))
                    return;

                // Two-step flow: pick an item in the first dialog, then confirm it in
                // PresentItemDialog. Only when both dialogs are dismissed with OK is the gift
                // sent, with the item's number and coin cost as strings.
                final ReceivePresentItemDialog receivePresentItemDialog = new ReceivePresentItemDialog(
                        UserProfileActivity.this, user.getMem_no());
                receivePresentItemDialog
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                                if (receivePresentItemDialog.isOk()
                                        && receivePresentItemDialog.getSelectItem() != null) {
                                    final PresentItemDialog presentItemDialog = new PresentItemDialog(
                                            UserProfileActivity.this,
                                            receivePresentItemDialog.getSelectItem(),
                                            "I");

                                    presentItemDialog
                                            .setOnDismissListener(new DialogInterface.OnDismissListener() {

                                                @Override
                                                public void onDismiss(
                                                        DialogInterface dialog) {
                                                    if (presentItemDialog.isOk()) {

                                                        // Source code for the gift: "1" by default, "2" when
                                                        // the screen was opened from a live screen.
                                                        String isSourceByLive = "1";
                                                        if (isByLive) {
                                                            isSourceByLive = "2";
                                                        }

                                                        API.giftSend(
                                                                UserProfileActivity.this,
                                                                AppData.getInstance()
                                                                        .getUser()
                                                                        .getMem_no(),
                                                                user.getMem_no(),
                                                                String.valueOf(receivePresentItemDialog.getSelectItem().getNo()),
                                                                String.valueOf(receivePresentItemDialog.getSelectItem().getCoin()),
                                                                "I",
                                                                isSourceByLive,
                                                                new Handler() {
                                                                    @Override
                                                                    public void handleMessage(
                                                                            Message msg) {
                                                                        // Opened from a chat: the gift number goes back to
                                                                        // that chat as the result and this screen closes.
                                                                        // Otherwise a new chat with this member is opened
                                                                        // and this screen stays on the stack.
                                                                        if (isByChat) {
                                                                            Intent data = new Intent();
                                                                            data.putExtra(
                                                                                    "gift_no",
                                                                                    receivePresentItemDialog
                                                                                            .getSelectItem()
                                                                                            .getNo());
                                                                            setResult(
                                                                                    RESULT_OK,
                                                                                    data);
                                                                            finish();
                                                                        } else {
                                                                            Intent intent = new Intent(
                                                                                    UserProfileActivity.this,
                                                                                    ChatActivity.class);
                                                                            ChatRoom chatRoom = new ChatRoom();
                                                                            chatRoom.setMem_no(user.getMem_no());
                                                                            chatRoom.setMem_mphoto(user.getmPhoto());
                                                                            chatRoom.setMem_nick(user.getMem_nick());
                                                                            chatRoom.setMem_isphoto(user.getMem_isphoto());
                                                                            intent.putExtra(
                                                                                    "ChatRoom",
                                                                                    chatRoom);
                                                                            startActivity(intent);
                                                                        }

                                                                    }
                                                                }, new Handler() {
                                                                    public void handleMessage(
                                                                            Message msg) {
                                                                        showErrorDialog(msg);
                                                                    }
                                                                });
                                                    }
                                                }
                                            });
                                    presentItemDialog.show();
                                }
                            }
                        });
                receivePresentItemDialog.show();
            }
        });

        tvName.setText(user.getMem_nick());
        // The second address part is appended only when it is non-null, non-empty and not the
        // literal text "null". Example: "CityA" and "null" show just "CityA". The age line is the
        // same in both branches.
        if (null != user.getMem_addr2() && user.getMem_addr2().length() > 0
                && !user.getMem_addr2().equals("null")) {
            tvArea.setText(user.getMem_addr1() + " " + user.getMem_addr2());
            tvAge.setText(user.getMem_age() + getString(R.string.common_view_17));
        } else {
            tvArea.setText(user.getMem_addr1());
            tvAge.setText(user.getMem_age() + getString(R.string.common_view_17));
        }

        tvComment.setText(user.getMem_comment());
        // Distance is shown only when both of the viewer's own coordinates are non-zero. A zero in
        // either hides the whole row.
        if (AppData.getInstance().getUser().getLongtitude() != 0
                && AppData.getInstance().getUser().getLatitude() != 0) {
            distanceContainer.setVisibility(View.VISIBLE);
            if (user.getMem_lat() != null && user.getMem_lat().length() > 0
                    && user.getMem_long() != null && user.getMem_long().length() > 0) {
                // The int cast truncates toward zero, so 3.8 becomes "3Km". If the member's
                // coordinates are missing or empty, the "secret" text is shown instead.
                int dis = (int) Geolocation.distance(AppData.getInstance()
                                .getUser().getLatitude(), AppData.getInstance()
                                .getUser().getLongtitude(),
                        Double.parseDouble(user.getMem_lat()),
                        Double.parseDouble(user.getMem_long()), "K");
                tvDistance.setText(String.valueOf(dis) + "Km");
            } else
                tvDistance.setText(getString(R.string.secret));

        } else {
            distanceContainer.setVisibility(View.GONE);
        }

        // LIKE: the button opens a chat. PASS: it offers to change the member to liked. Any other
        // STATUS leaves the button without a new listener.
        if (STATUS == ProfileViewType.LIKE) {
            ivchat.setImageResource(R.drawable.profile_chat_icon);
            tvchat.setText(getString(R.string.btn_chat));
            btnchat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Coming from a chat, finishing returns to that same chat rather than stacking
                    // a second one.
                    if (isByChat) {
                        finish();
                    } else {

                        // A chat opens directly when coming from live, when the viewer's gender is
                        // "F", or when the member's yn_msg is "Y". Every other case goes to the
                        // present screen with an IntroduceUser copy of the profile.
                        if (isByLive
                                || AppData.getInstance().getUser().getGender()
                                .equals("F")
                                || user.getYn_msg().equals("Y")) {
                            Intent intent = new Intent(UserProfileActivity.this,
                                    ChatActivity.class);
                            ChatRoom chatRoom = new ChatRoom();
                            chatRoom.setMem_no(user.getMem_no());
                            chatRoom.setMem_nick(user.getMem_nick());
                            chatRoom.setMem_mphoto(user.getmPhoto());
                            chatRoom.setMem_isphoto(user.getMem_isphoto());
                            intent.putExtra("ChatRoom", chatRoom);
                            intent.putExtra("room_type", "2");
                            startActivity(intent);

                        } else {
                            Intent intent = new Intent(UserProfileActivity.this,
                                    PresentActivity.class);
                            IntroduceUser introduceUser = new IntroduceUser();
                            introduceUser.setMem_no(user.getMem_no());
                            introduceUser.setMem_age(user.getMem_age());
                            introduceUser.setMem_nick(user.getMem_nick());
                            introduceUser.setMem_addr(user.getMem_addr1());
                            introduceUser.setMem_mphoto(user.getmPhoto());
                            introduceUser.setMem_gen(user.getGender());
                            introduceUser.setMem_isphoto(user.getMem_isphoto());
                            intent.putExtra("introduceUser", introduceUser);
                            startActivity(intent);
                        }


                    }
                }
            });
        } else if (STATUS == ProfileViewType.PASS) {
            ivchat.setImageResource(R.drawable.profile_like_icon);
            tvchat.setText(getString(R.string.button_2));
            btnchat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A viewer whose gender is "F" changes the choice at once. Others must first
                    // confirm in ChangeHeartItemDialog, and the change is sent only if that dialog
                    // ends with OK.
                    if (AppData.getInstance().getUser().getGender()
                            .equals("F")) {
                        getChoiceChange();
                    } else {
                        final ChangeHeartItemDialog changeHeartItemDialog = new ChangeHeartItemDialog(
                                UserProfileActivity.this);
                        changeHeartItemDialog
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (changeHeartItemDialog.isOk()) {
                                            getChoiceChange();
                                        }
                                    }
                                });
                        changeHeartItemDialog.show();
                    }

                }
            });
        }

        // Starts collapsed, with the up arrow showing.
        arrowUp();

        // Views leaving rootContainer vanish without animation, and sibling moves start with no
        // delay. profileContainer keeps its default transitions except CHANGE_DISAPPEARING.
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.setDuration(LayoutTransition.DISAPPEARING, 0);
        layoutTransition.setStartDelay(LayoutTransition.DISAPPEARING, 0);

        layoutTransition.disableTransitionType(LayoutTransition.DISAPPEARING);
        layoutTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
        rootContainer.setLayoutTransition(layoutTransition);

        LayoutTransition contentLayoutTransition = new LayoutTransition();
        contentLayoutTransition
                .disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
        profileContainer.setLayoutTransition(contentLayoutTransition);

        // Swipe up only expands and swipe down only collapses, each doing nothing if already in
        // that state. A tap toggles between the two. Expanding hides changeableView, shows the
        // tags and flips the arrow to the down animation.
        gestureView.setOnTouchListener(new OnSwipeTouchListener(this) {

            public void onSwipeTop() {
                super.onSwipeTop();

                if (!isViewDetail) {
                    isViewDetail = true;
                    changeableView.setVisibility(View.GONE);
                    addTag();
                    arrowDown();
                }
            }

            public void onClick() {
                super.onClick();

                if (isViewDetail) {
                    isViewDetail = false;

                    changeableView.setVisibility(View.VISIBLE);
                    removeTag();
                    arrowUp();
                } else {
                    isViewDetail = true;

                    changeableView.setVisibility(View.GONE);

                    addTag();
                    arrowDown();
                }
            }

            public void onSwipeBottom() {
                super.onSwipeBottom();

                if (isViewDetail) {
                    isViewDetail = false;

                    changeableView.setVisibility(View.VISIBLE);
                    removeTag();
                    arrowUp();
                }
            }

        });

        // Tags are added only for fields that are non-empty and not the "none" text. start counts
        // the inserted tags so each one goes after the previous, so tags keep field order. The 11
        // is passed unchanged to every insert. The field is emptied first, as initUI() runs again
        // after a change to liked.
        EditTextTag editTextTag = new EditTextTag(this, tvTags);
        tvTags.setText("");

        int start = 0;
        // Example: a height of "170", a body equal to the none text and a blood type of "A" give
        // height at position 0 and blood type at position 1, with start ending at 2.
        if (user.getPf_height() != null && user.getPf_height().length() > 0
                && !user.getPf_height().equals(getString(R.string.profile_none))) {
            editTextTag.insert(user.getPf_height(), start, 11);
            start += 1;
        }
        if (user.getPf_body() != null && user.getPf_body().length() > 0
                && !user.getPf_body().equals(getString(R.string.profile_none))) {
            editTextTag.insert(user.getPf_body(), start, 11);
            start += 1;
        }

        if (user.getPf_btype() != null && user.getPf_btype().length() > 0
                && !user.getPf_btype().equals(getString(R.string.profile_none))) {
            editTextTag.insert(user.getPf_btype(), start, 11);
            start += 1;
        }
        if (user.getPf_zodiac() != null && user.getPf_zodiac().length() > 0
                && !user.getPf_zodiac().equals(getString(R.string.profile_none))) {
            editTextTag.insert(user.getPf_zodiac(), start, 11);
            start += 1;
        }
        if (user.getPf_income() != null && user.getPf_income().length() > 0
                && !user.getPf_income().equals(getString(R.string.profile_none))) {
            editTextTag.insert(user.getPf_income(), start, 11);
            start += 1;
        }
        if (user.getPf_property() != null && user.getPf_property().length() > 0
                && !user.getPf_property().equals(getString(R.string.profile_none))) {
            editTextTag.insert(user.getPf_property(), start, 11);
            start += 1;
        }
        if (user.getPf_car() != null && user.getPf_car().length() > 0
                && !user.getPf_car().equals(getString(R.string.profile_none))) {
            editTextTag.insert(user.getPf_car(), start, 11);
            start += 1;
        }
        if (user.getPf_job() != null && user.getPf_job().length() > 0
                && !user.getPf_job().equals(getString(R.string.profile_none))) {
            editTextTag.insert(user.getPf_job(), start, 11);
            start += 1;
        }
        if (user.getPf_jobtype() != null && user.getPf_jobtype().length() > 0
                && !user.getPf_jobtype().equals(getString(R.string.profile_none))) {
            editTextTag.insert(user.getPf_jobtype(), start, 11);
            start += 1;
        }
        if (user.getPf_academic() != null && user.getPf_academic().length() > 0
                && !user.getPf_academic().equals(getString(R.string.profile_none))) {
            editTextTag.insert(user.getPf_academic(), start, 11);
            start += 1;
        }
        if (user.getPf_relationship() != null && user.getPf_relationship().length() > 0
                && !user.getPf_relationship().equals(getString(R.string.profile_none))) {
            editTextTag.insert(user.getPf_relationship(), start, 11);
            start += 1;
        }
        if (user.getPf_idealtype() != null && user.getPf_idealtype().length() > 0
                && !user.getPf_idealtype().equals(getString(R.string.profile_none))) {
            editTextTag.insert(user.getPf_idealtype(), start, 11);
            start += 1;
        }
        if (user.getPf_charm() != null && user.getPf_charm().length() > 0
                && !user.getPf_charm().equals(getString(R.string.profile_none))) {
            editTextTag.insert(user.getPf_charm(), start, 11);
            start += 1;
        }
        if (user.getPf_food() != null && user.getPf_food().length() > 0
                && !user.getPf_food().equals(getString(R.string.profile_none))) {
            editTextTag.insert(user.getPf_food(), start, 11);
            start += 1;
        }
        if (user.getPf_movie() != null && user.getPf_movie().length() > 0
                && !user.getPf_movie().equals(getString(R.string.profile_none))) {
            editTextTag.insert(user.getPf_movie(), start, 11);
            start += 1;
        }
        if (user.getPf_music() != null && user.getPf_music().length() > 0
                && !user.getPf_music().equals(getString(R.string.profile_none))) {
            editTextTag.insert(user.getPf_music(), start, 11);
            start += 1;
        }
        if (user.getPf_sports() != null && user.getPf_sports().length() > 0
                && !user.getPf_sports().equals(getString(R.string.profile_none))) {
            // The last field leaves start alone, since nothing is inserted after it.
            editTextTag.insert(user.getPf_sports(), start, 11);
        }
    }

    /**
     * Replacing the image creates a fresh drawable, so it has to be started each time. The
     * resource must be an animation list, or the cast throws ClassCastException.
     */
    final void arrowUp() {
        ivArrow.setImageResource(R.drawable.profile_arrow_anim);
        final AnimationDrawable animDrawable = (AnimationDrawable) ivArrow
                .getDrawable();
        animDrawable.start();
    }

    /**
     * Same as arrowUp but with the down-arrow animation, used while the detail view is expanded.
     */
    final void arrowDown() {
        ivArrow.setImageResource(R.drawable.profile_down_arrow_anim);
        final AnimationDrawable animDrawable = (AnimationDrawable) ivArrow
                .getDrawable();
        animDrawable.start();
    }

    /**
     * Only shows the tag field. Its content is built in initUI.
     */
    final void addTag() {
        tvTags.setVisibility(View.VISIBLE);

    }

    final void removeTag() {
        tvTags.setVisibility(View.GONE);
    }

    /**
     * Blocks the calling thread for psec milliseconds. If interrupted, it prints the stack trace
     * and returns early.
     */
    private void sleep(int psec) {
        try {
            Thread.sleep(psec);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the choice "good" with value "1" from the current user to the viewed member. On
     * success an alert with only one button is shown. Its dismissal sets STATUS to LIKE and reruns
     * initUI, which turns the button into a chat button and enables presents. On failure STATUS
     * stays unchanged.
     */
    final void getChoiceChange() {
        API.choiceChange(this, AppData.getInstance().getUser().getMem_no(),
                user.getMem_no(), "good", "1", new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        final CommonAlertDialog commonAlertDialog = new CommonAlertDialog(
                                UserProfileActivity.this, getString(R.string.app_name),
                                getString(R.string.dialog_view_116),
                                getString(R.string.dialog_button_2),
                                getString(R.string.dialog_button_1));
                        commonAlertDialog.setShowCancelBtn(false);
                        commonAlertDialog
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        STATUS = ProfileViewType.LIKE;
                                        initUI();
                                    }
                                });
                        commonAlertDialog.show();
                    }
                }, new Handler() {
                    public void handleMessage(Message msg) {
                        showErrorDialog(msg);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Set before super so a back press always reports RESULT_OK to a caller waiting for a
        // result.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {

        // Only when opened from a notification, and only if MainActivity still exists and is not
        // finishing, does the slide-to-couple tab get refreshed. This runs before super.onDestroy.
        if (bNotification && MainActivity.getInstance() != null
                && !MainActivity.getInstance().isFinishing()) {
            MainActivity.getInstance().updateTableFragment(MainActivity.FRAGMENT_SLIDE_TO_COUPLE);
        }

        super.onDestroy();
    }
}
