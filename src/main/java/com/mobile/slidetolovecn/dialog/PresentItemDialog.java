/*
 * Asks the user to confirm sending a gift item and reports the answer through isOk. For female
 * users the coin section is hidden and OK accepts at once. For other users the dialog shows the
 * gift's coin cost and fetches the member's balance through getItemChk. Only then does it arm OK,
 * which accepts when the balance covers the cost and otherwise opens PaymentCoinActivityDialog.
 * The static instance points at the open dialog from construction until dismiss, so other code can
 * reach it through getInstance, for example to add purchased coins with setCoin.
 */
package com.mobile.slidetolovecn.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.mobile.slidetolovecn.model.PresentItem;
import com.mobile.slidetolovecn.util.CommonUtil;

import tordalix.app.libs.HALApplication;

import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONObject;

public class PresentItemDialog extends Dialog {
	/**
	 * Set in the constructor and cleared in dismiss. Dialog.cancel also ends in dismiss, so
	 * closing through either button clears it.
	 */
	public static PresentItemDialog instance;
	Context context;
	
	boolean _isOk;
	private TextView tvmessage;
	private ImageView ivitem;
	private TextView tvitemname;
	Button btnbuycoin;
	TextView tvcoin;
	Button btn1;
	Button btn2;
	
	int coin = 0;
	
	public PresentItemDialog(Context context, final PresentItem item, String giftType) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.context = context;
		instance = this;
		
		try {
			Window window = getWindow();
			WindowManager.LayoutParams wlp = window.getAttributes();
			wlp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
			window.setAttributes(wlp);
			
			setContentView(R.layout.dialog_present_item);
			
			tvmessage = (TextView) findViewById(R.id.tv_message);
			tvitemname = (TextView) findViewById(R.id.tv_item_name);
			ivitem = (ImageView) findViewById(R.id.iv_item);
			btnbuycoin = (Button) findViewById(R.id.btn_buy_coin);
			tvcoin = (TextView) findViewById(R.id.tv_coin);
			btn1 = (Button) findViewById(R.id.btn_cancel);			
			btn2 = (Button) findViewById(R.id.btn_ok);
			final RelativeLayout buycoincontainer = (RelativeLayout) findViewById(R.id.buy_coin_container);
			ImageView line1 = (ImageView) findViewById(R.id.line1);
			ivitem.setImageDrawable(CommonUtil.getPresentNoToResource(item.getNo()));
			
			// The gender must be exactly "F" for the coin-free path, and any other value takes the
			// balance-checked path. A null gender throws here and the catch below cancels the
			// dialog.
			if (AppData.getInstance().getUser().getGender().equals("F")) {
				buycoincontainer.setVisibility(View.GONE);
				line1.setVisibility(View.GONE);
				tvitemname.setText(item.getName());
				// "C" (PresentType.CHATTING, a gift sent in a chat) selects the alternate message text
				if(giftType.equals("C")){
					tvmessage.setText(context.getString(R.string.dialog_view_64_2));
				}else{
					tvmessage.setText(context.getString(R.string.dialog_view_64_1));
				}
				btn2.setText(context.getString(R.string.dialog_button_17));
				btn2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								_isOk = true;
								PresentItemDialog.this.cancel();
							}
						}, 300);
					}
				});
			}
			else {
				if(giftType.equals("C")){
					tvmessage.setText(context.getString(R.string.dialog_view_64_2));
				}else{
					tvmessage.setText(context.getString(R.string.dialog_view_64));
				}
				btn2.setText(context.getString(R.string.dialog_button_17));
				// The name line appends the gift's coin cost: the name, " : ", a cost such as
				// "30", then the dialog_view_44 text.
				tvitemname.setText(item.getName()+" : "+CommonUtil.getPresentNoToCoin(item.getNo())+context.getString(R.string.dialog_view_44));

				// Until this request answers, btn2 has no listener, so OK does nothing.
				getItemChk(item);
			}
			
			// Cancel waits 300 ms like OK, then records a refusal and closes.
			btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							_isOk = false;
							PresentItemDialog.this.cancel();
						}
					}, 300);
				}
			});

		} catch (Throwable e) {
			e.printStackTrace();
			this.cancel();
		}
	}

	public static PresentItemDialog getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ){				
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);	    		    		
			int color = context.getResources().getColor(HALApplication.getnStatusColor());
			Window window = getWindow();
			window.setStatusBarColor(color);
		}
	}
	
	@Override
	public void dismiss() {
		instance = null;
		super.dismiss();
	}
	
	/**
	 * Adds to the current balance rather than replacing it. With 100 coins, setCoin(50) shows 150,
	 * and US grouping would show 1500 as "1,500".
	 */
	public void setCoin(int coin) {
		this.coin += coin;
		tvcoin.setText(String.format(context.getString(R.string.dialog_view_40), NumberFormat.getNumberInstance(Locale.US).format(this.coin)));
	}

	public boolean isOk() {
		return _isOk;
	}
	
	/**
	 * Reads mem_coin from the JSON reply, stores it in coin and shows it, then wires the buy-coin
	 * and OK buttons. A missing or non-numeric mem_coin throws and is logged, which leaves both
	 * buttons unwired.
	 */
	private void getItemChk(final PresentItem item) {
		API.itemChk(context, AppData.getInstance().getUser().getMem_no(), false, new Handler() {
			public void handleMessage(Message msg) {
				JSONObject obj = (JSONObject) msg.obj;
				
				try {
					String mem_coin = obj.getString("mem_coin");
					coin = Integer.valueOf(mem_coin);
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
								@Override
								public void run() {
									// The check reads coin at click time, so coins added by
									// setCoin count. With a cost of 30, a balance of 30 accepts,
									// while 29 shows a toast and opens the coin purchase screen,
									// leaving this dialog open.
									if (coin >= Integer.valueOf(CommonUtil.getPresentNoToCoin(item.getNo()))) {
										_isOk = true;
										PresentItemDialog.this.cancel();
									}
									else {
										Toast.makeText(context.getApplicationContext(), context.getString(R.string.toast_3), Toast.LENGTH_SHORT).show();
										Intent intent = new Intent(context, PaymentCoinActivityDialog.class);
										context.startActivity(intent);
									}
								}
							}, 300);
						}
					});
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Handler() {
			// On failure the context is cast to BaseActivity, so this dialog must be created with
			// such an activity as its context.
			public void handleMessage(Message msg) {
				((BaseActivity) context).showErrorDialog(msg);
			}
		});
	}
}
