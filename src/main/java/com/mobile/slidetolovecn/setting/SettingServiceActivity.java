/*
 * Lets the member turn a foreground service on or off with two checkbox-style buttons, and reports
 * the choice to the server. The checkboxes start from the stored SERVICE_STATE preference. Each
 * click re-reads that preference, sends a start or stop action to ForegroundService, flips the
 * checkboxes at once, and then calls updateIntroduceSet with "L" for on or "N" for off. If that
 * call fails, the failure handler reverses both the service action and the checkboxes before
 * showing the error.
 */
package com.mobile.slidetolovecn.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.BaseActivity;
import com.mobile.slidetolovecn.MyApplication;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.service.ForegroundService;
import com.mobile.slidetolovecn.type.ServiceType;
import com.mobile.slidetolovecn.util.SharedPreference;

public class SettingServiceActivity extends BaseActivity {

	private LinearLayout btnServiceStart, btnServiceStop;
	ImageView ivServiceStart, ivServiceStop;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_service);
		
		btnServiceStart= (LinearLayout)findViewById(R.id.btnServiceStart);
		ivServiceStart= (ImageView)findViewById(R.id.ivServiceStart);
		btnServiceStop= (LinearLayout)findViewById(R.id.btnServiceStop);
		ivServiceStop= (ImageView)findViewById(R.id.ivServiceStop);
		
		//TOP title 설정
		RelativeLayout titlebar = (RelativeLayout)findViewById(R.id.titlebar_container);
		ImageView leftIcon = (ImageView)titlebar.findViewById(R.id.left_icon);
		ImageView rightIcon = (ImageView)titlebar.findViewById(R.id.right_icon);
		ImageView topIcon = (ImageView)titlebar.findViewById(R.id.top_icon);
		TextView toptitle = (TextView)titlebar.findViewById(R.id.top_title);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setImageResource(R.drawable.top_btn_back_selector);
		leftIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		rightIcon.setVisibility(View.GONE);
		toptitle.setVisibility(View.VISIBLE);
		toptitle.setText(getString(R.string.setting_introduce));
		topIcon.setVisibility(View.GONE);
		//TOP title End
		
		
		if(SharedPreference.getIntSharedPreference(getApplicationContext(), "SERVICE_STATE") == ServiceType.SERVICE_FORE) {
			ivServiceStart.setImageResource(R.drawable.check_box_on);
			ivServiceStop.setImageResource(R.drawable.check_box_selector);
		} else if(SharedPreference.getIntSharedPreference(getApplicationContext(), "SERVICE_STATE") == ServiceType.SERVICE_STOP) {
			ivServiceStart.setImageResource(R.drawable.check_box_selector);
			ivServiceStop.setImageResource(R.drawable.check_box_on);
		}
		
		btnServiceStart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clicking start while the stored state is already SERVICE_FORE does nothing; the
				// service is expected to write SERVICE_STATE itself, since this screen never does.
				if(SharedPreference.getIntSharedPreference(getApplicationContext(), "SERVICE_STATE") != ServiceType.SERVICE_FORE) {
					Intent intent = new Intent(SettingServiceActivity.this, ForegroundService.class);
					// Start and stop both go through startService, and the service tells them
					// apart only by this action string versus the stopforeground one.
					intent.setAction("com.mobile.slidetolovecn.action.startforeground");
					startService(intent);
					ivServiceStart.setImageResource(R.drawable.check_box_on);
					ivServiceStop.setImageResource(R.drawable.check_box_selector);
					
					// a refusal by the server stops the service again and shows the error
					API.updateIntroduceSet(MyApplication.getApplication(), AppData.getInstance().getUser().getMem_no(), "L", new Handler(){
						public void handleMessage(Message msg) {
							
						} 
					}, new Handler(){
						public void handleMessage(Message msg) {
							// Sent through the same startService call as the start, only with the
							// stop action; the checkboxes are then set exactly as the stop button
							// sets them.
							startService(new Intent(SettingServiceActivity.this, ForegroundService.class).setAction("com.mobile.slidetolovecn.action.stopforeground"));
							ivServiceStart.setImageResource(R.drawable.check_box_selector);
							ivServiceStop.setImageResource(R.drawable.check_box_on);
							showErrorDialog(msg);
						}
					});
					
					
				}
			}
		});
		btnServiceStop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Skipped only when the stored state is already SERVICE_STOP; an unset state lets
				// both buttons act.
				if(SharedPreference.getIntSharedPreference(getApplicationContext(), "SERVICE_STATE") != ServiceType.SERVICE_STOP) {
					Intent intent = new Intent(SettingServiceActivity.this, ForegroundService.class);
					intent.setAction("com.mobile.slidetolovecn.action.stopforeground");
					// The checkboxes flip before the server answers, so until then the screen
					// shows off even if the request later fails.
					startService(intent);
					ivServiceStart.setImageResource(R.drawable.check_box_selector);
					ivServiceStop.setImageResource(R.drawable.check_box_on);
					
					// a refusal by the server starts the service again and shows the error
					API.updateIntroduceSet(MyApplication.getApplication(), AppData.getInstance().getUser().getMem_no(), "N", new Handler(){
						public void handleMessage(Message msg) {
							
						} 
					}, new Handler(){
						public void handleMessage(Message msg) {
							// Mirrors the start button's own steps: the start action first, then
							// the checkboxes as the start button sets them.
							startService(new Intent(SettingServiceActivity.this, ForegroundService.class).setAction("com.mobile.slidetolovecn.action.startforeground"));
							ivServiceStart.setImageResource(R.drawable.check_box_on);
							ivServiceStop.setImageResource(R.drawable.check_box_selector);
							showErrorDialog(msg);
						}
					});
				}
			}
		});
		
	}
}
