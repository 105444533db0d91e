/*
 * Runs an activity styled as a dialog that confirms a call and returns RESULT_OK or
 * RESULT_CANCELED to the activity that started it. Users whose gender is "F" get the coin area
 * hidden and an OK that succeeds at once. Other users see a price of 10 and their balance, fetched
 * by itemChk. For them, OK is wired only when that balance arrives and succeeds only if the
 * balance is at least 10; otherwise it opens the payment screen. The static instance is set in
 * onCreate and cleared in onDestroy.
 */
package com.mobile.slidetolovecn.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.BaseActivity;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.data.AppData;

import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONObject;

public class SendCallItemDialog extends BaseActivity {

	public static SendCallItemDialog instance;
	TextView tvcoin;
	Button btnbuycoin;
	/**
	 * Stays 0 until the itemChk reply arrives; setCoin adds to it.
	 */
	int coin = 0;
	public static SendCallItemDialog getInstance()
	{
		return instance;
	}
	
	Button btn1, btn2;
	
	private Context mContext;
	
	private String phone;
	private int beforeDashCount, afterDashCount;
	// 다이얼로그 레이아웃을 설정하고 클릭 이벤트를 지정한다. 확인 버튼 클릭시 결과값을 호출한 액티비티로 전달한다.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;

		// 액티비티의 타이틀바를 숨긴다.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 다이얼로그 뒤의 화면을 흐리게 처리한다.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		// The transparent window background means only the layout's own shapes are drawn over the
		// blurred screen.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setContentView(R.layout.dialog_send_call);

		// A tap outside the window does not finish the activity, so only the buttons or the back
		// key close it.
		setFinishOnTouchOutside(false);
		
		
		
		instance = this;
		
		
		btnbuycoin =  (Button)findViewById(R.id.btn_buy_coin);
		tvcoin =  (TextView)findViewById(R.id.tv_coin);
		
		// 클릭 이벤트 리스너를 연결하고 flag 값에 상황에 따라 알맞은 결과값을 지정해 준다.
		btn1 = (Button) findViewById(R.id.btn_cancel);
		btn2 = (Button) findViewById(R.id.btn_ok);
		TextView tvContent = (TextView)findViewById(R.id.tvContent);
		TextView tvContent2 = (TextView)findViewById(R.id.tvContent2);
		
		tvContent.setText(getString(R.string.dialog_view_81));
		
		// getGender() must be non-null here, since equals is called on it.
		if(AppData.getInstance().getUser().getGender().equals("F")) {
			//여성유저 -> 무료 발신
			tvContent2.setText(Html.fromHtml("<font color=\"#373737\">"+getString(R.string.dialog_view_84)+"</font>"));
		} else {
			// The price of 10 shown here matches the threshold checked when OK is tapped.
			tvContent2.setText(Html.fromHtml("<font color=\"#373737\">"+getString(R.string.dialog_view_82)+"</font>"
					+ "<font color=\"#3ad1b0\"> 10"+getString(R.string.dialog_view_44)+" </font><font color=\"#373737\">"
							+ getString(R.string.dialog_view_77)+"<br/>"+getString(R.string.dialog_view_84)+"</font>"));
		}
		
		RelativeLayout buy_coin_container = (RelativeLayout)findViewById(R.id.buy_coin_container);
		ImageView line1 = (ImageView)findViewById(R.id.line1);
		
		if(AppData.getInstance().getUser().getGender().equals("F")) {
			//여성유저 -> 무료 발신
			buy_coin_container.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			btn2.setText(getString(R.string.dialog_button_18));
			btn2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// No balance request is made on this path, so OK works at once.
					setResult(RESULT_OK);
					finish();
				}
			});
		} else {
			btn2.setText(getString(R.string.dialog_button_13));
			// btn_ok has no listener until the balance reply arrives, and a failed request leaves
			// it that way.
			getItemChk();
		}
		
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel returns at once, with no delay.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Clears the static handle so getInstance() returns null after the activity is gone.
		instance = null;
		super.onDestroy();
	}
	
	/**
	 * Adds to the current balance and redraws it: with coin 5, setCoin(10) shows 15, which then
	 * passes the check at 440.
	 */
	public void setCoin(int amount)
	{
		coin = coin + amount;
		tvcoin.setText(String.format(getString(R.string.dialog_view_40), NumberFormat.getNumberInstance(Locale.US).format(coin)));
	}
	
	private boolean _isOk = false;
	public boolean isOk() {
		return _isOk;
	}
	
	private void getItemChk()
	{
		API.itemChk(mContext, AppData.getInstance().getUser().getMem_no(), false, new Handler(){

			@Override
			public void handleMessage(Message msg) {
				
				JSONObject jr = (JSONObject) msg.obj;
				try {
					String v = jr.getString("mem_coin");
					// A non-numeric mem_coin throws here, and the catch tells the user; btn_ok
					// keeps no listener.
					coin = Integer.valueOf(v);
					tvcoin.setText(String.format(getString(R.string.dialog_view_40), NumberFormat.getNumberInstance(Locale.US).format(coin)));
					btnbuycoin.setOnClickListener(new android.view.View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent i = new Intent(SendCallItemDialog.this, PaymentCoinActivityDialog.class);
							startActivity(i);
						}
					});
					
					btn2.setOnClickListener(new android.view.View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
									// Unlike the other dialog, there is no delay: with coin 9, a
									// toast is shown and the payment activity opens on top, while
									// this one stays open with its balance unchanged.
									if( coin >= 10 )
									{
										setResult(RESULT_OK);
										finish();
									}else
									{											
										Toast.makeText(getApplicationContext(), getString(R.string.toast_3), Toast.LENGTH_SHORT).show();
										Intent i = new Intent(SendCallItemDialog.this, PaymentCoinActivityDialog.class);
										startActivity(i);
									}
							
						}
					});
					
					
				} catch (Exception e) {
					e.printStackTrace();
					// Unlike the other dialog, a bad reply is also reported to the user here.
					Toast.makeText(getApplicationContext(), getString(R.string.error_occur), Toast.LENGTH_SHORT).show();
				}
			}
			
		}, new Handler(){

			@Override
			public void handleMessage(Message msg) {
				// The failure message goes to the error dialog inherited from BaseActivity.
				showErrorDialog(msg);
			}
			
		});
	}
}
