/*
 * Shows a dialog-styled billing screen, built on HandaIabActivity, that lists coin items from
 * API.itemList and forwards the chosen one to StoreSelectActivity. onCreate styles the window,
 * builds a three-part coloured message, wires cancel and then requests the list. The success
 * handler builds one row per item with createItemUI, preselects the default_check index and only
 * then gives OK its listener. Radio images and name and price views are kept in parallel lists by
 * item position, which updateItemUI walks to highlight one row. selectItem is shared between row
 * taps and the OK click.
 */
package com.mobile.slidetolovecn.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.model.Item;
import com.mobile.slidetolovecn.response.ItemResponse;
import com.mobile.slidetolovecn.setting.StoreSelectActivity;
import com.mobile.slidetolovecn.util.CommonUtil;

import tordalix.app.libs.HALApplication;
import tordalix.app.libs.billing.HandaIabActivity;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 결제창
 */
public class PaymentChatActivityDialog extends HandaIabActivity {

    private TextView tvMessage;
    Context mContext;
    private Button btncancel;
    private LinearLayout itemcontainer;
    Button btnok;
    /**
     * These three lists stay aligned: index i of each belongs to the i-th row, in the order
     * createItemUI was called, and updateItemUI depends on that alignment.
     */
    private ArrayList<ImageView> arrRadio = new ArrayList<ImageView>();
    private ArrayList<TextView> arrTvName = new ArrayList<TextView>();
    private ArrayList<TextView> arrTvPrice = new ArrayList<TextView>();
    /**
     * Pay code of the most recently highlighted item; only updateItemUI sets it.
     */
    private String inAppCode;
    /**
     * Item forwarded by OK; set either by the default preselection or by a row tap, and null until
     * one of those happens.
     */
    Item selectItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists from API 21 on; HALApplication.getnStatusColor() supplies a
        // color resource id, which getResources resolves to the actual color.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int statusbar = HALApplication.getnStatusColor();
            int color = getResources().getColor(statusbar);
            window.setStatusBarColor(color);
        }
        mContext = this;
        //타이틀바를 없애고
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //배경 블러 설정
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        //배경 설정
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature above has to run before setContentView, as Android only accepts
        // feature requests before content is set.
        setFinishOnTouchOutside(false); //백그라운드 클릭 막음
        setContentView(R.layout.dialog_payment_chat);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        itemcontainer = (LinearLayout) findViewById(R.id.item_container);
        btnok = (Button) findViewById(R.id.btn_ok);
        btncancel = (Button) findViewById(R.id.btn_cancel);
        // Message is the base string, then the quoted dialog_view_96 text coloured color_3ad1b0
        // including its quotes, then dialog_view_98 coloured color_373737.
        tvMessage.setText(getString(R.string.dialog_view_97));
        String strMessage = "\"" + getString(R.string.dialog_view_96) + "\"";
        SpannableStringBuilder ssb = new SpannableStringBuilder(strMessage);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_3ad1b0)), 0, strMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMessage.append(ssb);
        strMessage = getString(R.string.dialog_view_98);
        ssb = new SpannableStringBuilder(strMessage);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_373737)), 0, strMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMessage.append(ssb);

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after all views are found because the success handler adds rows to itemcontainer
        // and wires btnok.
        getItemList();
    }

    /**
     * 코인상품 리스트 API
     */
    private void getItemList() {
        // Uses the member number of the user cached in AppData; the third argument is passed as
        // the literal "1".
        API.itemList(mContext, AppData.getInstance().getUser().getMem_no(), "1", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The response's string form is parsed with Gson into ItemResponse.
                ItemResponse response = new Gson().fromJson(msg.obj.toString(), ItemResponse.class);
                // For a missing or empty list no rows are built and btnok never gets a listener,
                // so only cancel closes the screen.
                if (response.getList() != null && response.getList().size() > 0) {
                    for (int k = 0; k <response.getList().size(); k++) {
                        createItemUI(k, response.getList().get(k));
                    }
                    // default_check is used as a list index and must be within the list size; e.g.
                    // 1 highlights and selects the second row.
                    if (response.getDefault_check() != null) {
                        updateItemUI(response.getDefault_check(), response.getList().get(response.getDefault_check()).getPay_code());
                        selectItem = response.getList().get(response.getDefault_check());
                    }
                    // Attached only after the rows exist, so OK does nothing before the list
                    // arrives.
                    btnok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent(PaymentChatActivityDialog.this, StoreSelectActivity.class);
                            // seq goes as an Integer and coin and price as strings; the dialog
                            // finishes right after starting StoreSelectActivity.
                            it.putExtra("seq", Integer.valueOf(selectItem.getItem_no()));
                            it.putExtra("coin", String.valueOf(selectItem.getUse_count()));
                            it.putExtra("price",String.valueOf(selectItem.getItem_price()));
                            startActivity(it);
                            finish();
                        }
                    });
                }
            }
        }, new Handler() {
            // List failure is ignored: no rows and no message are shown.
            @Override
            public void handleMessage(Message msg) {

            }
        });
    }

    /**
     * 코인 상품 UI 생성
     */
    final void createItemUI(final int i, final Item item) {
        // Horizontal row with 10dp padding and a 10dp top margin; its click captures this row's
        // index and item to move the highlight and selectItem.
        final LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setBackgroundResource(R.drawable.popup_text_box_selector);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setPadding(CommonUtil.dpToPx(10), CommonUtil.dpToPx(10), CommonUtil.dpToPx(10), CommonUtil.dpToPx(10));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, CommonUtil.dpToPx(10), 0, 0);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateItemUI(i, item.getPay_code());
                selectItem = item;
            }
        });
        linearLayout.setLayoutParams(params);
        ImageView iv = new ImageView(mContext);
        iv.setImageResource(R.drawable.radio_btn_selector);
        // Duplicating parent state lets the radio and text selectors follow the row's pressed
        // state.
        iv.setDuplicateParentStateEnabled(true);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iv.setLayoutParams(params2);
        arrRadio.add(iv);
        linearLayout.addView(iv);
        TextView tv1 = new TextView(mContext);
        tv1.setTextColor(getResources().getColorStateList(R.color.more_user_text_selector));
        tv1.setText(item.getItem_name());
        tv1.setPadding(CommonUtil.dpToPx(10), 0, 0, 0);
        tv1.setDuplicateParentStateEnabled(true);
        tv1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        arrTvName.add(tv1);
        linearLayout.addView(tv1);
        // Label appears only when bonus_count is non-null and not "0", e.g. "50" becomes
        // "Bonus+50"; it is in no list, so updateItemUI never restyles it.
        if (item.getBonus_count() != null && !item.getBonus_count().equals("0")) {
            TextView tv2 = new TextView(mContext);
            tv2.setTextColor(getResources().getColor(R.color.color_ffffff));
            tv2.setText("Bonus+" + item.getBonus_count());
            tv2.setTextSize(10);
            tv2.setGravity(Gravity.CENTER);
            tv2.setBackgroundResource(R.drawable.bonus_bg);
            LinearLayout.LayoutParams tp2 = new LinearLayout.LayoutParams(CommonUtil.dpToPx(58), CommonUtil.dpToPx(18));
            tp2.setMargins(CommonUtil.dpToPx(5), 0, 0, 0);
            tv2.setLayoutParams(tp2);
            linearLayout.addView(tv2);
        }
        TextView tv3 = new TextView(mContext);
        tv3.setTextColor(getResources().getColorStateList(R.color.more_user_text_selector));
        // US grouping formats a price of "12000" as "12,000", followed by the dialog_view_50 unit
        // text; Integer.valueOf needs a numeric price.
        tv3.setText(NumberFormat.getNumberInstance(Locale.US).format(Integer.valueOf(item.getItem_price())) + " " + getString(R.string.dialog_view_50));
        tv3.setGravity(Gravity.RIGHT);
        tv3.setDuplicateParentStateEnabled(true);
        // Zero width with weight 1 makes the price take the remaining row width, with the text
        // right-aligned.
        tv3.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        arrTvPrice.add(tv3);
        linearLayout.addView(tv3);
        itemcontainer.addView(linearLayout);
    }

    /**
     * Colours the name and price at index with color_3ad1b0 and sets radio_btn_on there, and
     * resets every other row to its selectors; an out-of-range index highlights nothing but still
     * sets inAppCode.
     */
    final void updateItemUI(int index, String pay_code) {
        this.inAppCode = pay_code;
        for (int i=0;i<arrTvName.size(); i++){
            if (i == index) {
                arrTvName.get(i).setTextColor(getResources().getColor(R.color.color_3ad1b0));
            }
            else
                arrTvName.get(i).setTextColor(getResources().getColorStateList(R.color.more_user_text_selector));
        }
        for (int i=0; i<arrTvPrice.size(); i++){
            if (i == index) {
                arrTvPrice.get(i).setTextColor(getResources().getColor(R.color.color_3ad1b0));
            }
            else
                arrTvPrice.get(i).setTextColor(getResources().getColorStateList(R.color.more_user_text_selector));
        }
        for (int i=0; i<arrRadio.size(); i++) {
            if ( i == index )
                arrRadio.get(i).setImageResource(R.drawable.radio_btn_on);
            else
                arrRadio.get(i).setImageResource(R.drawable.radio_btn_selector);
        }
    }
    /**
     * Expects msg.obj to be a JSONObject; with an "errmsg" it shows that text in a one-button
     * dialog that finishes the activity on dismiss, and otherwise it shows nothing; exceptions are
     * swallowed.
     */
    public void showErrorDialog(Message msg) {
        JSONObject job = (JSONObject)msg.obj;
        try{
            if(!job.isNull("errmsg")) {
                CommonAlertDialog dialog = new CommonAlertDialog(mContext, getString(R.string.app_name), job.getString("errmsg"), getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
                dialog.setShowCancelBtn(false);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finish();
                    }
                });
                dialog.show();
            }
        }catch(Exception e){

        }
    }
}
