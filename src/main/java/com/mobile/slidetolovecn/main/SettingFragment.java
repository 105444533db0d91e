/*
 * Builds the settings menu screen. Its layout depends on the logged-in user's gender, and only the
 * non-"F" layout gets a payment entry. Each menu row starts its own settings activity, and the
 * version label comes from the package manager. The circular profile photo is reloaded on every
 * resume rather than once, and back presses go to MainActivity's exit dialog.
 */
package com.mobile.slidetolovecn.main;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.setting.SettingAccountInfoActivity;
import com.mobile.slidetolovecn.setting.SettingAlarmActivity;
import com.mobile.slidetolovecn.setting.SettingNoticeActivity;
import com.mobile.slidetolovecn.setting.SettingPaymentActivity;
import com.mobile.slidetolovecn.setting.SettingProfileActivity;
import com.mobile.slidetolovecn.setting.SettingQnaActivity;
import com.mobile.slidetolovecn.setting.SettingServiceActivity;
import com.mobile.slidetolovecn.setting.SettingTermsActivity;
import com.mobile.slidetolovecn.util.CommonUtil;
import com.mobile.slidetolovecn.util.Constant;

import unnamed.CircleImageTransform;

public class SettingFragment extends Fragment implements MainActivity.MainActivityListener{
    private Context context;

    ImageView ivprofile;
    /**
     * Version name shown in the tv_version label; set once per view creation.
     */
    private String strVersion;
    private ImageView statusbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        LinearLayout btnCustomerCenter, btnNotice, btnTerms, btnAccountInfo,
                btnAlarmSetting, btnServiceSetting,btnMyprofile;
        // The user's gender is compared with "F" by calling equals on it, so it must be non-null
        // here. "F" inflates the layout without a payment button; any other value inflates the
        // layout whose btnPayment opens SettingPaymentActivity.
        if(AppData.getInstance().getUser().getGender().equals("F")) {
            v = inflater.inflate(R.layout.fragment_setting_woman, container, false);
        }else{
            v = inflater.inflate(R.layout.fragment_setting, container, false);
            ((LinearLayout)v.findViewById(R.id.btnPayment)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in=new Intent(getActivity(),SettingPaymentActivity.class);
                    startActivity(in);
                }
            });
        }
        // These views are looked up after inflation in both branches, so each of them must exist
        // in both layouts.
        TextView tvversion = (TextView)v.findViewById(R.id.tv_version);
        btnCustomerCenter = (LinearLayout)v.findViewById(R.id.btnCustomerCenter);
        btnNotice = (LinearLayout)v.findViewById(R.id.btnNotice);
        btnTerms = (LinearLayout)v.findViewById(R.id.btnTerms);
        btnAccountInfo = (LinearLayout)v.findViewById(R.id.btnAccountInfo);
        btnAlarmSetting = (LinearLayout)v.findViewById(R.id.btnAlarmSetting);
        btnServiceSetting = (LinearLayout)v.findViewById(R.id.btnServiceSetting);
        btnMyprofile = (LinearLayout)v.findViewById(R.id.btnMyprofile);

        ivprofile=(ImageView)v.findViewById(R.id.iv_profile);
        statusbar =(ImageView)v.findViewById(R.id.status_bar);

        context = getActivity();
        // Makes this fragment MainActivity's listener, which is how onBackPressed below is
        // reached.
        MainActivity.getInstance().setMainActivityListener(this);


        RelativeLayout titlebarContainer = (RelativeLayout)v.findViewById(R.id.titlebar_container);
        ImageView leftBtn = (ImageView)titlebarContainer.findViewById(R.id.left_icon);
        ImageView rightBtn = (ImageView)titlebarContainer.findViewById(R.id.right_icon);
        ImageView titleIcon = (ImageView)titlebarContainer.findViewById(R.id.top_icon);
        TextView titleText = (TextView)titlebarContainer.findViewById(R.id.top_title);
        leftBtn.setVisibility(View.GONE);
        rightBtn.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        titleIcon.setVisibility(View.VISIBLE);

        titleIcon.setImageResource(R.drawable.logo_02);

        // Same status-bar spacer rule as the other main tabs: hidden below API 19, otherwise sized
        // to the status bar height.
        if (Build.VERSION.SDK_INT < 19){
            statusbar.setVisibility(View.GONE);
        }else{
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.getStatusBarHeight());
            statusbar.setLayoutParams(params);
            statusbar.setVisibility(View.VISIBLE);
        }

        //version
        try {
            // Reads the installed versionName from the package manager. A failed lookup falls back
            // to a fixed string, and the label always adds a leading "v".
            strVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            strVersion = "v1.0";
        }
        tvversion.setText("v" + strVersion);

        // Each menu row only starts its settings activity without waiting for a result, so changes
        // made there show here only through onResume.
        btnMyprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), SettingProfileActivity.class);
                startActivity(in);
            }
        });
        //서비스설정 클릭
        btnServiceSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), SettingServiceActivity.class);
                startActivity(in);
            }
        });
        //알림설정 클릭
        btnAlarmSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), SettingAlarmActivity.class);
                startActivity(in);
            }
        });
        //계정정보 클릭
        btnAccountInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), SettingAccountInfoActivity.class);
                startActivity(in);
            }
        });
        //이용약관 클릭
        btnTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), SettingTermsActivity.class);
                startActivity(in);
            }
        });
        //공지사항 클릭
        btnNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), SettingNoticeActivity.class);
                startActivity(in);
            }
        });

        //고객센터 클릭
        btnCustomerCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), SettingQnaActivity.class);
                startActivity(in);
            }
        });

        return v;
    }

    /**
     * The photo is loaded again on every resume, so a change made in the profile settings shows
     * once this screen is back. The URL is Constant.HTTP_IMG joined with the user's photo path; on
     * failure the setting_profile drawable is shown; CircleImageTransform crops the image to a
     * circle.
     */
    @Override
    public void onResume() {
        super.onResume();
        Glide.with(context).load(Constant.HTTP_IMG+ AppData.getInstance().getUser().getmPhoto()).error(R.drawable.setting_profile).bitmapTransform(new CircleImageTransform(context)).into(ivprofile);
    }
    /**
     * Back press on this tab opens the main activity's exit dialog.
     */
    @Override
    public void onBackPressed() {
        MainActivity.getInstance().callExitDialog();
    }
}
