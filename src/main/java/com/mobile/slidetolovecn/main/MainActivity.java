/*
 * Runs the app's main screen: a five-tab bar whose taps swap one of five reused fragments into a
 * single container, plus a background image with a filter layer that tabs can show or hide. On
 * creation it binds the views and registers push only in the app's main process. It then starts
 * the chat socket, restores the last saved coordinates into the current user, and routes any
 * launch intent through startIntent. Finally it asks for a fresh location, which is rounded, saved
 * and passed to API.setLocation. The static instance and FRAGMENT_NOW_STATE let other code reach
 * this activity and the current tab. onResume starts the foreground service when the profile is
 * complete, and back presses go only to the listener registered last.
 */
package com.mobile.slidetolovecn.main;

import android.app.ActivityManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.BaseActivity;
import com.mobile.slidetolovecn.MyApplication;
import com.mobile.slidetolovecn.PresentActivity;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.RandomMessageActivity;
import com.mobile.slidetolovecn.chat.ChatActivity;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.dialog.CommonAlertDialog;
import com.mobile.slidetolovecn.login.SignupDetailActivity;
import com.mobile.slidetolovecn.model.ChatRoom;
import com.mobile.slidetolovecn.model.IntroduceUser;
import com.mobile.slidetolovecn.service.ForegroundService;
import com.mobile.slidetolovecn.setting.SettingProfileActivity;
import com.mobile.slidetolovecn.type.IntentType;
import com.mobile.slidetolovecn.type.ProfileViewType;
import com.mobile.slidetolovecn.type.ServiceType;
import com.mobile.slidetolovecn.user.UserLikeMeActivity;
import com.mobile.slidetolovecn.user.UserProfileActivity;
import com.mobile.slidetolovecn.util.CommonUtil;
import com.mobile.slidetolovecn.util.Constant;
import com.mobile.slidetolovecn.util.Geolocation;
import com.mobile.slidetolovecn.util.SharedPreference;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MainActivity extends BaseActivity {
    private ImageView ivbackground;
    private ImageView ivbackgroundfilter;
    private FrameLayout fragmentcontainer;
    private Geolocation geolocation;
    /**
     * Tab indexes accepted by updateTableFragment; any other value begins a transaction that is
     * never committed, so nothing changes on screen or in FRAGMENT_NOW_STATE.
     */
    public static final int FRAGMENT_LIVE_CHAT = 1;
    public static final int FRAGMENT_PASSED_USER = 2;
    public static final int FRAGMENT_SLIDE_TO_COUPLE = 3;
    public static final int FRAGMENT_CHAT = 4;
    public static final int FRAGMENT_SETTING = 5;
    /**
     * Static and mutable, so every instance shares it: it holds the index of the last tab actually
     * switched to, and starts at FRAGMENT_LIVE_CHAT even before any tab has been shown.
     */
    public static  int FRAGMENT_NOW_STATE = 1;
    /**
     * One instance per tab, created once in onCreate; each switch puts the same object back into
     * the container rather than building a new one.
     */
    private LiveChatFragment liveChatFragment;
    private PassedUserFragment passedUserFragment;
    SlideToCoupleFragment slideToCoupleFragment;
    private ChatListFragment chatFragment;
    private SettingFragment settingFragment;

    /**
     * Set at the start of onCreate and cleared in onDestroy, so getInstance returns null before
     * the first onCreate and after the activity is destroyed.
     */
    public static MainActivity instance;

    public static MainActivity getInstance() {
        return instance;
    }

    public interface MainActivityListener {
        void onBackPressed();
    }

    /**
     * Only one listener is kept: each setMainActivityListener call replaces the previous one, and
     * passing null makes back presses do nothing.
     */
    private MainActivityListener mainActivityListener;

    public void setMainActivityListener(MainActivityListener mainActivityListener) {
        this.mainActivityListener = mainActivityListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before anything else in onCreate runs, so calls made later in this method can
        // already reach the activity through getInstance.
        instance = this;
        setContentView(R.layout.activity_main);

        // Each tab is a LinearLayout holding an icon and a label; updateTableFragment restyles all
        // five icons and labels on every real switch.
        tab5 = (LinearLayout) findViewById(R.id.tab_5);
        tab5tv = (TextView) findViewById(R.id.tab_5_tv);
        tab5iv = (ImageView) findViewById(R.id.tab_5_iv);

        tab4 = (LinearLayout) findViewById(R.id.tab_4);
        tab4tv = (TextView) findViewById(R.id.tab_4_tv);
        tab4iv = (ImageView) findViewById(R.id.tab_4_iv);

        tab3 = (LinearLayout) findViewById(R.id.tab_3);
        tab3tv = (TextView) findViewById(R.id.tab_3_tv);
        tab3iv = (ImageView) findViewById(R.id.tab_3_iv);

        tab2 = (LinearLayout) findViewById(R.id.tab_2);
        tab2tv = (TextView) findViewById(R.id.tab_2_tv);
        tab2iv = (ImageView) findViewById(R.id.tab_2_iv);

        tab1 = (LinearLayout) findViewById(R.id.tab_1);
        tab1tv = (TextView) findViewById(R.id.tab_1_tv);
        tab1iv = (ImageView) findViewById(R.id.tab_1_iv);

        ivbackgroundfilter = (ImageView) findViewById(R.id.iv_background_filter);
        ivbackground = (ImageView) findViewById(R.id.iv_background);

        fragmentcontainer = (FrameLayout) findViewById(R.id.fragment_container);

        geolocation = new Geolocation();

        // Each tab forwards its own index; tapping the tab already shown is ignored by the isAdded
        // check in updateTableFragment.
        tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTableFragment(FRAGMENT_LIVE_CHAT);
            }
        });

        tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTableFragment(FRAGMENT_PASSED_USER);
            }
        });

        tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTableFragment(FRAGMENT_SLIDE_TO_COUPLE);
            }
        });

        tab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTableFragment(FRAGMENT_CHAT);
            }
        });

        tab5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTableFragment(FRAGMENT_SETTING);
            }
        });

        // Built once here and reused for the activity's lifetime; updateTableFragment checks
        // isAdded on these objects, so they must exist before any tab switch.
        slideToCoupleFragment = new SlideToCoupleFragment();
        passedUserFragment = new PassedUserFragment();
        liveChatFragment = new LiveChatFragment();
        chatFragment = new ChatListFragment();
        settingFragment = new SettingFragment();

        // register push only in the main process
        if(shouldInit()){
            // shouldInit compares this process with the package's main process, so any secondary
            // process of the app skips registration.
            MiPushClient.registerPush(this,"YOUR_MIPUSH_APP_ID","YOUR_MIPUSH_APP_KEY");
        }
        // the chat socket of the member now logged in
        MyApplication.startChatSocket();

        // The last fix is stored as text, as rounded below; nothing stored means no fix yet.
        if(SharedPreference.getSharedPreference(this,"Latitude")!= null){
            // Restoring the saved text gives the user the last known coordinates before
            // startIntent picks a screen and before the fresh fix below arrives.
            AppData.getInstance().getUser().setLatitude(Double.parseDouble(SharedPreference.getSharedPreference(this,"Latitude")));
        }

        if(SharedPreference.getSharedPreference(this,"Longtitude")!= null){
            AppData.getInstance().getUser().setLongtitude(Double.parseDouble(SharedPreference.getSharedPreference(this,"Longtitude")));
        }

        // Runs after the saved coordinates are restored and before the location request, so
        // whichever tab or activity it opens sees the last saved position.
        startIntent();

        //get location
        geolocation.getLocation(this, new Geolocation.LocationResult(){
            @Override
            public void gotLocation(final Location location){
                // A null location leaves the restored coordinates and the saved text untouched, so
                // the previous fix stays in use.
                if (location != null) {
                    // Formatting with Locale.US keeps a dot as the decimal separator, so
                    // parseDouble can read the text back; for example 126.97751 becomes "126.978"
                    // and then 126.978.
                    final double latitude = Double.parseDouble(String.format(Locale.US, "%.3f", location.getLatitude()));
                    final double longtitude = Double.parseDouble(String.format(Locale.US, "%.3f", location.getLongitude()));

                    AppData.getInstance().getUser().setLatitude(latitude);
                    AppData.getInstance().getUser().setLongtitude(longtitude);
                    // Saved as text, e.g. "37.568"; onCreate reads it back into the user on the
                    // next start.
                    SharedPreference.putSharedPreference(MainActivity.this,"Latitude",String.valueOf(latitude));
                    SharedPreference.putSharedPreference(MainActivity.this,"Longtitude",String.valueOf(longtitude));


                    // The upload needs a member number; without one the fix is still set on the
                    // user and saved locally, but not sent.
                    if (AppData.getInstance().getUser() != null && AppData.getInstance().getUser().getMem_no() != null) {
                        // Posting to the main looper with zero delay runs API.setLocation on the
                        // main thread after the current message finishes, whichever thread
                        // delivered the location.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                API.setLocation(MyApplication.getApplication(), AppData.getInstance().getUser().getMem_no(),String.valueOf(latitude),String.valueOf(longtitude));
                            }
                        }, 0);
                    }

                }
            }
        });
    }

    /**
     * Switches the container to the tab with the given index, restyles the bar and records the
     * index in FRAGMENT_NOW_STATE. Each case acts only when its fragment is not attached, so
     * choosing the tab already shown does nothing, not even a restyle. replace removes whatever
     * occupied the container, and commitAllowingStateLoss lets the switch happen even after the
     * activity state has been saved, at the cost that such a change can be lost if the activity is
     * recreated.
     */
    public void updateTableFragment(int index) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        switch (index) {
            case FRAGMENT_LIVE_CHAT:
                if(!liveChatFragment.isAdded()) {
                    transaction.replace(R.id.fragment_container, liveChatFragment);
                    transaction.commitAllowingStateLoss();
                    // runOnUiThread runs the restyle at once when already on the UI thread,
                    // otherwise it is posted there.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            tab1iv.setImageResource(R.drawable.tab_01_on);
                            tab2iv.setImageResource(R.drawable.tab_02_selector);
                            tab3iv.setImageResource(R.drawable.tab_03_selector);
                            tab4iv.setImageResource(R.drawable.tab_04_selector);
                            tab5iv.setImageResource(R.drawable.tab_05_selector);

                            // The selected tab gets its "on" icon and the color_3ad1b0 label
                            // color; the other four return to their selector drawables and the
                            // color_ffffff label color.
                            tab1tv.setTextColor(getResources().getColor(R.color.color_3ad1b0));
                            tab2tv.setTextColor(getResources().getColor(R.color.color_ffffff));
                            tab3tv.setTextColor(getResources().getColor(R.color.color_ffffff));
                            tab4tv.setTextColor(getResources().getColor(R.color.color_ffffff));
                            tab5tv.setTextColor(getResources().getColor(R.color.color_ffffff));
                            // Every tab except the slide tab hides the background image and its
                            // filter layer through setSlideBackground(null).
                            setSlideBackground(null);
                        }
                    });
                    // Recorded right after commit, although the fragment is attached only when the
                    // asynchronous transaction executes.
                    FRAGMENT_NOW_STATE = FRAGMENT_LIVE_CHAT;
                }
                break;
            case FRAGMENT_PASSED_USER:
                if(!passedUserFragment.isAdded()) {
                    transaction.replace(R.id.fragment_container, passedUserFragment);
                    transaction.commitAllowingStateLoss();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            tab1iv.setImageResource(R.drawable.tab_01_selector);
                            tab2iv.setImageResource(R.drawable.tab_02_on);
                            tab3iv.setImageResource(R.drawable.tab_03_selector);
                            tab4iv.setImageResource(R.drawable.tab_04_selector);
                            tab5iv.setImageResource(R.drawable.tab_05_selector);

                            tab1tv.setTextColor(getResources().getColor(R.color.color_ffffff));
                            tab2tv.setTextColor(getResources().getColor(R.color.color_3ad1b0));
                            tab3tv.setTextColor(getResources().getColor(R.color.color_ffffff));
                            tab4tv.setTextColor(getResources().getColor(R.color.color_ffffff));
                            tab5tv.setTextColor(getResources().getColor(R.color.color_ffffff));
                            setSlideBackground(null);
                        }
                    });
                    FRAGMENT_NOW_STATE = FRAGMENT_PASSED_USER;
                }
                break;
            case FRAGMENT_SLIDE_TO_COUPLE:
                if(!slideToCoupleFragment.isAdded()) {
                    transaction.replace(R.id.fragment_container, slideToCoupleFragment);
                    transaction.commitAllowingStateLoss();
                    // Unlike the other cases, this one does not call setSlideBackground, so the
                    // background views keep whatever visibility and image they had.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            tab1iv.setImageResource(R.drawable.tab_01_selector);
                            tab2iv.setImageResource(R.drawable.tab_02_selector);
                            tab3iv.setImageResource(R.drawable.tab_03_on);
                            tab4iv.setImageResource(R.drawable.tab_04_selector);
                            tab5iv.setImageResource(R.drawable.tab_05_selector);

                            tab1tv.setTextColor(getResources().getColor(R.color.color_ffffff));
                            tab2tv.setTextColor(getResources().getColor(R.color.color_ffffff));
                            tab3tv.setTextColor(getResources().getColor(R.color.color_3ad1b0));
                            tab4tv.setTextColor(getResources().getColor(R.color.color_ffffff));
                            tab5tv.setTextColor(getResources().getColor(R.color.color_ffffff));
                        }
                    });
                    FRAGMENT_NOW_STATE = FRAGMENT_SLIDE_TO_COUPLE;
                }
                break;
            case FRAGMENT_CHAT:
                if(!chatFragment.isAdded()) {
                    transaction.replace(R.id.fragment_container, chatFragment);
                    transaction.commitAllowingStateLoss();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            tab1iv.setImageResource(R.drawable.tab_01_selector);
                            tab2iv.setImageResource(R.drawable.tab_02_selector);
                            tab3iv.setImageResource(R.drawable.tab_03_selector);
                            tab4iv.setImageResource(R.drawable.tab_04_on);
                            tab5iv.setImageResource(R.drawable.tab_05_selector);

                            tab1tv.setTextColor(getResources().getColor(R.color.color_ffffff));
                            tab2tv.setTextColor(getResources().getColor(R.color.color_ffffff));
                            tab3tv.setTextColor(getResources().getColor(R.color.color_ffffff));
                            tab4tv.setTextColor(getResources().getColor(R.color.color_3ad1b0));
                            tab5tv.setTextColor(getResources().getColor(R.color.color_ffffff));
                            setSlideBackground(null);
                        }
                    });
                    FRAGMENT_NOW_STATE = FRAGMENT_CHAT;
                }
                break;
            case FRAGMENT_SETTING:
                if(!settingFragment.isAdded()) {
                    transaction.replace(R.id.fragment_container, settingFragment);
                    transaction.commitAllowingStateLoss();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            tab1iv.setImageResource(R.drawable.tab_01_selector);
                            tab2iv.setImageResource(R.drawable.tab_02_selector);
                            tab3iv.setImageResource(R.drawable.tab_03_selector);
                            tab4iv.setImageResource(R.drawable.tab_04_selector);
                            tab5iv.setImageResource(R.drawable.tab_05_on);

                            tab1tv.setTextColor(getResources().getColor(R.color.color_ffffff));
                            tab2tv.setTextColor(getResources().getColor(R.color.color_ffffff));
                            tab3tv.setTextColor(getResources().getColor(R.color.color_ffffff));
                            tab4tv.setTextColor(getResources().getColor(R.color.color_ffffff));
                            tab5tv.setTextColor(getResources().getColor(R.color.color_3ad1b0));
                            setSlideBackground(null);
                        }
                    });
                    FRAGMENT_NOW_STATE = FRAGMENT_SETTING;
                }
                break;
        }


    }


    /**
     * Routes the launch intent. With a "type" extra, a user with no photo is sent to
     * SignupDetailActivity for any type except MY_PROFILE_DETAIL; otherwise the type picks a
     * screen, and types that need a payload fall back to the slide tab when it is missing. Without
     * "type", the random message screen may open once per day, and the slide tab is shown
     * otherwise. Paths that start another activity select no tab here.
     */
    private void startIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra("type")) {
            int type = intent.getIntExtra("type", 0);

            // Example: type CHAT_ACTIVITY with a null or empty mPhoto goes to
            // SignupDetailActivity, not to the chat; MY_PROFILE_DETAIL is exempt because its own
            // case opens SignupDetailActivity with the type attached.
            if (type != IntentType.MY_PROFILE_DETAIL && (AppData.getInstance().getUser().getmPhoto() == null || AppData.getInstance().getUser().getmPhoto().length() == 0)) {
                Intent intentIntro = new Intent(this, SignupDetailActivity.class);
                if (intent.hasExtra("imageUrl")) {
                    intentIntro.putExtra("imageUrl", intent.getStringExtra("imageUrl"));
                }
                // Each activity started from the typed branch is given "notification" set to true.
                intentIntro.putExtra("notification", true);
                startActivity(intentIntro);
            } else {
                switch (type) {
                    case IntentType.PRESENT_ACTIVITY:
                        if (intent.hasExtra("introduceUser")) {
                            Intent intentPresent = new Intent(this, PresentActivity.class);
                            // The payload is read back with get and cast, so the sender must have
                            // stored an IntroduceUser under this key; any other type makes the
                            // cast throw ClassCastException.
                            intentPresent.putExtra("introduceUser", (IntroduceUser) intent.getExtras().get("introduceUser"));
                            intentPresent.putExtra("notification", true);
                            startActivity(intentPresent);
                        } else {
                            updateTableFragment(FRAGMENT_SLIDE_TO_COUPLE);
                        }
                        break;
                    case IntentType.PURCHASE_DIALOG:
                        updateTableFragment(FRAGMENT_SLIDE_TO_COUPLE);
                        // This Handler is bound to the main looper because onCreate runs there.
                        // The 500 ms delay gives the committed transaction time to attach the
                        // fragment; if it is still not attached when the delay ends,
                        // showRequestMoreUser is skipped rather than called on a detached
                        // fragment.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(slideToCoupleFragment.isAdded())
                                {
                                    slideToCoupleFragment.showRequestMoreUser();
                                }

                            }
                        }, 500);
                        break;
                    case IntentType.CHAT_ACTIVITY:
                        if (intent.hasExtra("ChatRoom")) {
                            Intent intentChat = new Intent(this, ChatActivity.class);
                            // As above, the ChatRoom extra is cast directly; video_idx is copied
                            // only when present.
                            intentChat.putExtra("ChatRoom", (ChatRoom) intent.getExtras().get("ChatRoom"));
                            if (intent.hasExtra("video_idx")) {
                                intentChat.putExtra("video_idx", intent.getStringExtra("video_idx"));
                            }
                            intentChat.putExtra("notification", true);
                            startActivity(intentChat);
                        } else {
                            updateTableFragment(FRAGMENT_SLIDE_TO_COUPLE);
                        }
                        break;
                    case IntentType.USER_PROFILE:
                        if (intent.hasExtra("dst_Mem_no")) {
                            Intent intentChat = new Intent(this, UserProfileActivity.class);
                            intentChat.putExtra("dst_Mem_no", intent.getStringExtra("dst_Mem_no"));
                            // The profile screen opens for the sender's dst_Mem_no with
                            // ProfileViewType.LIKE as its status.
                            intentChat.putExtra("status",ProfileViewType.LIKE);
                            intentChat.putExtra("notification", true);
                            startActivity(intentChat);
                        } else {
                            updateTableFragment(FRAGMENT_SLIDE_TO_COUPLE);
                        }
                        break;
                    case IntentType.LIME_ME:
                        // Needs no payload, so this type always opens UserLikeMeActivity once the
                        // photo check has passed.
                        Intent intentLikeMe = new Intent(this, UserLikeMeActivity.class);
                        intentLikeMe.putExtra("notification", true);
                        startActivity(intentLikeMe);
                        break;
                    case IntentType.CHAT_LIST:
                        updateTableFragment(FRAGMENT_CHAT);
                        break;
                    case IntentType.MY_PROFILE:
                        Intent intentEditProfile = new Intent(this, SettingProfileActivity.class);
                        intentEditProfile.putExtra("notification", true);
                        startActivity(intentEditProfile);
                        break;
                    case IntentType.MY_PROFILE_DETAIL:
                        Intent intentAdmin = new Intent(this, SignupDetailActivity.class);
                        intentAdmin.putExtra("type",IntentType.MY_PROFILE_DETAIL);
                        if (intent.hasExtra("imageUrl")) {
                            intentAdmin.putExtra("imageUrl", intent.getStringExtra("imageUrl"));
                        }
                        intentAdmin.putExtra("notification", true);
                        startActivity(intentAdmin);
                        break;
                    default:
                        // Any type value matching no case above lands here and opens the slide
                        // tab.
                        updateTableFragment(FRAGMENT_SLIDE_TO_COUPLE);
                        break;
                }
            }




        } else {

            //Random message, shown at most once a day
            long timeNow = System.currentTimeMillis();
            // Today's key is the date formatted as yyyyMMdd in the device's default time zone, so
            // the once-a-day limit rolls over at local midnight.
            Date date = new Date(timeNow);
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");

            // All conditions must hold: a loaded user whose gender is "F", whose yn_profile is
            // "Y", and a stored random_date that is absent or differs from today's key. Any other
            // gender, an incomplete profile, or a second launch on the same day goes to the slide
            // tab instead.
            if (AppData.getInstance().getUser() != null &&
                    AppData.getInstance().getUser().getGender() != null && AppData.getInstance().getUser().getGender().length() > 0 &&
                    AppData.getInstance().getUser().getGender().equals("F") &&
                    AppData.getInstance().getUser().getYn_profile() != null && AppData.getInstance().getUser().getYn_profile().length() > 0 &&
                    AppData.getInstance().getUser().getYn_profile().equals("Y") &&
                    (SharedPreference.getSharedPreference(MyApplication.getApplication(), "random_date") == null ||
                            !SharedPreference.getSharedPreference(MyApplication.getApplication(), "random_date").equals(dayFormat.format(date)))) {
                // Today's key is stored before the activity starts, so the screen does not appear
                // again that day even if it is left at once.
                SharedPreference.putSharedPreference(MyApplication.getApplication(), "random_date", dayFormat.format(date));
                Intent intentChatList = new Intent(this, RandomMessageActivity.class);
                startActivity(intentChatList);
            } else {

                updateTableFragment(FRAGMENT_SLIDE_TO_COUPLE);
            }
        }
    }


    /**
     * Shows a background for a non-null url or hides the image and its filter layer for null. The
     * url is appended to Constant.HTTP_IMG; Glide loads it asynchronously, fits it inside the view
     * keeping its aspect ratio, and shows lock_noimg if loading fails. Only the image view's
     * visibility is checked before both are made visible, so the two views are kept changing
     * together.
     */
    public void setSlideBackground(String url) {
        if (url != null) {
            if (ivbackground.getVisibility() != View.VISIBLE) {
                ivbackground.setVisibility(View.VISIBLE);
                ivbackgroundfilter.setVisibility(View.VISIBLE);
            }
            Glide.with(this)
                    .load(Constant.HTTP_IMG + url)
                    .error(R.drawable.lock_noimg)
                    .fitCenter()
                    .into(ivbackground);
        } else {
            ivbackgroundfilter.setVisibility(View.GONE);
            ivbackground.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the system back action does not finish this
        // activity; with no listener set, back does nothing.
        if (mainActivityListener != null) {
            mainActivityListener.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so getInstance stops returning this activity as soon as
        // teardown begins.
        instance = null;
        super.onDestroy();
    }

    /**
     * Tab containers, icons and labels, assigned in onCreate before any click listener can fire.
     */
    private LinearLayout tab1;
    private LinearLayout tab2;
    private LinearLayout tab3;
    private LinearLayout tab4;
    private LinearLayout tab5;
    TextView tab1tv;
    ImageView tab1iv;
    TextView tab2tv;
    ImageView tab2iv;
    TextView tab3tv;
    ImageView tab3iv;
    TextView tab4tv;
    ImageView tab4iv;
    TextView tab5tv;
    ImageView tab5iv;

    /**
     * Asks the user to confirm leaving. The dismiss listener fires however the dialog closes, and
     * only a dialog that reports isOk exits: it deletes the picture directory, clears the current
     * user in AppData, resets the access flag and finishes the activity; any other dismissal
     * changes nothing.
     */
    public void callExitDialog() {

        final CommonAlertDialog dialog = new CommonAlertDialog(this, getString(R.string.app_name), getString(R.string.dialog_view_75),
                getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {

                if (dialog.isOk()) {

                    CommonUtil.deleteDir(Constant.getPictureDir());
                    AppData.getInstance().setCurrentUser(null);
                    AppData.getInstance().setAccessQB(false);
                    finish();
                }
            }
        });

        dialog.show();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so returning to this screen starts the foreground service again if
        // it has stopped.
        super.onResume();

        //service check
        if (AppData.getInstance().getUser() != null && AppData.getInstance().getUser().getYn_profile() != null && AppData.getInstance().getUser().getYn_profile().equals("Y") &&
                AppData.getInstance().getUser().getmPhoto() != null && AppData.getInstance().getUser().getmPhoto().length() > 0 &&
                (SharedPreference.getIntSharedPreference(getApplicationContext(), "SERVICE_STATE",0) == ServiceType.SERVICE_NONE ||
                SharedPreference.getIntSharedPreference(getApplicationContext(), "SERVICE_STATE",0) == ServiceType.SERVICE_FORE) &&
                !ForegroundService.IS_SERVICE_RUNNING)

        {
            Intent intent = new Intent(this,
                    ForegroundService.class);
            intent.setAction(ForegroundService.ACTION_START_FOREGROUND);
            startService(intent);
        }
    }

    /**
     * Returns true only if the running-process list holds an entry with this process's pid whose
     * name equals the package name, the name of the app's default process. A process declared with
     * a suffix such as ":push" has a different name and gets false, and so does an empty list.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
