/*
 * Shows the member's owned coin and item counts at the top and swaps one of three fragments (item
 * shop, purchase history, use history) into R.id.fragment_container below. onCreate wires the
 * title bar and three tab labels to updateTableFragment. That method replaces the fragment,
 * recolors the tabs and records the choice in the static FRAGMENT_NOW_STATE, so a recreated
 * activity reopens the last tab. onResume calls getItemChk every time the screen comes back,
 * reloading the counts from the server into the four count labels.
 */
package com.mobile.slidetolovecn.setting;

import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.BaseActivity;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.data.AppData;

import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Activity, 아이템, 사용 내역, 구매 내역
 */
public class SettingPaymentActivity extends BaseActivity {

    /**
     * Four count labels filled by getItemChk, plus three tab labels that act as buttons; the
     * selected tab is drawn in color_ffffff and the others in color_1c8e75.
     */
    TextView tvownvideo, tvownlike, tvownchat, tvowncoin, btnuselist, btnpurchaselist, btnitem;

    private Context mContext;

    //프래그먼트
    public static final int FRAGMENT_ITEM = 1;
    public static final int FRAGMENT_PURCHASE_LIST = 2;
    public static final int FRAGMENT_USE_LIST = 3;
    /**
     * Static, so it outlives this activity instance for the life of the process and starts at
     * FRAGMENT_ITEM; onCreate opens this tab, and updateTableFragment overwrites it only when it
     * actually switches fragments.
     */
    public static int FRAGMENT_NOW_STATE = 1;
    /**
     * Each fragment is created once per activity in onCreate and reused on every tab switch;
     * isAdded on these instances tells updateTableFragment which tab is already showing.
     */
    private SettingPaymentItemFragment settingPaymentItemFragment;
    private SettingPaymentPurchaseListFragment settingPaymentPurchaseListFragment;
    private SettingPaymentUseListFragment settingPaymentUseListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        setContentView(R.layout.activity_setting_payment);

        //layout들
        tvownvideo = (TextView) findViewById(R.id.tv_own_video);
        tvownlike = (TextView) findViewById(R.id.tv_own_like);
        tvownchat = (TextView) findViewById(R.id.tv_own_chat);
        tvowncoin = (TextView) findViewById(R.id.tv_own_coin);
        btnuselist = (TextView) findViewById(R.id.btn_use_list);
        btnpurchaselist = (TextView) findViewById(R.id.btn_purchase_list);
        btnitem = (TextView) findViewById(R.id.btn_item);

        //타이틀바
        RelativeLayout titlebarContainer = (RelativeLayout) findViewById(R.id.titlebar_container);
        ImageView titlebarLeftIcon = (ImageView) titlebarContainer.findViewById(R.id.left_icon);
        ImageView titlebarRightIcon = (ImageView) titlebarContainer.findViewById(R.id.right_icon);
        ImageView titlebarTopIcon = (ImageView) titlebarContainer.findViewById(R.id.top_icon);
        TextView titlebarTopTitle = (TextView) titlebarContainer.findViewById(R.id.top_title);

        titlebarLeftIcon.setVisibility(View.VISIBLE);
        titlebarLeftIcon.setImageResource(R.drawable.top_btn_back_selector);
        titlebarLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon behaves like the system back key.
                onBackPressed();
            }
        });

        titlebarRightIcon.setVisibility(View.GONE);
        titlebarTopTitle.setVisibility(View.VISIBLE);
        titlebarTopTitle.setText(getString(R.string.setting_payment));
        titlebarTopIcon.setVisibility(View.GONE);

        //프래그먼트 설정하기
        settingPaymentItemFragment = new SettingPaymentItemFragment();
        settingPaymentPurchaseListFragment = new SettingPaymentPurchaseListFragment();
        settingPaymentUseListFragment = new SettingPaymentUseListFragment();
        //탭 버튼 클릭 리스너
        btnitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTableFragment(FRAGMENT_ITEM);
            }
        });
        btnpurchaselist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTableFragment(FRAGMENT_PURCHASE_LIST);
            }
        });
        btnuselist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTableFragment(FRAGMENT_USE_LIST);
            }
        });
        //마지막으로 선택된 탭부터
        updateTableFragment(FRAGMENT_NOW_STATE);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on first show and on every return, for example after a purchase dialog started from
        // the item tab closes, so the counts reflect the latest server values.
        getItemChk();

    }

    /**
     * 아이템, 구매 내역, 사용 내역 탭 이동
     *
     * @param position 탭 번호
     */
    public void updateTableFragment(int position) {
        // A transaction is begun on every call but committed only when a different fragment is
        // swapped in; clicking the tab already showing, or passing a number other than 1 to 3,
        // changes nothing.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        switch (position) {
            case FRAGMENT_ITEM:
                if (!settingPaymentItemFragment.isAdded()) {
                    ft.replace(R.id.fragment_container, settingPaymentItemFragment);
                    // commitAllowingStateLoss lets the switch go through even after the activity
                    // state has been saved, at the cost of that switch possibly not being
                    // restored.
                    ft.commitAllowingStateLoss();

                    // Selected tab turns white and the other two take color_1c8e75; each case
                    // repeats this with the white tab moved.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnitem.setTextColor(getResources().getColor(R.color.color_ffffff));
                            btnpurchaselist.setTextColor(getResources().getColor(R.color.color_1c8e75));
                            btnuselist.setTextColor(getResources().getColor(R.color.color_1c8e75));
                        }
                    });
                    // Set only after a real switch, so the static always names the tab actually on
                    // screen.
                    FRAGMENT_NOW_STATE = FRAGMENT_ITEM;
                }
                break;
            case FRAGMENT_PURCHASE_LIST:
                if (!settingPaymentPurchaseListFragment.isAdded()) {
                    ft.replace(R.id.fragment_container, settingPaymentPurchaseListFragment);
                    ft.commitAllowingStateLoss();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnitem.setTextColor(getResources().getColor(R.color.color_1c8e75));
                            btnpurchaselist.setTextColor(getResources().getColor(R.color.color_ffffff));
                            btnuselist.setTextColor(getResources().getColor(R.color.color_1c8e75));
                        }
                    });
                    FRAGMENT_NOW_STATE = FRAGMENT_PURCHASE_LIST;
                }
                break;
            case FRAGMENT_USE_LIST:
                if (!settingPaymentUseListFragment.isAdded()) {
                    ft.replace(R.id.fragment_container, settingPaymentUseListFragment);
                    ft.commitAllowingStateLoss();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnitem.setTextColor(getResources().getColor(R.color.color_1c8e75));
                            btnpurchaselist.setTextColor(getResources().getColor(R.color.color_1c8e75));
                            btnuselist.setTextColor(getResources().getColor(R.color.color_ffffff));
                        }
                    });
                    FRAGMENT_NOW_STATE = FRAGMENT_USE_LIST;
                }
                break;
        }
    }

    /**
     * 소장 아이템 내역 받기
     */
    private void getItemChk() {
        // Asks the server for the logged-in member's holdings; the first handler gets the JSON on
        // success, while the second gets failures and ignores them, leaving the labels as they
        // were.
        API.itemChk(this, AppData.getInstance().getUser().getMem_no(), false, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                JSONObject jobj = (JSONObject) msg.obj;
                try {
                    // All four fields are read before any label is set, so a missing key throws
                    // JSONException and no label changes.
                    String mem_coin = jobj.getString("mem_coin");
                    String mem_item = jobj.getString("mem_item");
                    String mem_item_view = jobj.getString("mem_item_view");
                    String mem_item_video = jobj.getString("mem_item_video");
                    // Values arrive as strings; a non-numeric one throws NumberFormatException,
                    // which the catch only logs, leaving that label and the ones after it
                    // unchanged. Example: mem_coin "1234567" is formatted with US grouping as
                    // "1,234,567" before it goes into the payment_own_coin template.
                    int coin = Integer.valueOf(mem_coin);
                    tvowncoin.setText(String.format(getString(R.string.payment_own_coin), NumberFormat.getNumberInstance(Locale.US).format(coin)));
                    tvownchat.setText(String.format(getString(R.string.payment_own_chat), Integer.valueOf(mem_item)));
                    tvownlike.setText(String.format(getString(R.string.payment_own_chat), Integer.valueOf(mem_item_view)));
                    tvownvideo.setText(String.format(getString(R.string.payment_own_chat), Integer.valueOf(mem_item_video)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        });
    }
}
