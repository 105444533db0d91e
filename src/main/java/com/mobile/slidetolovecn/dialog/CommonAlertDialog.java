/*
 * Shows a two-button alert with caller-given title, message and button texts, and reports through
 * isOk which button closed it. The three constructors differ only in whether the content bounces
 * in and in where the status bar colour comes from; all of them call setView. Each button acts 300
 * ms after the tap: OK sets _isOk to true and cancel sets it to false, then the dialog is
 * cancelled.
 */
package com.mobile.slidetolovecn.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.slidetolovecn.R;

import tordalix.app.libs.HALApplication;

public class CommonAlertDialog extends Dialog
{
    private Context context;

    Button btn1, btn2;
    TextView tvMessage;

    /**
     * Stays false unless the OK runnable sets it, so any other way of closing reads as not OK.
     */
    boolean _isOk;

    public CommonAlertDialog(Context context, String title, String message, String cancelButtonMsg, String okButtonMsg)
    {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.context = context;

        // Status bar colouring needs API 21; older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int color = context.getResources().getColor(HALApplication.getnStatusColor());
            getWindow().setStatusBarColor(color);
        }

        setView(title, message, cancelButtonMsg, okButtonMsg, true);
    }

    /**
     * Like the first constructor, except that isClickAnimation decides whether the content plays
     * scale_bounce.
     */
    public CommonAlertDialog(Context context, boolean isClickAnimation, String title, String message, String cancelButtonMsg, String okButtonMsg)
    {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.context = context;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int color = context.getResources().getColor(HALApplication.getnStatusColor());
            getWindow().setStatusBarColor(color);
        }

        setView(title, message, cancelButtonMsg, okButtonMsg, isClickAnimation);
    }

    /**
     * statusColor is a colour resource id resolved through getResources, used in place of the
     * application-wide status colour; the bounce always plays.
     */
    public CommonAlertDialog(Context context, int statusColor, String title, String message, String cancelButtonMsg, String okButtonMsg) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.context = context;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int color = context.getResources().getColor(statusColor);
            getWindow().setStatusBarColor(color);
        }

        setView(title, message, cancelButtonMsg, okButtonMsg, true);
    }

    private void setView(String title, String message, String cancelButtonMsg, String okButtonMsg, boolean isClickAnimation)
    {
        try
        {
            Window window = getWindow();
            WindowManager.LayoutParams lpWindow = window.getAttributes();
            lpWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            window.setAttributes(lpWindow);

            setContentView(R.layout.dialog_common_alert);
            // The first and third constructors always pass true here.
            if(isClickAnimation) ((LinearLayout)findViewById(R.id.contentView)).startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_bounce));

            tvMessage = (TextView)findViewById(R.id.tvContent);

            TextView tvTopbar = (TextView)findViewById(R.id.tvTopbar);
            tvTopbar.setText(title);
            tvMessage.setText(message);

            btn1 = (Button)findViewById(R.id.btn_cancel);
            btn1.setText(cancelButtonMsg);
            btn1.setOnClickListener(new CommonAlertCancelClickListener(this));

            btn2 = (Button) findViewById(R.id.btn_ok);
            btn2.setText(okButtonMsg);
            btn2.setOnClickListener(new CommonAlertOkClickListener(this));
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            // A failure while inflating or binding the views cancels the dialog.
            cancel();
        }
    }

    public boolean isOk()
    {
        return _isOk;
    }

    public void setShowCancelBtn(boolean isShow)
    {
        if(isShow)
            btn1.setVisibility(View.VISIBLE);
        else
        {
            // With cancel hidden, OK stands alone and gets the btn_02_selector background; showing
            // cancel again does not restore OK's previous background.
            btn1.setVisibility(View.GONE);
            
            btn2.setBackgroundResource(R.drawable.btn_02_selector);
        }
    }

    public void setMessageStringFromHtml(String message) {
        // Replaces the plain message set in setView with the message parsed as HTML.
        tvMessage.setText(Html.fromHtml(message));
    }
}
