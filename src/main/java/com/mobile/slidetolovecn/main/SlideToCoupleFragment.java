/*
 * Shows a deck of introduced users that can be swiped left (pass) or right (like), with a progress
 * bar and counter for how far through today's list the user is. onCreateView builds the deck, then
 * a delayed message waits for layout and either reuses the day's cached list in AppData or fetches
 * one, after which cardUpdateHandler feeds the unchecked users into the adapter one message at a
 * time. Each swipe reports the choice to the server, moves visibleUser to the next card, saves the
 * list back to AppData and broadcasts a widget update. The list itself lives in the shared
 * TotalSlideUserList singleton, so this fragment, AppData and the home-screen widget all read the
 * same data.
 */
package com.mobile.slidetolovecn.main;

import android.app.Fragment;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daprlabs.aaron.swipedeck.SwipeDeck;
import com.google.gson.Gson;
import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.BaseActivity;
import com.mobile.slidetolovecn.MainWidget;
import com.mobile.slidetolovecn.MyApplication;
import com.mobile.slidetolovecn.PresentActivity;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.adapter.SwipeDeckAdapter;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.data.TotalSlideUserList;
import com.mobile.slidetolovecn.dialog.RequestMoreUserDialog;
import com.mobile.slidetolovecn.model.IntroduceUser;
import com.mobile.slidetolovecn.response.IntroduceUserResponse;
import com.mobile.slidetolovecn.type.CoinItem;
import com.mobile.slidetolovecn.util.CommonUtil;

import java.util.ArrayList;

public class SlideToCoupleFragment extends Fragment implements SwipeDeckAdapter.SwipeDeckAdapterListener, MainActivity.MainActivityListener {
    /**
     * Delay between the first few card additions in cardUpdateHandler, so the top cards are added
     * one after another rather than in a single burst.
     */
    private static final int CARD_ADD_DELAY_TIME = 200;

    /**
     * Set in onCreateView and cleared in onDestroyView; cardUpdateHandler checks it to stop adding
     * cards once the view is gone.
     */
    public static SlideToCoupleFragment instance = null;

    public static SlideToCoupleFragment getInstance() {
        return instance;
    }

    private Context context;
    SwipeDeck cardStack;
    SwipeDeckAdapter adapter;
    ImageView ivAdapterDumpView;

    ImageView ivGraphTotal;
    ImageView ivGraphPercent;
    private ImageView ivGraphInfinite;
    private ImageView ivGraphPoint;

    private LinearLayout btnPass, btnLike, btnChat, btnMoreUser;
    private TextView tvCount, tvMoreColor;
    private RelativeLayout noListContainer;

    /**
     * The user on the top card: the chat button opens a present screen for it, and when it is null
     * the chat button asks for more users instead.
     */
    IntroduceUser visibleUser;
    /**
     * True in infinite mode, where swiped users are removed from the list and more are fetched
     * near the end, instead of counting progress against a fixed total; onResume sets it for users
     * whose gender is "F".
     */
    boolean isInfinite = false;

    private  TextView btnchattv;
    private  ImageView btnchaticon;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_slidetocouple, container, false);

        btnchattv = (TextView) rootView.findViewById(R.id.btn_chat_tv);
        btnchaticon = (ImageView) rootView.findViewById(R.id.btn_chat_icon);
        context = getActivity();
        instance = this;

        ivGraphTotal = (ImageView) rootView.findViewById(R.id.iv_graph_total);
        ivGraphPercent = (ImageView) rootView.findViewById(R.id.iv_graph_percent);
        btnPass = (LinearLayout) rootView.findViewById(R.id.btn_pass);
        btnLike = (LinearLayout) rootView.findViewById(R.id.btn_like);
        btnChat = (LinearLayout) rootView.findViewById(R.id.btn_chat);
        tvCount = (TextView) rootView.findViewById(R.id.tv_count);
        ivGraphInfinite = (ImageView) rootView.findViewById(R.id.iv_infinite);
        ivGraphPoint = (ImageView) rootView.findViewById(R.id.iv_graph_point);
        noListContainer = (RelativeLayout) rootView.findViewById(R.id.no_list_container);
        btnMoreUser = (LinearLayout) rootView.findViewById(R.id.btn_more_user);
        ivAdapterDumpView = (ImageView) rootView.findViewById(R.id.adapter_dump_view);
        tvMoreColor = (TextView) rootView.findViewById(R.id.more_text_color);

        // Registers for MainActivity callbacks such as onBackPressed and setBackgroundImg.
        MainActivity.getInstance().setMainActivityListener(this);
        final View topHeight = rootView.findViewById(R.id.top_height);
        cardStack = (SwipeDeck) rootView.findViewById(R.id.swipe_deck);

        // The adapter starts empty; cards are added later by cardUpdateHandler or addUserListView.
        ArrayList<IntroduceUser> testData = new ArrayList<>();
        adapter = new SwipeDeckAdapter(testData, getActivity());
        adapter.setSwipeDeckAdapterListener(this);
        adapter.setCommentPaddingBottom(CommonUtil.dpToPx(25));
        cardStack.setAdapter(adapter);
        // On API 19 and above the top spacer takes the status bar's height and the deck gets 25 dp
        // more top padding; below that the spacer collapses to zero height.
        if (Build.VERSION.SDK_INT >= 19) {
            ViewGroup.LayoutParams layoutParams = topHeight.getLayoutParams();
            layoutParams.width = 100;
            layoutParams.height = CommonUtil.getStatusBarHeight();
            topHeight.setLayoutParams(layoutParams);
            cardStack.setPadding(CommonUtil.dpToPx(20), CommonUtil.dpToPx(85), CommonUtil.dpToPx(20), CommonUtil.dpToPx(150));
        } else {
            ViewGroup.LayoutParams layoutParams = topHeight.getLayoutParams();
            layoutParams.width = 100;
            layoutParams.height = 0;
            topHeight.setLayoutParams(layoutParams);
            cardStack.setPadding(CommonUtil.dpToPx(20), CommonUtil.dpToPx(60), CommonUtil.dpToPx(20), CommonUtil.dpToPx(150));
        }
        // Both swipe directions go to callCardSwipeResult with the swiped card's adapter position.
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
        // When the deck is empty the same button acts as a "more users" button, matching the icon
        // and text swapped in by noListViewVisible.
        btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (visibleUser != null) {
                    Intent intent = new Intent(getActivity(), PresentActivity.class);
                    intent.putExtra("introduceUser", visibleUser);
                    startActivity(intent);
                } else {
                    showRequestMoreUser();
                }
            }
        });
        btnMoreUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRequestMoreUser();
            }
        });

        if (adapter != null) {
            adapter.clearAdapter();
        }
        // The list is loaded after a 300 ms delay through getListHandler instead of directly, so
        // that loading waits for the layout pass the card size depends on.
        getListHandler.sendEmptyMessageDelayed(0, 300);

        // Colours the two substrings more_view_3_c1 and more_view_3_c2 inside the more_view_3
        // text, finding each by indexOf and spanning to its end.
        String tvMoreText = getString(R.string.more_view_3);
        final int startIndex = tvMoreText.indexOf(getString(R.string.more_view_3_c1));
        final int endIndex = startIndex + getString(R.string.more_view_3_c1).length();
        final int startIndex2 = tvMoreText.indexOf(getString(R.string.more_view_3_c2));
        final int endIndex2 = startIndex2 + getString(R.string.more_view_3_c2).length();
        SpannableStringBuilder sBuilder = new SpannableStringBuilder(tvMoreText);
        sBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_44eec8)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_44eec8)), startIndex2, endIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMoreColor.setText(sBuilder);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        instance = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Once the day is over both the cached daily list and the shared list are cleared, so
        // getUserList fetches a fresh list instead of reusing yesterday's.
        if (CommonUtil.isDayOver()) {
            AppData.getInstance().setTodayUserList(null);
            TotalSlideUserList.getInstance().setUserList(null);
        }

        // isInfinite is only ever set to true here and in setInfiniteView, never back to false, so
        // it stays on for the life of this fragment instance.
        if (AppData.getInstance().getUser() != null && AppData.getInstance().getUser().getGender() != null && AppData.getInstance().getUser().getGender().equals("F")) {
            isInfinite = true;
        }
    }

    /**
     * Runs once, after the delay set in onCreateView; posting to ivAdapterDumpView makes the code
     * run after that view has been measured, so its measured height is valid.
     */
    private Handler getListHandler = new Handler() {
        public void handleMessage(Message msg) {
            ivAdapterDumpView.post(new Runnable() {
                @Override
                public void run() {
                    // Card size comes from the placeholder view's measured height: the first value
                    // is 75% of it, the second the full height; e.g. a height of 800 px gives 600
                    // and 800.
                    adapter.setAdapterItemSize((int) ((ivAdapterDumpView.getMeasuredHeight()) * 0.75), ivAdapterDumpView.getMeasuredHeight());
                    // isInfinite is set in onResume, and this check runs later, after the delay
                    // and a layout pass; setInfiniteView is posted to ivGraphTotal because it
                    // needs that view's measured width.
                    if (isInfinite) {
                        ivGraphTotal.post(new Runnable() {
                            @Override
                            public void run() {
                                setInfiniteView();
                            }
                        });
                    }
                    getUserList();
                }
            });
        }
    };

    /**
     * Prefers the list saved in AppData for today when it has at least one item, and otherwise
     * fetches a new list; any exception while reading the cache also falls back to the fetch.
     */
    final void getUserList() {
        try {
            if (AppData.getInstance().getTodayUserList() != null && AppData.getInstance().getTodayUserList().items != null && AppData.getInstance().getTodayUserList().items.size() > 0) {
                TotalSlideUserList.getInstance().setUserList(AppData.getInstance().getTodayUserList().items);
                updateUserListView();
            } else {
                getUpdateUserList(false);
            }
        } catch(Exception e) {
            getUpdateUserList(false);
        }
    }

    /**
     * Rebuilds the deck from the shared list and refreshes the counter, the bar and the widget;
     * with no users it shows the empty view instead.
     */
    final void updateUserListView () {
        if (TotalSlideUserList.getInstance().getUserList() != null && TotalSlideUserList.getInstance().getUserList().size() > 0) {

            // Posted to the card stack so the rebuild runs on the UI thread after pending layout;
            // only users not yet checked are put back into the deck, and the adapter is cleared
            // first so earlier cards are not duplicated.
            cardStack.post(new Runnable() {
                @Override
                public void run() {
                    ArrayList<IntroduceUser> notCheckList = TotalSlideUserList.getInstance().getNotCheckUserList();
                    if (notCheckList != null && notCheckList.size() > 0) {
                        noListViewGone();
                        adapter.clearAdapter();
                        cardIndex = 0;
                        cardUpdateHandler.sendEmptyMessage(0);
                    } else {
                        noListViewVisible();
                    }
                }
            });

            // Progress shows the next card's number: with 3 users checked out of 10, the bar and
            // counter show 4/10. The bar is posted because it needs ivGraphTotal's measured width,
            // while the text counter can be set at once.
            ivGraphTotal.post(new Runnable() {
                @Override
                public void run() {
                    setPercentView(TotalSlideUserList.getInstance().getCheckCount() + 1, TotalSlideUserList.getInstance().getUserList().size());
                }
            });
            setCountView(TotalSlideUserList.getInstance().getCheckCount() + 1, TotalSlideUserList.getInstance().getUserList().size());
        } else {
            noListViewVisible();
        }

        // The shared list is always saved back to AppData, even when it is null or empty.
        AppData.getInstance().setTodayUserList(TotalSlideUserList.getInstance().userList);

        // Asks MainWidget to refresh from the saved list; failures, such as having no activity,
        // are printed and ignored.
        try {
            Intent intent = new Intent(getActivity(), MainWidget.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            getActivity().sendBroadcast(intent);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Appends newly received users to both the shared list and the adapter, so they land behind
     * the cards already in the deck, then refreshes progress, the saved list and the widget. A
     * null or empty list changes nothing.
     */
    final void addUserListView (ArrayList<IntroduceUser> target) {
        if (target != null && target.size() > 0) {
            for(int a=0; a<target.size(); a++) {
                TotalSlideUserList.getInstance().getUserList().add(target.get(a));
                adapter.addData(target.get(a));
            }
            ivGraphTotal.post(new Runnable() {
                @Override
                public void run() {
                    setPercentView(TotalSlideUserList.getInstance().getCheckCount() + 1, TotalSlideUserList.getInstance().getUserList().size());
                }
            });

            // The first new user becomes the visible one when no card was left in the deck.
            if (visibleUser == null) {
                visibleUser = target.get(0);
            }
            noListViewGone();
            setCountView(TotalSlideUserList.getInstance().getCheckCount() + 1, TotalSlideUserList.getInstance().getUserList().size());

            AppData.getInstance().setTodayUserList(TotalSlideUserList.getInstance().userList);

            // Uses the application context rather than the activity, so the broadcast can still be
            // sent when this runs from a server reply.
            Intent intent = new Intent(MyApplication.getApplication(), MainWidget.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            MyApplication.getApplication().sendBroadcast(intent);
        }
    }
    /**
     * With infiniteMore true the received users are appended to the deck; with false they replace
     * the shared list and the deck is rebuilt. A status other than 1 shows the empty view; network
     * errors show an error dialog only while the fragment is attached.
     */
    final void getUpdateUserList (final boolean infiniteMore) {
        API.getIntroduceList(getActivity(), AppData.getInstance().getUser().getMem_no(), AppData.getInstance().getUser().getGender(), new Handler() {
            public void handleMessage(Message msg) {
                // Stores the current date in AppData whenever a reply arrives.
                AppData.getInstance().setLocalDate(CommonUtil.getNowDate());

                IntroduceUserResponse introduceUserResponse = new Gson().fromJson(msg.obj.toString(), IntroduceUserResponse.class);
                if (introduceUserResponse.getStatus() == 1) {
                    if (infiniteMore) {
                        if (introduceUserResponse.getList() != null) {
                            addUserListView(introduceUserResponse.getList());
                        }
                    } else {
                        TotalSlideUserList.getInstance().setUserList(introduceUserResponse.getList());
                        updateUserListView();
                    }
                } else {
                    noListViewVisible();
                }
            }
        }, new Handler() {
            public void handleMessage(Message msg) {
                if (isAdded()) {
                    ((BaseActivity)getActivity()).showErrorDialog(msg);
                }
            }
        });
    }

    /**
     * Requests an extra batch of users of the given type, used after a purchase in the more-users
     * dialog. Unlike getUpdateUserList, the reply's status is not checked: any non-null list is
     * appended.
     */
    final void getAddUserList (String introduceType) {
        API.setIntroduce(getActivity(), AppData.getInstance().getUser().getMem_no(), AppData.getInstance().getUser().getGender(), introduceType, new Handler() {
            public void handleMessage(Message msg) {
                AppData.getInstance().setLocalDate(CommonUtil.getNowDate());

                IntroduceUserResponse introduceUserResponse = new Gson().fromJson(msg.obj.toString(), IntroduceUserResponse.class);
                if (introduceUserResponse.getList() != null) {
                    addUserListView(introduceUserResponse.getList());
                }
            }
        }, new Handler() {
            public void handleMessage(Message msg) {
                if (isAdded()) {
                    ((BaseActivity)getActivity()).showErrorDialog(msg);
                }
            }
        });
    }

    /**
     * Sends the like or pass choice for the swiped card, then updates the visible card at once
     * without waiting for the reply. The reply handler updates the shared list: infinite mode
     * drops its first entry, and otherwise the entry at the check count is marked checked and bar
     * and counter are redrawn.
     */
    final void callCardSwipeResult(final int position, boolean isLike) {
        String choice = isLike ? "good" : "nogood";
        API.choiceUpdate(MyApplication.getApplication(), AppData.getInstance().getUser().getMem_no(), adapter.getItem(position).getMem_no(), choice, new Handler() {
            public void handleMessage(Message msg) {
                if (isInfinite) {
                    // In infinite mode, more users are fetched once the swiped position is within
                    // four cards of the adapter's end; e.g. with 10 cards, swiping position 6 (6 +
                    // 1 >= 7) triggers the fetch. An answer arriving after the screen was left
                    // fetches nothing: the deck is loaded again when it is shown.
                    if (isAdded() && position + 1 >= adapter.getCount() - 3) {
                        // few cards left: fetch more users
                        getUpdateUserList(true);
                    }
                    TotalSlideUserList.getInstance().getUserList().remove(0);
                } else {
                    // Marks the shared-list entry at index getCheckCount() as checked, then
                    // redraws the bar and counter from the new check count.
                    TotalSlideUserList.getInstance().getUserList().get(TotalSlideUserList.getInstance().getCheckCount()).setChecked(true);
                    setPercentView(TotalSlideUserList.getInstance().getCheckCount() + 1, TotalSlideUserList.getInstance().getUserList().size());
                    setCountView(TotalSlideUserList.getInstance().getCheckCount() + 1, TotalSlideUserList.getInstance().getUserList().size());
                }
                // After each successful choice the list is saved to AppData and the widget is told
                // to refresh.
                AppData.getInstance().setTodayUserList(TotalSlideUserList.getInstance().userList);

                Intent intent = new Intent(MyApplication.getApplication(), MainWidget.class);
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                MyApplication.getApplication().sendBroadcast(intent);
            }
        }, new Handler() {
            public void handleMessage(Message msg) {
                if (isAdded()) {
                    ((BaseActivity)getActivity()).showErrorDialog(msg);
                }
            }
        });

        // If a card follows the swiped one it becomes visibleUser and its photo the background;
        // e.g. with 5 cards, swiping position 3 shows position 4, and swiping position 4 empties
        // the deck.
        if (position + 1 <= adapter.getCount() - 1) {
            visibleUser = adapter.getItem((position + 1));
            MainActivity.getInstance().setSlideBackground(adapter.getItem(position + 1).getMem_mphoto());
            noListViewGone();
        } else {
            visibleUser = null;
            MainActivity.getInstance().setSlideBackground(null);
            noListViewVisible();

            // With the deck empty, the more-users dialog opens after one second, but only if the
            // slide-to-couple tab is still the current one in MainActivity by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (MainActivity.FRAGMENT_NOW_STATE == MainActivity.FRAGMENT_SLIDE_TO_COUPLE) {
                        showRequestMoreUser();
                    }
                }
            }, 1000);
        }
    }

    /**
     * Index into the unchecked users of the next card to add; updateUserListView resets it to 0
     * before starting the handler.
     */
    int cardIndex;
    /**
     * Adds one card per message and queues the next message, stopping once cardIndex reaches the
     * number of unchecked users or the fragment's view is destroyed. The first three cards
     * (indexes 0 to 2) are spaced CARD_ADD_DELAY_TIME apart; from index 3 on, each message queues
     * the next without a delay.
     */
    Handler cardUpdateHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (SlideToCoupleFragment.getInstance() != null && cardIndex < TotalSlideUserList.getInstance().getNotCheckUserList().size()) {
                switch (cardIndex) {
                    case 0:
                        adapter.addData(TotalSlideUserList.getInstance().getNotCheckUserList().get(cardIndex));
                        cardUpdateHandler.sendEmptyMessageDelayed(0, CARD_ADD_DELAY_TIME);
                        // The first card added is the top card, so it becomes visibleUser.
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
                    default :
                        adapter.addData(TotalSlideUserList.getInstance().getNotCheckUserList().get(cardIndex));
                        cardUpdateHandler.sendEmptyMessage(0);
                        break;
                }
                cardIndex++;
            }
        }
    };
    /**
     * Sets the progress bar's width to the fraction checkCount/totalCount of the full bar; e.g. 3
     * of 10 on a 300 px bar gives 90 px. Nothing changes in infinite mode or when checkCount
     * exceeds totalCount, and a zero count gives an empty bar.
     */
    final void setPercentView (final int checkCount, int totalCount) {
        try {
            if (checkCount <= totalCount && !isInfinite) {
                float maxWidth = 0;
                if (checkCount > 0 && totalCount > 0) {
                    maxWidth = (float)checkCount / totalCount;
                }
                final int percentWidth = (int)(maxWidth * ivGraphTotal.getMeasuredWidth());

                // Any exception, such as getActivity() returning null once the fragment is
                // detached, is caught below and printed, leaving the bar unchanged.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams layoutParams = ivGraphPercent.getLayoutParams();
                        layoutParams.width = percentWidth;
                        layoutParams.height = CommonUtil.dpToPx(3);
                        ivGraphPercent.setLayoutParams(layoutParams);
                    }
                });
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes "current/total" with the current number in a teal colour and "/total" in white; it is
     * skipped when checkCount exceeds totalCount.
     */
    final void setCountView (int checkCount, int totalCount) {
        if (checkCount <= totalCount) {
            tvCount.setText(Html.fromHtml("<font color=\"#37e1bb\">" + checkCount + "</font><font color=\"#ffffff\">/" + totalCount + "</font>"));
        }
    }

    /**
     * Switches the header to infinite mode: the counter and point marker are hidden, the infinite
     * icon is shown, and the progress bar is stretched to the full width of ivGraphTotal.
     */
    final void setInfiniteView () {
        isInfinite = true;
        tvCount.setVisibility(View.GONE);
        ivGraphPoint.setVisibility(View.GONE);
        ivGraphInfinite.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = ivGraphPercent.getLayoutParams();
        layoutParams.width = ivGraphTotal.getMeasuredWidth();
        layoutParams.height = CommonUtil.dpToPx(3);
        ivGraphPercent.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(IntroduceUser introduceUser) {

    }

    /**
     * Passes the image URL on to MainActivity, which draws the slide background.
     */
    @Override
    public void setBackgroundImg(String imgUrl) {
        MainActivity.getInstance().setSlideBackground(imgUrl);
    }

    /**
     * Kept in a field so the check below can avoid opening a second dialog while one is showing,
     * and so the dismiss listener can read what was chosen.
     */
    RequestMoreUserDialog requestMoreUserDialog;
    /**
     * Only users whose gender is "M" get the purchase dialog; for others the call does nothing.
     */
    public void showRequestMoreUser () {
        if (requestMoreUserDialog == null || !requestMoreUserDialog.isShowing()) {
            if (AppData.getInstance().getUser().getGender().equals("M")) {
                requestMoreUserDialog = new RequestMoreUserDialog(getActivity());
                requestMoreUserDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (requestMoreUserDialog.isOk()) {
                            // The 20-user pack (20 coins) maps to type "1" and the 50-user pack (45
                            // coins) to type "2"; any other value or a cancelled dialog requests
                            // nothing.
                            if (requestMoreUserDialog.isItem() == CoinItem.MORE_USER_20) {
                                getAddUserList("1");
                            } else if (requestMoreUserDialog.isItem() == CoinItem.MORE_USER_50) {
                                getAddUserList("2");
                            }
                        }
                    }
                });
                requestMoreUserDialog.show();
            }
        }
    }

    /**
     * Shows the empty-list view and turns the chat button into a "more" button; nothing happens if
     * the fragment is not attached.
     */
    final void noListViewVisible() {
        try {
            if (isAdded()) {
                noListContainer.setVisibility(View.VISIBLE);
                btnchaticon.setImageResource(R.drawable.chat_btn_02_icon);
                btnchattv.setText(getString(R.string.btn_more));

            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Hides the empty-list view and restores the chat icon and text; the opposite of
     * noListViewVisible.
     */
    final void noListViewGone() {
        try {
            if (isAdded()) {
                noListContainer.setVisibility(View.GONE);

                btnchaticon.setImageResource(R.drawable.chat_btn_01_icon);
                btnchattv.setText(getString(R.string.btn_chat));

            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A back press on this screen opens MainActivity's exit dialog instead of going back.
     */
    @Override
    public void onBackPressed() {
        MainActivity.getInstance().callExitDialog();
    }
}
