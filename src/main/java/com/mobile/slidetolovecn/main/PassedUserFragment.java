/*
 * Shows a three-column grid of members from the server's choice list, switching between a LIKE tab
 * and a PASS tab that share one adapter. STATUS holds the current tab, and every load goes through
 * getUserList, which asks API.choiceList for one page and hands the parsed list to addItems.
 * addItems either replaces the list after a swipe refresh or appends to it, then moves the
 * adapter's page forward when a full page of 30 came back. The adapter's moreLoad callback asks
 * for that next page. Opening a profile returns through onActivityResult, which resets the grid to
 * the LIKE tab.
 */
package com.mobile.slidetolovecn.main;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.BaseActivity;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.adapter.PassedUserAdapter;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.model.IntroduceUser;
import com.mobile.slidetolovecn.response.IntroduceUserResponse;
import com.mobile.slidetolovecn.type.ProfileViewType;
import com.mobile.slidetolovecn.user.UserLikeMeActivity;
import com.mobile.slidetolovecn.user.UserProfileActivity;
import com.mobile.slidetolovecn.util.CommonUtil;
import com.mobile.slidetolovecn.widget.CustomRecyclerView;

import java.util.ArrayList;

public class PassedUserFragment extends Fragment implements MainActivity.MainActivityListener{
    /**
     * Request code for the profile screen; onActivityResult acts only on this value.
     */
    private static final int REQUEST_PROFILE_VIEW = 99;
    private Context context;

    TextView tvnodata;

    PassedUserAdapter adapter;
    private CustomRecyclerView recyclerview;
    private ArrayList<IntroduceUser> userList;
    /**
     * Set by a swipe refresh and cleared once a response or error arrives; addItems reads it to
     * choose between replacing the list with addAll and inserting items one at a time.
     */
    boolean isSwipeRefresh;
    SwipeRefreshLayout swipelayout;
    private RelativeLayout titlebarContainer;
    private TextView tvcontent,tvpass,tvlike;
    private ImageView statusbar;

    private ImageView dumpView;
    /**
     * Current tab, ProfileViewType.LIKE or PASS, read by every load and passed to the profile
     * screen; getUserList sends no request for any other value.
     */
    int STATUS=0;
    ImageView btnlikeme;
    private ImageView statusBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View v = inflater.inflate(R.layout.fragment_passed_user, container, false);
        tvnodata=(TextView)v.findViewById(R.id.tv_no_data);
        dumpView = (ImageView)v.findViewById(R.id.dumpview);
        btnlikeme = (ImageView)v.findViewById(R.id.btn_like_me);

        swipelayout = (SwipeRefreshLayout)v.findViewById(R.id.swipe_layout);
        recyclerview = (CustomRecyclerView)v.findViewById(R.id.recycler_view);
        tvcontent = (TextView)v.findViewById(R.id.tv_content);
        tvpass = (TextView)v.findViewById(R.id.tv_pass);
        tvlike = (TextView)v.findViewById(R.id.tv_like);
        statusbar = (ImageView)v.findViewById(R.id.status_bar);
        context = getActivity();
        MainActivity.getInstance().setMainActivityListener(this);
        statusBar = (ImageView)v.findViewById(R.id.status_bar);

        titlebarContainer = (RelativeLayout)v.findViewById(R.id.titlebar_container);
        ImageView leftBtn = (ImageView)titlebarContainer.findViewById(R.id.left_icon);
        ImageView rightBtn = (ImageView)titlebarContainer.findViewById(R.id.right_icon);
        ImageView titleIcon = (ImageView)titlebarContainer.findViewById(R.id.top_icon);
        TextView titleText = (TextView)titlebarContainer.findViewById(R.id.top_title);
        leftBtn.setVisibility(View.GONE);
        rightBtn.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        titleIcon.setVisibility(View.VISIBLE);

        titleIcon.setImageResource(R.drawable.logo_02);

        // Below API 19 the status-bar spacer is hidden; from 19 up it is resized to the height
        // CommonUtil reports for the system status bar.
        if (Build.VERSION.SDK_INT < 19){
            statusBar.setVisibility(View.GONE);
        }else{
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.getStatusBarHeight());
            statusBar.setLayoutParams(params);
            statusBar.setVisibility(View.VISIBLE);
        }

        // Empty backing list handed to the adapter below; rows arrive only through addItems.
        userList = new ArrayList<>();

        final Animation animSlideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.menu_slide_in_bottom);
        final Animation animSlideOut = AnimationUtils.loadAnimation(getActivity(), R.anim.menu_slide_out_bottom);

        // The listener reads adapter, which is assigned further down; this is fine because it runs
        // only on a later pull-to-refresh.
        swipelayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Set before the request so addItems stops the spinner; clear() plus initPage()
                // restarts paging for the current tab.
                isSwipeRefresh = true;
                adapter.clear();
                getUserList(STATUS, adapter.initPage());
            }
        });

        recyclerview.setHasFixedSize(true);
        adapter = new PassedUserAdapter(getActivity(), userList, R.layout.adapter_passed_user);
        // The adapter reports two events: a tapped cell, which opens that member's profile, and
        // reaching the end of the list, which loads adapter.getPage().
        adapter.setPassedUserAdapterListener(new PassedUserAdapter.PassedUserAdapterListener() {
            @Override
            public void onClick(IntroduceUser item) {
                Intent in = new Intent(getActivity(), UserProfileActivity.class);
                in.putExtra("dst_Mem_no", item.getMem_no());
                in.putExtra("status", STATUS);
                startActivityForResult(in, REQUEST_PROFILE_VIEW);
            }
            @Override
            public void moreLoad(){
                // getPage() already points at the next page, because addItems advanced it after
                // the last full page.
                getUserList(STATUS, adapter.getPage());
            }
        });
        recyclerview.setAdapter(adapter);
        recyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        // The like-me button hides on downward scrolls and reappears on upward ones; the
        // visibility checks keep a repeated event in the same direction from restarting the
        // animation.
        recyclerview.setOnScrollEventListener(new CustomRecyclerView.ScrollEventListener(){
            @Override
            public void onReciveScroll(boolean goingDown) {
                if(goingDown){
                    if(btnlikeme.getVisibility()==View.VISIBLE) {
                        btnlikeme.startAnimation(animSlideOut);
                        btnlikeme.setVisibility(View.GONE);
                    }
                }else{
                    if(btnlikeme.getVisibility()==View.GONE) {
                        btnlikeme.startAnimation(animSlideIn);
                        btnlikeme.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        btnlikeme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(getActivity(),UserLikeMeActivity.class);
                startActivity(in);
            }
        });

        tvlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLikeView();
            }
        });
        tvpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPassView();
            }
        });
        // LIKE is the starting tab; without a login no request is made and only the no-data text
        // shows.
        STATUS=ProfileViewType.LIKE;
        if (!AppData.getInstance().getUser().isLogin()) {
            tvnodata.setVisibility(View.VISIBLE);
        } else {
            getUserList(STATUS, adapter.initPage());
        }
        return v;
    }

    /**
     * Does nothing if LIKE is already showing; otherwise recolours both tab labels, changes the
     * caption, empties the adapter and loads page initPage() of the LIKE list. The like-me button
     * is shown again even if scrolling had hidden it.
     */
    final void setLikeView(){
        if(STATUS!=ProfileViewType.LIKE) {
            STATUS=ProfileViewType.LIKE;
            tvlike.setTextColor(getResources().getColor(R.color.color_ffffff));
            tvpass.setTextColor(getResources().getColor(R.color.color_1c8e75));

            tvcontent.setText(getString(R.string.common_view_5));
            adapter.clear();
            getUserList(STATUS,adapter.initPage());
            btnlikeme.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of setLikeView for the PASS tab, with the label colours swapped and a different
     * caption.
     */
    final void setPassView(){
        if(STATUS!=ProfileViewType.PASS) {
            STATUS=ProfileViewType.PASS;

            tvlike.setTextColor(getResources().getColor(R.color.color_1c8e75));
            tvpass.setTextColor(getResources().getColor(R.color.color_ffffff));

            tvcontent.setText(getString(R.string.common_view_6));
            adapter.clear();
            getUserList(STATUS,adapter.initPage());
            btnlikeme.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests one page of the list for status. A logged-out user gets no request and only has the
     * refresh spinner stopped. PASS asks choiceList with "nogood" and LIKE with "good"; the page
     * number goes as a string.
     */
    final void getUserList(int status, int page){
        if (!AppData.getInstance().getUser().isLogin()){
            isSwipeRefresh = false;
            swipelayout.setRefreshing(false);
        }else {
            if (status == ProfileViewType.PASS) {
                API.choiceList(getActivity(), AppData.getInstance().getUser().getMem_no(), "nogood", String.valueOf(page), new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // msg.obj is parsed as JSON into IntroduceUserResponse; a null list means
                        // no more pages.
                        IntroduceUserResponse response = new Gson().fromJson(msg.obj.toString(), IntroduceUserResponse.class);
                        if (response.getList() != null) {
                            addItems(response.getList());
                        } else {
                            isSwipeRefresh = false;
                            swipelayout.setRefreshing(false);
                            adapter.setExistMore(false);
                            // The no-data text appears only when nothing has been loaded at all,
                            // so an empty later page leaves earlier rows on screen.
                            if (adapter.getItemCount() == 0) {
                                tvnodata.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // The error handler touches the activity only while the fragment is still
                        // attached; getActivity() is cast to BaseActivity to show the error
                        // dialog.
                        if (isAdded()) {
                            isSwipeRefresh = false;
                            swipelayout.setRefreshing(false);
                            ((BaseActivity) getActivity()).showErrorDialog(msg);
                        }
                    }
                });
            }

            if (status == ProfileViewType.LIKE) {
                API.choiceList(getActivity(), AppData.getInstance().getUser().getMem_no(), "good", String.valueOf(page), new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        IntroduceUserResponse response = new Gson().fromJson(msg.obj.toString(), IntroduceUserResponse.class);
                        if (response.getList() != null) {
                            addItems(response.getList());
                        } else {
                            isSwipeRefresh = false;
                            swipelayout.setRefreshing(false);
                            adapter.setExistMore(false);
                            if (adapter.getItemCount() == 0) {
                                tvnodata.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (isAdded()) {
                            isSwipeRefresh = false;
                            swipelayout.setRefreshing(false);
                            ((BaseActivity) getActivity()).showErrorDialog(msg);
                        }
                    }
                });
            }
        }
    }

    /**
     * After a swipe refresh the whole list goes in with addAll; otherwise each new item is
     * inserted at the end, after the rows already present.
     */
    final void addItems(ArrayList<IntroduceUser> introduceUsers){
        if(isSwipeRefresh) {
            isSwipeRefresh = false;
            swipelayout.setRefreshing(false);
            adapter.addAll(introduceUsers);
        } else {
            if (adapter.getItemCount() > 0) {
                int itemCount = adapter.getItemCount();
                // Each new item is placed after the existing rows; for example 30 rows present and
                // 30 new ones put items 0..29 at positions 30..59.
                for (int i = itemCount; i < introduceUsers.size()+itemCount; i++) {
                    adapter.add(introduceUsers.get(i-itemCount), i);
                }
            } else {
                for (int i = 0; i < introduceUsers.size(); i++) {
                    adapter.add(introduceUsers.get(i), i);
                }
            }
        }
        CommonUtil.updateUIforVisibleAdapter(dumpView);
        // 30 is taken as a full page: 30 or more items turn more-loading on and advance the page,
        // for example page 1 to 2, while 12 items turn it off.
        if (introduceUsers.size() >= 30) {
            adapter.setExistMore(true);
            adapter.setPage(adapter.getPage()+1);
        } else {
            adapter.setExistMore(false);
        }
        // Any successful response with a list hides the no-data text, even when the list is empty.
        tvnodata.setVisibility(View.GONE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the profile screen with this code goes through setLikeView, which
        // reloads only if the PASS tab was showing.
        if (requestCode == REQUEST_PROFILE_VIEW){
            setLikeView();
        }
    }

    /**
     * Back press on this tab opens the main activity's exit dialog.
     */
    @Override
    public void onBackPressed() {
        MainActivity.getInstance().callExitDialog();
    }
}
