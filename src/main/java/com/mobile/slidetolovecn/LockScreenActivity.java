/*
 * Runs a lock screen that shows the clock and date, a deck of user cards to swipe, and a
 * slide-to-dismiss handle. onCreate wires the views and waits until the dump view is measured
 * before it sizes the adapter. It then loads the day's users, either from the cached list in
 * AppData or from the server through getUpdateUserList. The shared TotalSlideUserList singleton
 * holds those users, and each list change is written back to AppData and broadcast to MainWidget.
 * cardUpdateHandler feeds cards into the deck one at a time, and each swipe sends a good or nogood
 * choice through callCardSwipeResult.
 */
package com.mobile.slidetolovecn;

import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daprlabs.aaron.swipedeck.SwipeDeck;
import com.google.gson.Gson;
import com.mobile.slidetolovecn.adapter.SwipeDeckAdapter;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.data.TotalSlideUserList;
import com.mobile.slidetolovecn.dialog.CommonAlertDialog;
import com.mobile.slidetolovecn.model.IntroduceUser;
import com.mobile.slidetolovecn.type.IntentType;
import com.mobile.slidetolovecn.util.CommonUtil;
import com.mobile.slidetolovecn.util.Constant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class LockScreenActivity extends BaseActivity implements SwipeDeckAdapter.SwipeDeckAdapterListener{

    /**
     * Delay in milliseconds between adding each of the first three cards in cardUpdateHandler;
     * cards after those are added without delay.
     */
    private static final int CARD_ADD_DELAY_TIME = 200;
    SwipeDeck cardStack;
    SwipeDeckAdapter adapter;
    /**
     * True for female users or once setInfiniteView runs. In this mode the count text is hidden,
     * more users are fetched as the deck runs low, and swiped users are removed from the shared
     * list instead of being marked checked.
     */
    boolean isInfinite = false;

    private AbsoluteLayout slidercontainer;
    TextView slidertext;
    LinearLayout slider;
    TextView tvDate;
    TextView tvTime;
    private ImageView ivbackground;
    private TextView tvCount;
    private LinearLayout ivInfinite;
    private LinearLayout btnLike, btnPass, btnChat, btnMoreUser;
    private TextView btnchattv;
    private ImageView btnchaticon;
    private RelativeLayout noListContainer, stateContainer;
    private ImageView ivFilter;
    ImageView ivAdapterDumpView;

    CommonAlertDialog commonAlertDialog;
    private TextView tvMoreColor;

    /**
     * Screen width in pixels, used to turn a touch x into fSlideRate.
     */
    int nContainerWidth;
    boolean isTouchStart;
    /**
     * Half the screen width; a drag only counts if ACTION_DOWN lands left of this x.
     */
    int nThouchStartX;
    /**
     * X of the ACTION_DOWN that started a valid drag, or 0 otherwise; the slider moves by the
     * current x minus this value.
     */
    int nActionDownX;
    /**
     * Slider position saved on ACTION_DOWN so that ACTION_UP can put the slider back there.
     */
    int nSliderImgX;
    int nSliderImgY;
    /**
     * Touch x divided by container width, running from 0 at the left edge to 1 at the right edge.
     */
    float fSlideRate;

    /**
     * 보여지고 있는 유저정보
     */
    IntroduceUser visibleUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(arrActivity != null && arrActivity.size()>0) {
            clearAllActivity();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);
        // These window flags let the activity show above the keyguard and dismiss a non-secure
        // keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        slidercontainer = (AbsoluteLayout) findViewById(R.id.slider_container);
        slidertext = (TextView) findViewById(R.id.slider_text);
        slider = (LinearLayout) findViewById(R.id.slider);
        tvDate = (TextView) findViewById(R.id.date);
        tvTime = (TextView) findViewById(R.id.time);
        ivbackground = (ImageView) findViewById(R.id.iv_background);
        tvCount = (TextView) findViewById(R.id.tvCount);
        ivInfinite = (LinearLayout) findViewById(R.id.ivInfinite);
        btnLike = (LinearLayout) findViewById(R.id.btn_like);
        btnPass = (LinearLayout) findViewById(R.id.btn_pass);
        btnChat = (LinearLayout) findViewById(R.id.btn_chat);
        btnchattv = (TextView) findViewById(R.id.btn_chat_tv);
        btnchaticon = (ImageView) findViewById(R.id.btn_chat_icon);
        noListContainer = (RelativeLayout) findViewById(R.id.no_list_container);
        btnMoreUser = (LinearLayout) findViewById(R.id.btn_more_user);
        ivFilter = (ImageView) findViewById(R.id.iv_background_filter);
        ivAdapterDumpView = (ImageView) findViewById(R.id.adapter_dump_view);
        stateContainer = (RelativeLayout) findViewById(R.id.state_container);
        tvMoreColor = (TextView) findViewById(R.id.more_text_color);

        cardStack = (SwipeDeck) findViewById(R.id.swipe_deck);
        // The adapter starts empty; cards arrive later through cardUpdateHandler or
        // addUserListView.
        ArrayList<IntroduceUser> testData = new ArrayList<IntroduceUser>();
        adapter = new SwipeDeckAdapter(testData, this);
        adapter.setSwipeDeckAdapterListener(this);
        adapter.setCommentPaddingBottom(CommonUtil.dpToPx(35));
        cardStack.setAdapter(adapter);
        // A left swipe reports nogood and a right swipe reports good, both through
        // callCardSwipeResult with the swiped position.
        cardStack.setCallback(new SwipeDeck.SwipeDeckCallback() {
            @Override
            public void cardSwipedLeft(int position) {
                callCardSwipeResult(position, false);
            }

            @Override
            public void cardSwipedRight(int position) {
                callCardSwipeResult(position, true);
            }
        });
        cardStack.setLeftImage(R.id.left_image);
        cardStack.setRightImage(R.id.right_image);
        // The pass and like buttons swipe the top card off over 300 ms, which ends in the same
        // callback as a swipe by hand.
        btnPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardStack.swipeTopCardLeft(300);
            }
        });
        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardStack.swipeTopCardRight(300);
            }
        });
        // With a visible user, this opens IntroActivity with PRESENT_ACTIVITY and that user; with
        // none, it opens IntroActivity with PURCHASE_DIALOG. Both paths finish this screen and
        // call clearAllActivity.
        btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(visibleUser != null) {
                    Intent intent = new Intent(LockScreenActivity.this, IntroActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("type", IntentType.PRESENT_ACTIVITY);
                    intent.putExtra("IntroduceUser", visibleUser);
                    startActivity(intent);
                    finish();
                    clearAllActivity();
                } else {
                    Intent intent = new Intent(LockScreenActivity.this, IntroActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("type", IntentType.PURCHASE_DIALOG);
                    intent.putExtra("IntroduceUser", visibleUser);
                    startActivity(intent);
                    finish();
                    clearAllActivity();
                }
            }
        });
        // The more button always opens IntroActivity with PURCHASE_DIALOG and then closes this
        // screen the same way the chat button does.
        btnMoreUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LockScreenActivity.this, IntroActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("type", IntentType.PURCHASE_DIALOG);
                intent.putExtra("IntroduceUser", visibleUser);
                startActivity(intent);
                finish();
                clearAllActivity();
            }
        });

        // Infinite mode is chosen only when the user's gender is "F"; the null checks keep a
        // missing user or gender from throwing.
        if(AppData.getInstance().getUser() != null && AppData.getInstance().getUser().getGender() != null && AppData.getInstance().getUser().getGender().equals("F")) {
            isInfinite = true;
        }

        // When CommonUtil.isDayOver reports a new day, both the cached list and the shared list
        // are dropped, so getUserList falls through to a server fetch.
        if(CommonUtil.isDayOver()) {
            AppData.getInstance().setTodayUserList(null);
            TotalSlideUserList.getInstance().setUserList(null);
        }

        // post runs after layout, so the measured height is real. Cards are 75% as wide as they
        // are tall: an 800 px height gives a 600 px width. Users are loaded only after this
        // sizing.
        ivAdapterDumpView.post(new Runnable() {
            @Override
            public void run() {
                adapter.setAdapterItemSize((int)(ivAdapterDumpView.getMeasuredHeight() * 0.75), ivAdapterDumpView.getMeasuredHeight());
                if(isInfinite) {
                    setInfiniteView();
                }
                getUserList();
            }
        });

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        nContainerWidth = size.x;
        // On a screen 1080 px wide, a drag must start left of x = 540.
        nThouchStartX = (int)(size.x * 0.5);

        // Dragging the slider from the left half past 70% of the width closes the lock screen
        slidercontainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        nSliderImgX = (int) slider.getX();
                        nSliderImgY = (int) slider.getY();
                        fSlideRate = motionEvent.getX() / nContainerWidth;
                        // A touch at x = 300 on a 1080 px screen is below 540, so a drag begins; a
                        // touch at 700 is ignored until the next ACTION_DOWN.
                        if((int)motionEvent.getX() < nThouchStartX) {
                            isTouchStart = true;
                            nActionDownX = (int) motionEvent.getX();
                        } else {
                            isTouchStart = false;
                            nActionDownX = 0;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(isTouchStart) {
                            // The slider follows the finger horizontally by its offset from the
                            // down point, and its y stays fixed.
                            AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(slider.getWidth(), slider.getHeight(), nSliderImgX + ((int) motionEvent.getX() - nActionDownX), nSliderImgY);
                            slider.setLayoutParams(layoutParams);
                            fSlideRate =  motionEvent.getX() / nContainerWidth ;
                            // The text fades as the finger moves right: at x = 540 of 1080 the
                            // rate is 0.5, which gives alpha 127.
                            slidertext.setTextColor(Color.argb((int) (255.0f * (1.0f - fSlideRate)), 255,255,255));
                            // A rate over 0.7 (x beyond 756 on a 1080 px screen) closes the login
                            // dialog if it is showing and then finishes the activity.
                            if(fSlideRate > 0.7){
                                if(commonAlertDialog != null && commonAlertDialog.isShowing())
                                    commonAlertDialog.dismiss();
                                finish();
                            }
                        }
                        break;
                    // On release the slider snaps back to where it was at ACTION_DOWN and the text
                    // gets its full colour again.
                    case MotionEvent.ACTION_UP:
                        nActionDownX = 0;
                        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(slider.getWidth(), slider.getHeight(), nSliderImgX, nSliderImgY);
                        slider.setLayoutParams(layoutParams);
                        slidertext.setTextColor(getResources().getColor(R.color.color_ffffff));
                        break;
                    default:
                        break;
                }
                // Returning true consumes every event, so this view keeps receiving ACTION_MOVE
                // and ACTION_UP.
                return true;
            }
        });

        // Starts the clock loop at once; each run schedules the next one.
        uiUpdateHandler.sendEmptyMessage(0);

        // Each highlighted range starts at the first place its substring appears in more_view_3
        // and runs for the substring's length.
        String moretext = getString(R.string.more_view_3);
        int startIndex1 = moretext.indexOf(getString(R.string.more_view_3_c1));
        int endIndex1 = startIndex1+getString(R.string.more_view_3_c1).length();
        int startIndex2 = moretext.indexOf(getString(R.string.more_view_3_c2));
        int endIndex2 = startIndex2 + getString(R.string.more_view_3_c2).length();
        SpannableStringBuilder sb = new SpannableStringBuilder(moretext);
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_44eec8)), startIndex1, endIndex1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_44eec8)), startIndex2, endIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMoreColor.setText(sb);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Created without a Looper argument, this Handler runs on the thread that builds the activity,
     * so it may touch views.
     */
    Handler uiUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The loop reschedules itself every 3 seconds until the activity is finishing or
            // destroyed; onDestroy removes its pending message.
            if(!isFinishing()) {
                long now = System.currentTimeMillis();
                Date date = new Date(now);
                // The US locale keeps the AM/PM marker as the last two characters. For "9:05 PM",
                // the 17 dp span covers "PM".
                SimpleDateFormat sdfTime = new SimpleDateFormat("h:mm a", Locale.US);
                SimpleDateFormat sdfDate = new SimpleDateFormat(getString(R.string.date_format));
                String strTime = sdfTime.format(date);
                SpannableStringBuilder stime = new SpannableStringBuilder(strTime);
                stime.setSpan(new AbsoluteSizeSpan((int)TypedValue.applyDimension
                        (TypedValue.COMPLEX_UNIT_DIP, 17, getResources().getDisplayMetrics())), strTime.length()-2, strTime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvTime.setText(stime);

                SpannableStringBuilder sdate = new SpannableStringBuilder(sdfDate.format(date));
                // The last three characters of the formatted date are set in bold; what they
                // contain depends on the date_format string.
                sdate.setSpan(new StyleSpan(Typeface.BOLD), sdate.length()-3, sdate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvDate.setText(sdate);

                uiUpdateHandler.sendEmptyMessageDelayed(0, 3000);
            }
        }
    };

    /**
     * Uses the cached daily list when it has items and rebuilds the deck from it. Otherwise, or if
     * reading it throws, the list is fetched from the server in replace mode.
     */
    final void getUserList() {
        try {
            if (AppData.getInstance().getTodayUserList() != null && AppData.getInstance().getTodayUserList().items != null && AppData.getInstance().getTodayUserList().items.size() > 0) {
                TotalSlideUserList.getInstance().setUserList(AppData.getInstance().getTodayUserList().items);
                updateUserListView();
            } else getUpdateUserList(false);

        } catch(Exception e) {
            getUpdateUserList(false);
        }
    }

    /**
     * With a non-empty shared list, the deck is rebuilt after a post: the adapter is cleared and
     * cardIndex is reset to 0 before feeding. With 2 users checked out of 10, the count reads
     * "3/10".
     */
    final void updateUserListView() {
        if(TotalSlideUserList.getInstance().getUserList() != null && TotalSlideUserList.getInstance().getUserList().size() > 0) {
            cardStack.post(new Runnable() {
                @Override
                public void run() {
                    ArrayList<IntroduceUser> notCheckList = TotalSlideUserList.getInstance().getNotCheckUserList();
                    if(notCheckList != null && notCheckList.size() > 0) {
                        noListViewGone();

                        adapter.clearAdapter();
                        cardIndex = 0;
                        cardUpdateHandler.sendEmptyMessage(0);
                    } else {
                        // Users exist but all are checked, so the empty state is shown instead of
                        // a deck.
                        noListViewVisible();
                    }
                }
            });
            setCountView(TotalSlideUserList.getInstance().getCheckCount()+1, TotalSlideUserList.getInstance().getUserList().size());
        } else {
            noListViewVisible();
        }

        // The list is saved as today's list even when it is empty or null, so a later getUserList
        // on the same day reuses it.
        AppData.getInstance().setTodayUserList(TotalSlideUserList.getInstance().userList);

        // An explicit ACTION_APPWIDGET_UPDATE broadcast to MainWidget prompts the widget to redraw
        // from the saved list.
        Intent intent = new Intent(this, MainWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        sendBroadcast(intent);
    }

    /**
     * Adds users to both the shared list and the adapter without clearing the deck; it is used in
     * infinite mode. A null or empty list leaves everything unchanged.
     */
    final void addUserListView(ArrayList<IntroduceUser> userList) {
        if(userList != null && userList.size() > 0) {
            for(int i=0; i<userList.size(); i++) {
                TotalSlideUserList.getInstance().getUserList().add(userList.get(i));
                adapter.addData(userList.get(i));
            }
            noListViewGone();
            setCountView(TotalSlideUserList.getInstance().getCheckCount()+1, TotalSlideUserList.getInstance().getUserList().size());
            AppData.getInstance().setTodayUserList(TotalSlideUserList.getInstance().userList);
            Intent intent = new Intent(this, MainWidget.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            sendBroadcast(intent);
        }
    }

    /**
     * The parameter hides the isInfinite field and chooses append or replace. On success the fetch
     * date is recorded and the JSON reply is parsed. Status 1 either appends or replaces and
     * rebuilds; any other status shows the empty state. On error an error dialog is shown.
     */
    final void getUpdateUserList(final boolean isInfinite) {
        API.getIntroduceList(this, AppData.getInstance().getUser().getMem_no(), AppData.getInstance().getUser().getGender(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                AppData.getInstance().setLocalDate(CommonUtil.getNowDate());
                com.mobile.slidetolovecn.response.IntroduceUserResponse response = new Gson().fromJson(msg.obj.toString(), com.mobile.slidetolovecn.response.IntroduceUserResponse.class);
                if(response.getStatus() == 1) {
                    if(isInfinite) {
                        if(response.getList() != null) {
                            addUserListView(response.getList());
                        }
                    } else {
                        TotalSlideUserList.getInstance().setUserList(response.getList());
                        updateUserListView();
                    }
                } else {
                    noListViewVisible();
                }
            }
        }, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                showErrorDialog(msg);
            }
        });
    }

    /**
     * A user who is not logged in gets the login dialog, and no choice is sent. Otherwise the
     * choice for the swiped card is sent, and the screen moves to the next card at once without
     * waiting for the reply.
     */
    final void callCardSwipeResult(final int position, boolean isLike) {
        if(!AppData.getInstance().getUser().isLogin()) {
            showLoginDialog();
        } else {
            final String choice = isLike ? "good" : "nogood";
            API.choiceUpdate(MyApplication.getApplication(), AppData.getInstance().getUser().getMem_no(), adapter.getItem(position).getMem_no(), choice, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (isInfinite) {
                        // Prefetches when the swiped card is close to the end of the deck. With 10
                        // cards, swiping position 6 gives 7 >= 7, which triggers a fetch.
                        if (position + 1 >= adapter.getCount() - 3) getUpdateUserList(true);
                        // In infinite mode the head of the shared list is removed, so that list
                        // keeps only users not yet swiped.
                        TotalSlideUserList.getInstance().getUserList().remove(0);
                    } else {
                        // Outside infinite mode, the entry at index getCheckCount() is marked
                        // checked, and the count is redrawn from the new getCheckCount() plus one.
                        TotalSlideUserList.getInstance().getUserList().get(TotalSlideUserList.getInstance().getCheckCount()).setChecked(true);
                        setCountView(TotalSlideUserList.getInstance().getCheckCount() + 1, TotalSlideUserList.getInstance().getUserList().size());
                    }
                    AppData.getInstance().setTodayUserList(TotalSlideUserList.getInstance().userList);

                    Intent intent = new Intent(LockScreenActivity.this, MainWidget.class);
                    intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                    sendBroadcast(intent);
                }
            }, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    showErrorDialog(msg);
                }
            });
            // If a card follows, it becomes the visible user and the blurred background; if not,
            // the background is cleared and the empty state is shown.
            if (position + 1 <= adapter.getCount() - 1) {
                visibleUser = adapter.getItem(position + 1);
                Glide.with(this).load(Constant.HTTP_IMG + adapter.getItem(position + 1).getMem_mphoto()).fitCenter().into(ivbackground);
                ivFilter.setVisibility(View.VISIBLE);
                noListViewGone();
                stateContainer.setVisibility(View.VISIBLE);
            } else {
                visibleUser = null;
                ivbackground.setImageDrawable(null);
                ivFilter.setVisibility(View.GONE);
                noListViewVisible();
                stateContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Draws "n/size" with n in the accent colour. When n exceeds size the text is left alone, so
     * swiping the last of 10 leaves "10/10".
     */
    final void setCountView(int nowIndex, int size) {
        if(nowIndex <=size) {
            tvCount.setText(Html.fromHtml("<font color=\"#37e1bb\">" + nowIndex + "</font>"
                    + "<font color=\"#ffffff\">/" + size + "</font>"));

        }
    }

    /**
     * Switches the counter to the infinite indicator and forces the mode flag on.
     */
    final void setInfiniteView() {
        isInfinite = true;
        tvCount.setVisibility(View.GONE);
        ivInfinite.setVisibility(View.VISIBLE);
    }

    int cardIndex = 0;
    /**
     * Adds one unchecked user per message and stops once cardIndex reaches the unchecked count or
     * the activity is finishing. Cards 0 to 2 are spaced 200 ms apart and the rest follow back to
     * back. The first card added becomes visibleUser.
     */
    Handler cardUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(LockScreenActivity.this != null && !isFinishing() && cardIndex < TotalSlideUserList.getInstance().getNotCheckUserList().size()) {
                switch (cardIndex) {
                    case 0:
                        adapter.addData(TotalSlideUserList.getInstance().getNotCheckUserList().get(cardIndex));
                        cardUpdateHandler.sendEmptyMessageDelayed(0, CARD_ADD_DELAY_TIME);
                        visibleUser = adapter.getItem(0);
                        break;
                    case 1:
                        adapter.addData(TotalSlideUserList.getInstance().getNotCheckUserList().get(cardIndex));
                        cardUpdateHandler.sendEmptyMessageDelayed(0, CARD_ADD_DELAY_TIME);
                        break;
                    case 2:
                        adapter.addData(TotalSlideUserList.getInstance().getNotCheckUserList().get(cardIndex));
                        cardUpdateHandler.sendEmptyMessageDelayed(0, CARD_ADD_DELAY_TIME);
                        break;
                    default:
                        adapter.addData(TotalSlideUserList.getInstance().getNotCheckUserList().get(cardIndex));
                        cardUpdateHandler.sendEmptyMessage(0);
                        break;
                }
                // The next message runs later on the same thread, so it sees this incremented
                // index.
                cardIndex++;
            }
        }
    };

    @Override
    public void onClick(IntroduceUser user) {

    }

    @Override
    public void setBackgroundImg(String userImg) {
        Glide.with(this).load(Constant.HTTP_IMG + userImg).fitCenter().into(ivbackground);
    }

    /**
     * The dialog is kept in commonAlertDialog so the slider can close it. When it is dismissed
     * with OK, IntroActivity opens and this screen closes.
     */
    private void showLoginDialog() {
        commonAlertDialog = new CommonAlertDialog(this, getString(R.string.app_name),
                getString(R.string.dialog_view_112), getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
        commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(commonAlertDialog.isOk()) {
                    Intent intent = new Intent(LockScreenActivity.this, IntroActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                    clearAllActivity();
                }
            }
        });
        commonAlertDialog.show();
    }


    /**
     * Empty state: shows the no-list panel, turns the chat button into a more button, and hides
     * the state bar.
     */
    final void noListViewVisible() {
        noListContainer.setVisibility(View.VISIBLE);
            btnchaticon.setImageResource(R.drawable.chat_btn_02_icon);
        btnchattv.setText(getString(R.string.btn_more));
        stateContainer.setVisibility(View.GONE);
    }

    /**
     * Card state: hides the no-list panel and gives back the chat icon and label; the chat click
     * still branches on visibleUser.
     */
    final void noListViewGone() {
        noListContainer.setVisibility(View.GONE);
            btnchaticon.setImageResource(R.drawable.chat_btn_01_icon);
        btnchattv.setText(getString(R.string.btn_chat));
        stateContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending clock message stops the 3-second loop once the activity is
        // destroyed.
        uiUpdateHandler.removeMessages(0);
        super.onDestroy();
    }
}
