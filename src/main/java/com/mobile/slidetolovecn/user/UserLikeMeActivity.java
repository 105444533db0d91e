/*
 * Shows, in a three-column grid, the users returned by the choice-me list API, paged through the
 * adapter. onCreate sets up the title bar, swipe-to-refresh and adapter callbacks, then loads the
 * first page; getUserList is called again on refresh and when the adapter asks for more. Tapping
 * an entry that needs an item opens a purchase dialog and calls buyItem; otherwise the user's
 * profile opens with LIKE status. When launched from a notification, onDestroy asks MainActivity
 * to update one of its tabs.
 */
package com.mobile.slidetolovecn.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.BaseActivity;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.adapter.UserLikeMeAdapter;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.dialog.CommonAlertDialog;
import com.mobile.slidetolovecn.dialog.RequestMoreLikeMeDialog;
import com.mobile.slidetolovecn.main.MainActivity;
import com.mobile.slidetolovecn.model.IntroduceUser;
import com.mobile.slidetolovecn.response.IntroduceUserResponse;
import com.mobile.slidetolovecn.type.ProfileViewType;
import com.mobile.slidetolovecn.util.CommonUtil;

import org.json.JSONObject;

import java.util.ArrayList;

public class UserLikeMeActivity extends BaseActivity {
    // UI Variables
    private TextView tvcontent;
    /**
     * Shown only when a load returns nothing and the adapter holds no items; hidden after any
     * non-empty page.
     */
    TextView tvnodata;
    private RecyclerView recyclerview;

    // List
    private ArrayList<IntroduceUser> userList;
    UserLikeMeAdapter adapter;

    /**
     * Passed to CommonUtil.updateUIforVisibleAdapter each time items are added or the blur is
     * released.
     */
    ImageView dumpview;
    SwipeRefreshLayout swipelayout;
    /**
     * Set by the refresh listener and cleared by the next success response, whether or not that
     * response has items; it chooses whether new items start at position 0 or are appended.
     */
    boolean isSwipeRefresh;

    /**
     * Comes from the "notification" intent extra and is read only in onDestroy.
     */
    private boolean bNotification = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_like_me);

        tvnodata = (TextView) findViewById(R.id.tv_no_data);
        swipelayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        recyclerview = (RecyclerView) findViewById(R.id.recycler_view);

        dumpview = (ImageView) findViewById(R.id.dumpview);
        tvcontent = (TextView) findViewById(R.id.tv_content);

        // title bar
        RelativeLayout relTitle = (RelativeLayout) findViewById(R.id.titlebar_container);
        final ImageView leftIcon = (ImageView) relTitle.findViewById(R.id.left_icon);
        final ImageView rightIcon = (ImageView) relTitle.findViewById(R.id.right_icon);
        final ImageView topIcon = (ImageView) relTitle.findViewById(R.id.top_icon);
        final TextView topTitle = (TextView) relTitle.findViewById(R.id.top_title);
        leftIcon.setVisibility(View.GONE);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rightIcon.setImageResource(R.drawable.x_btn_selector);
        topTitle.setVisibility(View.VISIBLE);
        topTitle.setText(getString(R.string.common_view_19));
        topIcon.setVisibility(View.GONE);

        // Handed to the adapter's constructor below; items are then added through the adapter
        // rather than this list.
        userList = new ArrayList<>();

        // The listener dereferences adapter, which is assigned further down; it works because
        // refresh fires on a later user gesture.
        swipelayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isSwipeRefresh = true;
                // Clearing first lets the refresh branch of getUserList insert the new page from
                // position 0.
                adapter.clear();
                getUserList();
            }
        });

        Intent i = getIntent();
        if (i.hasExtra("notification")) {
            // The extra is read only when present, so bNotification otherwise keeps its false
            // default.
            bNotification = i.getBooleanExtra("notification", false);
        }

        recyclerview.setHasFixedSize(true);
        // Must exist before getUserList, which reads adapter.getPage() for the request.
        adapter = new UserLikeMeAdapter(this, userList);
        adapter.setUserLikeMeAdapterListener(new UserLikeMeAdapter.UserLikeMeAdapterListener() {
            @Override
            public void onClick(IntroduceUser item) {
                // need_item is copied from the response onto every item in getUserList, so the
                // whole list takes one path or the other.
                if (item.isNeed_item()) {
                    final RequestMoreLikeMeDialog dialog = new RequestMoreLikeMeDialog(UserLikeMeActivity.this);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dlg) {
                            // A purchase is attempted only when the dialog was confirmed and an
                            // item was chosen; cancelling just dismisses.
                            if (dialog.isOk() && dialog.getSelectItem() != null) {
                                API.buyItem(UserLikeMeActivity.this, AppData.getInstance().getUser().getMem_no(), dialog.getSelectItem().getItem_no(), new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        JSONObject jsonObj = (JSONObject) msg.obj;
                                        try {
                                            // The success handler acts only when the response
                                            // carries errmsg, showing it in a dialog with the
                                            // cancel button hidden; dismissing that dialog calls
                                            // releaseBlur.
                                            if (jsonObj.isNull("errmsg") == false) {
                                                CommonAlertDialog commonAlertDialog = new CommonAlertDialog(UserLikeMeActivity.this, getString(R.string.app_name), jsonObj.getString("errmsg"),
                                                        getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
                                                commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss(DialogInterface dialog) {
                                                        releaseBlur();
                                                    }
                                                });
                                                commonAlertDialog.setShowCancelBtn(false);
                                                commonAlertDialog.show();
                                            }
                                        } catch (Exception e) {
                                            // Failures reading the JSON are printed and otherwise
                                            // ignored.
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
                        }
                    });
                    dialog.show();
                } else {
                    // The profile screen receives the clicked member number and LIKE as its
                    // status.
                    Intent intent = new Intent(UserLikeMeActivity.this, UserProfileActivity.class);
                    intent.putExtra("dst_Mem_no", item.getMem_no());
                    intent.putExtra("status", ProfileViewType.LIKE);
                    startActivity(intent);
                }
            }

            @Override
            public void moreLoad() {
                getUserList();
            }
        });

        recyclerview.setAdapter(adapter);
        // Three items per row.
        recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        getUserList();
    }

    /*
     * get user list
     */
    final void getUserList() {
        // The page number is sent as a string; the first handler runs on success and the second on
        // failure.
        API.choiceMeList(this, AppData.getInstance().getUser().getMem_no(), String.valueOf(adapter.getPage()), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Gson gson = new Gson();
                // The raw response object is converted to its string form and parsed with Gson.
                IntroduceUserResponse response = gson.fromJson(msg.obj.toString(), IntroduceUserResponse.class);
                if (response.getList() != null && response.getList().size() > 0) {

                    // The refresh path: onRefresh already cleared the adapter, so items go into
                    // positions 0 to n-1 and the spinner stops.
                    if (isSwipeRefresh) {
                        isSwipeRefresh = false;
                        swipelayout.setRefreshing(false);
                        for (int i = 0; i < response.getList().size(); i++) {
                            response.getList().get(i).setNeed_item(response.isNeed_item());
                            adapter.add(response.getList().get(i), i);
                        }
                    } else if (adapter.getItemCount() > 0) {
                        int nSize = adapter.getItemCount();
                        for (int i = nSize; i < (nSize + response.getList().size()); i++) {
                            response.getList().get(i - nSize).setNeed_item(response.isNeed_item());
                            adapter.add(response.getList().get(i - nSize), i);
                        }
                    } else {
                        // First load into an empty adapter, positions 0 to n-1.
                        for (int i = 0; i < response.getList().size(); i++) {
                            response.getList().get(i).setNeed_item(response.isNeed_item());
                            adapter.add(response.getList().get(i), i);
                        }
                    }

                    CommonUtil.updateUIforVisibleAdapter(dumpview);

                    // A page of at least 30 means more may exist. Example: 30 received sets
                    // existMore and page + 1; 29 clears existMore. If the last page is exactly 30,
                    // the next request returns nothing and the else branch below clears existMore.
                    if (response.getList().size() >= 30) {
                        adapter.setExistMore(true);
                        adapter.setPage(adapter.getPage() + 1);
                    } else {
                        adapter.setExistMore(false);
                    }
                    tvnodata.setVisibility(View.GONE);
                } else {
                    // A null or empty list stops the spinner and ends paging; the no-data text
                    // appears only if nothing was loaded before.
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
                // Failure shows the error dialog; isSwipeRefresh and the refresh spinner are left
                // unchanged on this path.
                showErrorDialog(msg);
            }
        });
    }

    /**
     * Clears the adapter's blur state, then refreshes through dumpview as after a load.
     */
    final void releaseBlur() {
        adapter.releaseBlur();
        CommonUtil.updateUIforVisibleAdapter(dumpview);
    }

    @Override
    protected void onDestroy() {
        // Only when opened from a notification, and only if MainActivity still exists and is not
        // finishing, is it told to update the FRAGMENT_SLIDE_TO_COUPLE tab; this runs before
        // super.onDestroy.
        if (bNotification && MainActivity.getInstance() != null) {
            if (MainActivity.getInstance().isFinishing() == false) {
                MainActivity.getInstance().updateTableFragment(MainActivity.FRAGMENT_SLIDE_TO_COUPLE);
            }
        }
        super.onDestroy();
    }
}
