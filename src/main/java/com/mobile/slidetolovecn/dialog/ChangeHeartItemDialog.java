/*
 * Asks the user to confirm a heart change paid in coins. The constructor builds the view and hides
 * the buy-coin area when the user's gender is "F". It then requests the item check, and the OK
 * button gets a listener only once ChangeHeartItemChkHandler has loaded the balance. A static
 * instance points at the newest dialog until dismiss clears it, and setCoin adds purchased coins
 * to the balance.
 */
package com.mobile.slidetolovecn.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.data.AppData;

import tordalix.app.libs.HALApplication;

import java.text.NumberFormat;
import java.util.Locale;

public class ChangeHeartItemDialog extends Dialog
{
    /**
     * Newest dialog built; dismiss resets it to null, so getInstance returns null once it is
     * dismissed.
     */
    public static ChangeHeartItemDialog instance;
    Context context;
    Button btn1, btn2, btnbuycoin;
    TextView tvcoin;

    boolean _isOk;
    /**
     * Balance from the item check plus any amounts passed to setCoin; ChangeHeartOkRunnable needs
     * it to be at least 5.
     */
    int coin=0;

    public static ChangeHeartItemDialog getInstance()
    {
        return instance;
    }

    public ChangeHeartItemDialog(Context context)
    {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.context = context;
        instance = this;

        try
        {
            Window window = getWindow();
            WindowManager.LayoutParams lpWindow = window.getAttributes();
            lpWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            window.setAttributes(lpWindow);

            setContentView(R.layout.dialog_change_heart);

            btnbuycoin = (Button)findViewById(R.id.btn_buy_coin);
            tvcoin = (TextView)findViewById(R.id.tv_coin);

            RelativeLayout buyCoinContainer = (RelativeLayout)findViewById(R.id.buy_coin_container);
            ImageView heatImage = (ImageView)findViewById(R.id.line1);

            if(AppData.getInstance().getUser().getGender().equals("F")) {
                buyCoinContainer.setVisibility(View.GONE);
                heatImage.setVisibility(View.GONE);
            }

            // Starts the item check; until its handler runs, OK has no listener and tapping it
            // does nothing.
            getItemChk();

            btn1 = (Button) findViewById(R.id.btn_cancel);
            btn1.setOnClickListener(new ChangeHeartCancelClickListener(this));

            btn2 = (Button) findViewById(R.id.btn_ok);

        }
        catch (Throwable e)
        {
            e.printStackTrace();
            // Any failure while building the view cancels the dialog instead of leaving it half
            // built.
            cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int color = context.getResources().getColor(HALApplication.getnStatusColor());
            getWindow().setStatusBarColor(color);
        }
    }

    @Override
    public void dismiss()
    {
        // Clears the static reference so getInstance stops returning a closed dialog.
        instance = null;
        super.dismiss();
    }

    public void setCoin(int coin)
    {
        // Adds rather than replaces: with 1003 coins, setCoin(10) gives 1013, shown as 1,013
        // through US digit grouping.
        this.coin += coin;

        tvcoin.setText(String.format(context.getString(R.string.dialog_view_40), NumberFormat.getNumberInstance(Locale.US).format(this.coin)));
    }

    public boolean isOk()
    {
        return _isOk;
    }

    private void getItemChk()
    {
        //아이템 정보 가져오기
        API.itemChk(context,
                AppData.getInstance().getUser().getMem_no(),
                false,
                new ChangeHeartItemChkHandler(this),
                new ChangeHeartItemChkErrorHandler(this));
    }
}
