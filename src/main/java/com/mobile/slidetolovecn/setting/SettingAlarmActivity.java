/*
 * Shows a settings screen of four on/off switches for message, like, present and access alerts,
 * each backed by its own boolean preference key. At creation each switch image is chosen from its
 * stored value. A click reads that value again, flips it, stores it and swaps the image between
 * the swich_btn_on drawable and swich_btn_selector. Three switches change only local state. The
 * access switch also sends the new value to the server as "Y" or "N", and its error handler puts
 * the old image and value back.
 */
package com.mobile.slidetolovecn.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.BaseActivity;
import com.mobile.slidetolovecn.MyApplication;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.util.SharedPreference;

public class SettingAlarmActivity extends BaseActivity {

    /**
     * Fields rather than locals so the anonymous click listeners below can reach the switch views
     * and change their images.
     */
    ImageView btnAccess, btnPresent, btnLike, btnMessage;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_alarm);

        btnAccess = (ImageView)findViewById(R.id.btnAccess);
        btnPresent = (ImageView)findViewById(R.id.btnPresent);
        btnLike = (ImageView)findViewById(R.id.btnLike);
        btnMessage = (ImageView)findViewById(R.id.btnMessage);


        // The shared title bar is set up with only a back arrow and a title; the right and top
        // icons are hidden.
        RelativeLayout titlebar_container = (RelativeLayout)findViewById(R.id.titlebar_container);//title불러오기
        ImageView left_icon = (ImageView)titlebar_container.findViewById(R.id.left_icon);
        ImageView right_icon = (ImageView)titlebar_container.findViewById(R.id.right_icon);
        ImageView top_icon = (ImageView)titlebar_container.findViewById(R.id.top_icon);
        TextView top_title = (TextView)titlebar_container.findViewById(R.id.top_title);
        left_icon.setVisibility(View.VISIBLE);
        left_icon.setImageResource(R.drawable.top_btn_back_selector);
        left_icon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
            // The back arrow behaves like the system back key for this screen.
            onBackPressed();
            }
        });
        right_icon.setVisibility(View.GONE);

        top_title.setVisibility(View.VISIBLE);
        top_title.setText(getString(R.string.setting_alarm));

        top_icon.setVisibility(View.GONE);


        // The off state uses swich_btn_selector, not a separate off drawable, so the stored flag
        // alone picks the starting image.
        if(SharedPreference.getBooleanSharedPreference(MyApplication.getApplication(), "SETTING_ALARM_MESSAGE")){
            btnMessage.setImageResource(R.drawable.swich_btn_on);
        }else{
            btnMessage.setImageResource(R.drawable.swich_btn_selector);
        }

        btnMessage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Each click decides from the stored flag, not from the image, so screen and
                // storage stay in step; e.g. stored true leads to the selector image and false
                // being written.
                if(SharedPreference.getBooleanSharedPreference(MyApplication.getApplication(), "SETTING_ALARM_MESSAGE")){
                    btnMessage.setImageResource(R.drawable.swich_btn_selector);
                    SharedPreference.putSharedPreference(MyApplication.getApplication(), "SETTING_ALARM_MESSAGE", false);
                }else{
                    btnMessage.setImageResource(R.drawable.swich_btn_on);
                    SharedPreference.putSharedPreference(MyApplication.getApplication(), "SETTING_ALARM_MESSAGE", true);
                }
            }
        });

        // Same read-then-toggle pattern, keyed by SETTING_ALARM_LIKE.
        if(SharedPreference.getBooleanSharedPreference(MyApplication.getApplication(), "SETTING_ALARM_LIKE")){
            btnLike.setImageResource(R.drawable.swich_btn_on);
        }else{
            btnLike.setImageResource(R.drawable.swich_btn_selector);
        }

        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if(SharedPreference.getBooleanSharedPreference(MyApplication.getApplication(), "SETTING_ALARM_LIKE")){
                    btnLike.setImageResource(R.drawable.swich_btn_selector);
                    SharedPreference.putSharedPreference(MyApplication.getApplication(), "SETTING_ALARM_LIKE", false);
                }else{
                    btnLike.setImageResource(R.drawable.swich_btn_on);
                    SharedPreference.putSharedPreference(MyApplication.getApplication(), "SETTING_ALARM_LIKE", true);
                }
            }
        });

        // Same pattern again, keyed by SETTING_ALARM_PRESENT.
        if(SharedPreference.getBooleanSharedPreference(MyApplication.getApplication(), "SETTING_ALARM_PRESENT")){
            btnPresent.setImageResource(R.drawable.swich_btn_on);
        }else{
            btnPresent.setImageResource(R.drawable.swich_btn_selector);
        }

        btnPresent.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if(SharedPreference.getBooleanSharedPreference(MyApplication.getApplication(), "SETTING_ALARM_PRESENT")){
                    btnPresent.setImageResource(R.drawable.swich_btn_selector);
                    SharedPreference.putSharedPreference(MyApplication.getApplication(), "SETTING_ALARM_PRESENT", false);
                }else{
                    btnPresent.setImageResource(R.drawable.swich_btn_on);
                    SharedPreference.putSharedPreference(MyApplication.getApplication(), "SETTING_ALARM_PRESENT", true);
                }
            }
        });

        // The access switch starts the same way; only its click handler differs, because it also
        // informs the server.
        if(SharedPreference.getBooleanSharedPreference(MyApplication.getApplication(), "SETTING_ALARM_ACCESS")){
            btnAccess.setImageResource(R.drawable.swich_btn_on);
        }else{
            btnAccess.setImageResource(R.drawable.swich_btn_selector);
        }

        btnAccess.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The local preference is written before the server call; a failed request shows
                // the error and switches it back.
                if(SharedPreference.getBooleanSharedPreference(MyApplication.getApplication(), "SETTING_ALARM_ACCESS")){
                    btnAccess.setImageResource(R.drawable.swich_btn_selector);
                    SharedPreference.putSharedPreference(MyApplication.getApplication(), "SETTING_ALARM_ACCESS", false);
                    // Needs a logged-in user in AppData, since the member number is read from it
                    // on every click; the result handler ignores the reply.
                    API.updateConnectSet(MyApplication.getApplication(), AppData.getInstance().getUser().getMem_no(), "N", new Handler(){
                        @Override public void handleMessage(Message msg) {

                        }
                    }, new Handler(){
                        // Restores true, the value read when the click happened, together with the
                        // on image, before the error dialog is shown.
                        @Override public void handleMessage(Message msg) {
                            btnAccess.setImageResource(R.drawable.swich_btn_on);
                            SharedPreference.putSharedPreference(MyApplication.getApplication(), "SETTING_ALARM_ACCESS", true);
                            showErrorDialog(msg);
                        }
                    });

                }else{
                    // Turning access on updates the image and preference first, then sends "Y"
                    // below.
                    btnAccess.setImageResource(R.drawable.swich_btn_on);
                    SharedPreference.putSharedPreference(MyApplication.getApplication(), "SETTING_ALARM_ACCESS", true);
                    API.updateConnectSet(MyApplication.getApplication(), AppData.getInstance().getUser().getMem_no(), "Y", new Handler(){
                        @Override public void handleMessage(Message msg) {

                        }
                    }, new Handler(){
                        // On failure the switch returns to off: selector image, false stored, then
                        // the error dialog.
                        @Override public void handleMessage(Message msg) {
                            btnAccess.setImageResource(R.drawable.swich_btn_selector);
                            SharedPreference.putSharedPreference(MyApplication.getApplication(), "SETTING_ALARM_ACCESS", false);
                            showErrorDialog(msg);
                        }
                    });
                }
            }
        });
    }
}
