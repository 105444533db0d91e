/*
 * Shows a confirmation dialog for sending a photo that costs 5 coins and records whether the user
 * confirmed. The constructor builds the text, registers the dialog in the static instance slot and
 * calls getItemChk. The OK and buy-coin buttons get their listeners only after that balance
 * request succeeds, so until then tapping OK does nothing. Cancel and OK both close through
 * cancel() after a 300 ms delay, with _isOk set first so isOk() holds the choice once the dialog
 * is closed.
 */
package com.mobile.slidetolovecn.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.BaseActivity;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.data.AppData;

import tordalix.app.libs.HALApplication;

import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONObject;

public class SendPhotoItemDialog extends Dialog {
	/**
	 * Set by the constructor and cleared in dismiss(), so getInstance() returns null once the
	 * dialog has closed.
	 */
	public static SendPhotoItemDialog instance;
	/**
	 * Balance reported by the server plus any amounts later added through setCoin; OK compares it
	 * against 5.
	 */
	int coin = 0;
	Button btnbuycoin;
	TextView tvcoin;
	Button btn1;
	Button btn2;
	Context context;
	boolean _isOk;
	
	public SendPhotoItemDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.context = context;
		try{
			Window window = this.getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
			window.setAttributes(wl);
			
			setContentView(R.layout.dialog_send_photo);
			btnbuycoin = (Button) findViewById(R.id.btn_buy_coin);
			tvcoin = (TextView) findViewById(R.id.tv_coin);
	
			TextView tvContent = (TextView)findViewById(R.id.tvContent);
			// The message is assembled as HTML so the price can be coloured differently; the 5
			// shown here matches the coin >= 5 check in the OK handler.
			String content = "<font color=\"#373737\">"+context.getString(R.string.dialog_view_76)+"</font>";
			content += "<font color=\"#3ad1b0\"> 5"+ context.getString(R.string.dialog_view_44) +" </font>";
			content += "<font color=\"#373737\">"+ context.getString(R.string.dialog_view_77) +"<br/>";
			content += ""+ context.getString(R.string.dialog_view_78) +"</font>";
			tvContent.setText(Html.fromHtml(content));
			
			instance = this;
			
			getItemChk();
			
			btn1 = (Button) findViewById(R.id.btn_cancel);
			btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel waits 300 ms before closing; _isOk is cleared inside the delayed
					// task, just before cancel().
					new Handler().postDelayed(new Runnable() {
						public void run() {
							_isOk = false;
							cancel();
						}
					}, 300);
				}
			});
			btn2 = (Button) findViewById(R.id.btn_ok);
		} catch (Throwable e) {
			e.printStackTrace();
			cancel();
		}
	}
	
	public static SendPhotoItemDialog getInstance(){
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			int color = context.getResources().getColor(HALApplication.getnStatusColor());
			getWindow().setStatusBarColor(color);
		}
	}
	
	@Override
	public void dismiss() {
		instance = null;
		super.dismiss();
	}
	
	public boolean isOk(){
		return _isOk;
	}
	
	public void setCoin(int coin){
		// Adds to the balance rather than replacing it. For example, coin 3 and setCoin(10) give
		// 13. The count is formatted with US grouping, so 1234 displays as "1,234".
		this.coin += coin;
		tvcoin.setText(String.format(context.getString(R.string.dialog_view_40), NumberFormat.getNumberInstance(Locale.US).format(this.coin)));
	}
	
	private void getItemChk(){
		// The first handler receives the success JSON and the second shows the error through the
		// hosting BaseActivity.
		API.itemChk(context, AppData.getInstance().getUser().getMem_no(), false,
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					JSONObject obj = (JSONObject)msg.obj;
					try {
						String tempCoin = obj.getString("mem_coin");
						// A non-numeric mem_coin throws here and is caught below, which leaves
						// coin at 0 and the OK and buy-coin buttons without listeners.
						coin = Integer.valueOf(tempCoin);
						tvcoin.setText(String.format(context.getString(R.string.dialog_view_40), NumberFormat.getNumberInstance(Locale.US).format(coin)));
						btnbuycoin.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, PaymentCoinActivityDialog.class);
								context.startActivity(intent);
							}
						});
						btn2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								new Handler().postDelayed(new Runnable() {

									public void run() {
										
										// With fewer than 5 coins, the dialog stays open, shows a
										// toast and opens the coin purchase screen.
										if(coin >= 5) {
											_isOk = true;
											cancel();
										}else{
											Toast.makeText(context.getApplicationContext(), context.getString(R.string.toast_3), Toast.LENGTH_SHORT).show();
											Intent intent = new Intent(context, PaymentCoinActivityDialog.class);
											context.startActivity(intent);
										}
									}
								}, 300);
							}
						});
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			}, 
			new Handler() {
				@Override
				public void handleMessage(Message msg) { 
					((BaseActivity) context).showErrorDialog(msg);
				}
			});
	}
}
