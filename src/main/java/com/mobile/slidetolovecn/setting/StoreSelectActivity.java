/*
 * Takes payment for one item through a payment service and then asks the server to confirm it.
 * onCreate reads the item extras and shows the price. Each button builds an order id from the
 * current time and the member number and calls StorePay; UnionPay first has the server sign the
 * order. A paid result goes to the matching billing check, whose success handler credits any open
 * coin dialogs and finishes with RESULT_OK. An unpaid result finishes at once through notPaid.
 * Server errors keep the screen open behind an error dialog.
 */
package com.mobile.slidetolovecn.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.BaseActivity;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.dialog.ChangeHeartItemDialog;
import com.mobile.slidetolovecn.dialog.PresentItemDialog;
import com.mobile.slidetolovecn.dialog.RequestMoreLikeMeDialog;
import com.mobile.slidetolovecn.dialog.RequestMoreUserDialog;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import storepay.StorePay;

/**
 * Pays the item chosen in PaymentCoinActivityDialog or PaymentChatActivityDialog (extras seq =
 * item_no, coin = use_count, price = item_price in yuan) at Alipay, UnionPay or WeChat Pay, then
 * has the server check the payment. RESULT_OK once the server accepted it; RESULT_CANCELED when
 * the store reports the order unpaid (nothing is sent then) or the screen is left.
 */
public class StoreSelectActivity extends BaseActivity {
    // Merchant settings of the UnionPay account: placeholders, like the app's other store ids.
    private static final String UNIONPAY_MER_ID = "YOUR_UNIONPAY_MER_ID";
    /**
     * Sent only with the signing request, not with the billing check.
     */
    private static final String UNIONPAY_BACK_URL = "YOUR_UNIONPAY_BACK_URL";

    /**
     * item_no; 0 when the extra is absent.
     */
    int seq;
    /**
     * use_count as a string; read only after a confirmed payment.
     */
    String coin;
    /**
     * Must be an integer string: onCreate and payByUnionPay pass it to Integer.valueOf, which
     * throws on null or decimal text.
     */
    String price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_select);

        seq = getIntent().getIntExtra("seq", 0);
        coin = getIntent().getStringExtra("coin");
        price = getIntent().getStringExtra("price");

        RelativeLayout titlebar_container = (RelativeLayout) findViewById(R.id.titlebar_container);
        ImageView left_icon = (ImageView) titlebar_container.findViewById(R.id.left_icon);
        ImageView right_icon = (ImageView) titlebar_container.findViewById(R.id.right_icon);
        ImageView top_icon = (ImageView) titlebar_container.findViewById(R.id.top_icon);
        TextView top_title = (TextView) titlebar_container.findViewById(R.id.top_title);
        left_icon.setVisibility(View.VISIBLE);
        left_icon.setImageResource(R.drawable.top_btn_back_selector);
        left_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        right_icon.setVisibility(View.GONE);
        top_icon.setVisibility(View.GONE);
        top_title.setVisibility(View.VISIBLE);
        top_title.setText(getString(R.string.scr_store_title));

        // item_price is an integer string, as the payment dialogs read it.
        TextView tvprice = (TextView) findViewById(R.id.tv_store_price);
        // Locale.US grouping shows "1,200" for a price of "1200".
        tvprice.setText(String.format(getString(R.string.scr_store_price), NumberFormat.getNumberInstance(Locale.US).format(Integer.valueOf(price))));

        Button btnalipay = (Button) findViewById(R.id.btn_store_alipay);
        btnalipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payByAliPay();
            }
        });
        Button btnunionpay = (Button) findViewById(R.id.btn_store_unionpay);
        btnunionpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payByUnionPay();
            }
        });
        Button btnwechat = (Button) findViewById(R.id.btn_store_wechat);
        btnwechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payByWechat();
            }
        });
    }

    /**
     * A new order number for each attempt: the time (yyyyMMddHHmmss) and the member number.
     */
    final String newOrderId(String txnTime) {
        // Two attempts by the same member within the same second produce the same id.
        return txnTime + AppData.getInstance().getUser().getMem_no();
    }

    final String getTxnTime() {
        // Locale.US keeps the digits ASCII whatever the device locale.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    final void payByAliPay() {
        String orderId = newOrderId(getTxnTime());
        StorePay.pay(StorePay.ALIPAY, orderId, price, new StorePay.PayListener() {
            @Override
            public void onPayResult(boolean paid, String signData) {
                if (!paid) {
                    notPaid();
                    return;
                }
                // The store's signData is forwarded as is; seq goes as a string here but as an int
                // to the other two checks.
                API.aliPayBillingCheck(StoreSelectActivity.this, AppData.getInstance().getUser().getMem_no(), signData,
                        String.valueOf(seq), billingResultHandler, billingErrorHandler);
            }
        });
    }

    /**
     * UnionPay needs the order signed by the server first; the payment follows the signing.
     */
    final void payByUnionPay() {
        // Computed once so that the order id and the signed txnTime share the same timestamp.
        final String txnTime = getTxnTime();
        final String orderId = newOrderId(txnTime);
        // The amount goes in fen (price is in yuan); currency 156 is the yuan.
        String txnAmt = String.valueOf(Integer.valueOf(price) * 100);
        // For a price of "30", txnAmt is "3000".
        API.unionPaySign(this, "5.0.0", "UTF-8", "01", "01", "000201", UNIONPAY_BACK_URL, "01", "08", "0", "156",
                UNIONPAY_MER_ID, orderId, txnTime, txnAmt, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // The signing reply in msg is not read; the store is called with the same
                        // orderId that was signed.
                        StorePay.pay(StorePay.UNIONPAY, orderId, price, new StorePay.PayListener() {
                            @Override
                            public void onPayResult(boolean paid, String signData) {
                                if (!paid) {
                                    notPaid();
                                    return;
                                }
                                // Checked by orderId and merchant id, the same two values the
                                // signing request carried.
                                API.unionPayBillingCheck(StoreSelectActivity.this, AppData.getInstance().getUser().getMem_no(),
                                        orderId, UNIONPAY_MER_ID, seq, billingResultHandler, billingErrorHandler);
                            }
                        });
                    }
                }, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // A signing failure never reaches the store, and the screen stays open.
                        showErrorDialog(msg);
                    }
                });
    }

    final void payByWechat() {
        final String orderId = newOrderId(getTxnTime());
        StorePay.pay(StorePay.WECHAT, orderId, price, new StorePay.PayListener() {
            @Override
            public void onPayResult(boolean paid, String signData) {
                if (!paid) {
                    notPaid();
                    return;
                }
                // signData is not used for WeChat; the server is given only the order id.
                API.wechatBillingCheck(StoreSelectActivity.this, AppData.getInstance().getUser().getMem_no(), orderId,
                        seq, billingResultHandler, billingErrorHandler);
            }
        });
    }

    /**
     * Reached only from a store callback, before any billing check, so the server gets no check
     * for an unpaid order.
     */
    final void notPaid() {
        Toast.makeText(getApplicationContext(), getString(R.string.scr_store_not_paid), Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * The server accepted the payment. A coin dialog still open behind the purchase adds the
     * bought coins to the balance it shows.
     */
    Handler billingResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Stays 0 when coin is null or not a number, so the dialogs add nothing.
            int bought = 0;
            try {
                bought = Integer.valueOf(coin);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Checked one by one, so every open dialog among the four gets the same amount.
            if (PresentItemDialog.getInstance() != null) {
                PresentItemDialog.getInstance().setCoin(bought);
            }
            if (ChangeHeartItemDialog.getInstance() != null) {
                ChangeHeartItemDialog.getInstance().setCoin(bought);
            }
            if (RequestMoreUserDialog.getInstance() != null) {
                RequestMoreUserDialog.getInstance().setCoin(bought);
            }
            if (RequestMoreLikeMeDialog.getInstance() != null) {
                RequestMoreLikeMeDialog.getInstance().setCoin(bought);
            }
            Toast.makeText(getApplicationContext(), getString(R.string.scr_store_paid), Toast.LENGTH_SHORT).show();
            // The caller sees RESULT_OK only on this path.
            setResult(RESULT_OK);
            finish();
        }
    };

    Handler billingErrorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // No result is set and the screen stays open, so the member can retry or pick another
            // store.
            showErrorDialog(msg);
        }
    };
}
