/*
 * Shows a translucent dialog where the user picks one of two paid options and confirms it against
 * their coin balance. The constructor builds every view, selects the 20 option, and starts a
 * balance request; onCreate only tints the status bar. The OK button is wired only when that
 * request answers: OK cancels with _isOk true if the balance covers item_state, otherwise it opens
 * PaymentCoinActivityDialog. After the dialog closes, a caller reads isOk() and isItem(), and the
 * static instance lets other code reach the open dialog until dismiss clears it.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class RequestMoreUserDialog extends Dialog {

	/**
	 * Set in the constructor and reset to null in dismiss, so it holds the most recently built
	 * dialog while that dialog is open.
	 */
	public static RequestMoreUserDialog instance;
	TextView tvcoin;
	TextView tvMessage;
	Button btnbuycoin;
	/**
	 * Balance is 0 until the itemChk reply overwrites it; setCoin adds to whatever value is here
	 * at that moment.
	 */
	int coin = 0;
	public static RequestMoreUserDialog getInstance()
	{
		return instance;
	}
	
	private LinearLayout btn50;
	TextView btn50coin;
	TextView btn50item;
	ImageView btn50radio;
	private LinearLayout btn20;
	TextView btn20coin;
	TextView btn20item;
	ImageView btn20radio;
	private TextView tvmessage;

	private LinearLayout contentView;
	
	Button btn1, btn2;
	
	Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// setStatusBarColor exists only from API 21, so older devices keep the default bar.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
	        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	        int nColor = context.getResources().getColor(HALApplication.getnStatusColor());
	        window.setStatusBarColor(nColor);
		}
	}

	@Override
	public void dismiss() {
		// Both buttons close through cancel(), which calls dismiss(), so every close path clears
		// the static handle.
		instance = null;
		super.dismiss();
	}
	
	
	
	public RequestMoreUserDialog( Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		// requestWindowFeature has to come before setContentView below, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
		// This assignment happens before the try, but a failure inside the try calls cancel, which
		// runs dismiss and sets the handle back to null.
		instance = this;
		
		
		
		
		try {
			Window window = getWindow();
			WindowManager.LayoutParams attributes = window.getAttributes();
			attributes.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
			window.setAttributes(attributes);
			
			setContentView(R.layout.dialog_request_more_user);

			btn50 =  (LinearLayout)findViewById(R.id.btn_50);
			btn50coin =  (TextView)findViewById(R.id.btn_50_coin);
			btn50item =  (TextView)findViewById(R.id.btn_50_item);
			btn50radio = (ImageView)findViewById(R.id.btn_50_radio);
			
			
			btn20 =  (LinearLayout)findViewById(R.id.btn_20);
			btn20coin =  (TextView)findViewById(R.id.btn_20_coin);
			btn20item =  (TextView)findViewById(R.id.btn_20_item);
			btn20radio = (ImageView)findViewById(R.id.btn_20_radio);
			
			tvmessage = (TextView)findViewById(R.id.tv_message);
			
			
			btnbuycoin =  (Button)findViewById(R.id.btn_buy_coin);
			btnbuycoin.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, PaymentCoinActivityDialog.class);
					context.startActivity(i);
				}
			});
			
			tvcoin =  (TextView)findViewById(R.id.tv_coin);
			
			tvmessage.setText(Html.fromHtml("<font color=\"#373737\">"+context.getString(R.string.dialog_view_41)+"<br/>"+context.getString(R.string.dialog_view_41_1)+"</font>"
					+ "<font color=\"#3ad1b0\"> \""+context.getString(R.string.dialog_view_42)+"\" </font><font color=\"#373737\">"+context.getString(R.string.dialog_view_43)+"</font>"));
			
			btn20item.setText("+20"+context.getString(R.string.dialog_view_45));
			btn20coin.setText("20"+context.getString(R.string.dialog_view_44));
			btn20.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// item_state stores the cost, not the item count: this option stores 20, and
					// the +50 option stores 45.
					item_state = 20;
					btn20radio.setImageResource(R.drawable.radio_btn_on);
					btn20coin.setTextColor(context.getResources().getColor(R.color.color_3ad1b0));
					btn20item.setTextColor(context.getResources().getColor(R.color.color_3ad1b0));
					
					btn50radio.setImageResource(R.drawable.radio_btn_selector);
					btn50coin.setTextColor(context.getResources().getColorStateList(R.color.more_user_text_selector));
					btn50item.setTextColor(context.getResources().getColorStateList(R.color.more_user_text_selector));
				}
			});
			
			
			
			btn50item.setText("+50"+context.getString(R.string.dialog_view_45));
			btn50coin.setText("45"+context.getString(R.string.dialog_view_44));
			btn50.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// For example, with a balance of 30 and this option chosen, the OK check 30 >=
					// 45 fails and the payment screen opens.
					item_state = 45;
					btn20radio.setImageResource(R.drawable.radio_btn_selector);
					btn20coin.setTextColor(context.getResources().getColorStateList(R.color.more_user_text_selector));
					btn20item.setTextColor(context.getResources().getColorStateList(R.color.more_user_text_selector));
					
					btn50radio.setImageResource(R.drawable.radio_btn_on);
					btn50coin.setTextColor(context.getResources().getColor(R.color.color_3ad1b0));
					btn50item.setTextColor(context.getResources().getColor(R.color.color_3ad1b0));
				}
			});
			
			// This is the default selection, so isItem() returns 20 if the user never taps an
			// option.
			item_state = 20;
			btn20radio.setImageResource(R.drawable.radio_btn_on);
			btn20coin.setTextColor(context.getResources().getColor(R.color.color_3ad1b0));
			btn20item.setTextColor(context.getResources().getColor(R.color.color_3ad1b0));
			
			
			btn1 = (Button)findViewById(R.id.btn_cancel);
			btn1.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The 300 ms delay runs before the dialog closes; _isOk is set to false so a
					// cancelled dialog always reports not OK.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							_isOk = false;
							cancel();
						}
					}, 300);
				}
			});
			
			btn2 = (Button)findViewById(R.id.btn_ok);
			// btn_ok gets no listener until the balance request answers, so tapping it before
			// then, or after a failed request (whose error is shown), does nothing.
			getItemChk();

		} catch (Throwable ex) {
			// Any Throwable while the views are built, such as a null view from the layout,
			// cancels the dialog instead of showing it half-built.
			ex.printStackTrace();
			cancel();
		}
	}
	
	/**
	 * Only the OK path with enough coins sets this to true; the back key leaves it at whatever
	 * value it already has.
	 */
	boolean _isOk = false;
	public boolean isOk() {
		return _isOk;
	}
	
	public int item_state = 0;
	
	public int isItem() {
		return  item_state;
	}
	/**
	 * Adds to the balance instead of replacing it: with coin 10, setCoin(40) shows 50. Locale.US
	 * formatting groups thousands, so 1234 is shown as 1,234.
	 */
	public void setCoin(int amount)
	{
		coin = coin + amount;
		tvcoin.setText(String.format(context.getString(R.string.dialog_view_40), NumberFormat.getNumberInstance(Locale.US).format(coin)));
	}
	
	private void getItemChk()
	{
		// The first handler receives the success reply and the second receives the failure.
		API.itemChk(context, AppData.getInstance().getUser().getMem_no(), false, new Handler(){

			@Override
			public void handleMessage(Message msg) {
				
				// A missing mem_coin key or a non-numeric value throws here, and the exception is
				// only printed, so btn_ok stays without a listener.
				JSONObject jr = (JSONObject) msg.obj;
				try {
					String v = jr.getString("mem_coin");
					coin = Integer.valueOf(v);
					tvcoin.setText(String.format(context.getString(R.string.dialog_view_40), NumberFormat.getNumberInstance(Locale.US).format(coin)));
					// This replaces the listener set in the constructor; the new one opens the
					// same payment screen.
					btnbuycoin.setOnClickListener(new android.view.View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent i = new Intent(context, PaymentCoinActivityDialog.class);
							context.startActivity(i);
						}
					});
					
					btn2.setOnClickListener(new android.view.View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									// Both coin and item_state are read when the delayed task
									// runs, so a selection change or setCoin call before then
									// counts.
									if( coin>= item_state )
									{
										_isOk = true;
										cancel();
									}else
									{											
										Toast.makeText(context.getApplicationContext(), context.getString(R.string.toast_3), Toast.LENGTH_SHORT).show();
										Intent i = new Intent(context, PaymentCoinActivityDialog.class);
										context.startActivity(i);
									}
								}
							}, 300);
							
						}
					});
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}, new Handler(){

			// context must be a BaseActivity, or this cast throws when an error arrives.
			@Override
			public void handleMessage(Message msg) {
				((BaseActivity) context).showErrorDialog(msg);
			}
			
		});
	}
}
