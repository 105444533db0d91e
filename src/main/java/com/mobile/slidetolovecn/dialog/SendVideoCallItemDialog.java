/*
 * Shows the video-call items fetched from the server as selectable rows, with the member's coin
 * balance, and records whether the user confirmed an item they can afford. The constructor
 * inflates the layout, registers the static instance, wires Cancel and calls getItemList last. The
 * response handler sets coin, builds one row per item with createItemUI, preselects the server's
 * default index, and only then wires the buy-coin and OK buttons. Row taps and the default
 * preselection both go through updateItemUI and set selectItem. OK compares coin with that item's
 * price; when it is enough, OK sets _isOk and cancels, leaving isOk() and getSelectItem() for the
 * caller.
 */
package com.mobile.slidetolovecn.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.BaseActivity;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.model.Item;
import com.mobile.slidetolovecn.response.ItemResponse;
import com.mobile.slidetolovecn.util.CommonUtil;

import tordalix.app.libs.HALApplication;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class SendVideoCallItemDialog extends Dialog {
	/**
	 * Cleared in dismiss(), so getInstance() returns null after the dialog closes.
	 */
	public static SendVideoCallItemDialog instance; 
	public static SendVideoCallItemDialog getInstance(){
		return instance;
	}
	

	/**
	 * Balance parsed from the response's coin_cnt plus any increments added through setCoin.
	 */
	int coin = 0;

	Context context;
	private LinearLayout contentView;
	private TextView tvTopbar;
	private TextView tvContent;
	private LinearLayout itemcontainer;
	private int item_state;
	/**
	 * These three lists are parallel: entry i of each holds row i's views, appended by
	 * createItemUI in response order, and updateItemUI depends on that alignment.
	 */
	private ArrayList<ImageView> arrRadio = new ArrayList<ImageView>();
	private ArrayList<TextView> arrTvName = new ArrayList<TextView>();
	private ArrayList<TextView> arrTvPrice = new ArrayList<TextView>();
	private Button btnok;
	private Button btncancel;
	Button btnbuycoin;
	TextView tvcoin;
	/**
	 * Stays null until the default preselection or a row tap sets it.
	 */
	Item selectItem;
	boolean _isOk;
	Button btn1;
	Button btn2;

	public SendVideoCallItemDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.context = context;
		
		// Assigned before the try block, so it is set even if setup fails; the cancel() in the
		// catch then clears it again through dismiss().
		instance = this;
		
		try{
			Window window = this.getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
			window.setAttributes(wl);
			setContentView(R.layout.dialog_send_video_call);
			btnok = (Button)findViewById(R.id.btn_ok);
			btncancel = (Button)findViewById(R.id.btn_cancel);
			itemcontainer = (LinearLayout)findViewById(R.id.item_container);
			contentView = (LinearLayout)findViewById(R.id.contentView);
			tvContent = (TextView)findViewById(R.id.tvContent);
			tvTopbar = (TextView)findViewById(R.id.tvTopbar);
			btnbuycoin = (Button) findViewById(R.id.btn_buy_coin);
			tvcoin = (TextView) findViewById(R.id.tv_coin);
			
			btn1 = (Button) findViewById(R.id.btn_cancel);
			btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							_isOk = false;
							cancel();
						}
					}, 300);
				}
			});
			
			btn2 = (Button) findViewById(R.id.btn_ok);
			
			// Called after every view lookup, so the response handler finds all the fields it
			// writes to already assigned.
			getItemList();
			
		} catch (Throwable e) {
			e.printStackTrace();
			cancel();
		}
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

 
	/**
	 * Adds to the balance rather than replacing it; coin 20 plus setCoin(15) displays "35".
	 */
	public void setCoin(int coin){
		this.coin += coin;
		tvcoin.setText(String.format(context.getString(R.string.dialog_view_40), NumberFormat.getNumberInstance(Locale.US).format(this.coin)));
	}
	


	
	public boolean isOk(){
		return _isOk;
	}
	
	
	
	public int isItem(){
		return item_state;
	}

	public Item getSelectItem() {
		return selectItem;
	}

	public void setSelectItem(Item selectItem) {
		this.selectItem = selectItem;
	}

	private void getItemList(){
		// Requests the item list for the current member number with the fixed argument "6".
		// Success goes to the first handler and errors to the second.
		API.itemList(context, AppData.getInstance().getUser().getMem_no(), "6",
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Gson gson = new Gson();
					ItemResponse response = gson.fromJson(msg.obj.toString(), ItemResponse.class);
					// With a missing or empty list, the handler stops here: the balance text is
					// not updated and the OK and buy-coin buttons never get listeners.
					if(response.getList() == null || response.getList().size() <= 0)
						return;
					coin = Integer.valueOf(response.getCoin_cnt());
					tvcoin.setText(String.format(context.getString(R.string.dialog_view_40), NumberFormat.getNumberInstance(Locale.US).format(coin)));
					
					// Rows are built in list order, so a row's position equals its index in
					// response.getList().
					for(int i=0;i<response.getList().size();i++) {
						final int position = i;
						final Item item = (Item) response.getList().get(position);
						createItemUI(position, item);
					}
					
					//Integer 값인 default check로 index값 대신 대입
					int defaultIndex = 0;
					// Without a default_check, no row is highlighted and selectItem stays null
					// until a tap. With default_check 1, the second row is highlighted and list
					// item 1 is selected.
					if(response.getDefault_check() != null){
						defaultIndex = response.getDefault_check();
						updateItemUI(defaultIndex);
						selectItem = (Item) response.getList().get(defaultIndex);
					}
					
					btnbuycoin.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, PaymentCoinActivityDialog.class);
							context.startActivity(intent);
						}
					});
					// Tapping OK before any row is selected does nothing.
					btn2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new Handler().postDelayed(new Runnable() {

								public void run() {
									
									if(selectItem == null)
										return;
									// The price string is parsed on every tap. With coin 30, a
									// price of 20 confirms; a price of 50 shows a toast and opens
									// the purchase screen, leaving the dialog open and the
									// selection unchanged.
									if(coin >= Integer.valueOf(selectItem.getItem_price())) {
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
					
				}
			}, 
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					((BaseActivity) context).showErrorDialog(msg);
				}
			});
	}
	
	/**
	 * Builds one row: a radio image, the name, an optional bonus badge and the price. It appends
	 * only the radio, name and price views to the parallel lists, so each list stays at one entry
	 * per row. The click listener captures this row's position and item.
	 */
	final void createItemUI(final int position, final Item item){
		//main
		LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundResource(R.drawable.popup_text_box_selector);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setPadding(CommonUtil.dpToPx(10), CommonUtil.dpToPx(10), CommonUtil.dpToPx(10), CommonUtil.dpToPx(10));

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, CommonUtil.dpToPx(10), 0, 0);
		
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateItemUI(position);
				selectItem = item;
			}
		});
		
		layout.setLayoutParams(lp);
		//radio btn
		ImageView imgRadio = new ImageView(context);
		imgRadio.setImageResource(R.drawable.radio_btn_selector);
		// Makes the child's selector drawable follow the row's pressed or selected state.
		imgRadio.setDuplicateParentStateEnabled(true);
		LinearLayout.LayoutParams lpR = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		imgRadio.setLayoutParams(lpR);
		arrRadio.add(imgRadio);
		layout.addView(imgRadio);
		//item name
		TextView tvName = new TextView(context);
		tvName.setTextColor(context.getResources().getColorStateList(R.color.more_user_text_selector));
		tvName.setText(item.getItem_name());
		tvName.setPadding(CommonUtil.dpToPx(10), 0, 0, 0);
		tvName.setDuplicateParentStateEnabled(true);
		LinearLayout.LayoutParams lpN = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvName.setLayoutParams(lpN);
		arrTvName.add(tvName);
		layout.addView(tvName);
		//bonus
		if(item.getBonus_count() != null && !item.getBonus_count().equals("0")){
			TextView tvBonus = new TextView(context);
			tvBonus.setTextColor(context.getResources().getColor(R.color.color_ffffff));
			tvBonus.setText("Bonus+"+item.getBonus_count());
			tvBonus.setTextSize(10);
			tvBonus.setGravity(Gravity.CENTER);
			tvBonus.setBackgroundResource(R.drawable.bonus_bg);
			LinearLayout.LayoutParams lpB = new LinearLayout.LayoutParams(CommonUtil.dpToPx(58), CommonUtil.dpToPx(18));
			lpB.setMargins(CommonUtil.dpToPx(5), 0, 0, 0);
			tvBonus.setLayoutParams(lpB);
			layout.addView(tvBonus);
		}
		//price
		TextView tvPrice = new TextView(context);
		tvPrice.setTextColor(context.getResources().getColorStateList(R.color.more_user_text_selector));
		tvPrice.setText(item.getItem_price() + context.getString(R.string.dialog_view_44));
		tvPrice.setGravity(Gravity.RIGHT);
		tvPrice.setDuplicateParentStateEnabled(true);
		// Zero width with weight 1 lets the price take the remaining space, so its right gravity
		// puts it at the row's end.
		LinearLayout.LayoutParams lpP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		tvPrice.setLayoutParams(lpP);
		arrTvPrice.add(tvPrice);
		layout.addView(tvPrice);
		
		itemcontainer.addView(layout);
	}
	
	/**
	 * Gives the row at index a fixed highlight colour and the on radio image, and resets every
	 * other row to its state selectors. With index 2 of four rows, only the third row is
	 * highlighted; an index outside 0..size-1 leaves every row reset.
	 */
	final void updateItemUI(int index){
		for(int i=0;i<arrTvName.size();i++){
			if(i==index){
				arrTvName.get(i).setTextColor(context.getResources().getColor(R.color.color_3ad1b0));
			}else{
				arrTvName.get(i).setTextColor(context.getResources().getColorStateList(R.color.more_user_text_selector));
			}
		}
		for(int i=0;i<arrTvPrice.size();i++){
			if(i==index){
				arrTvPrice.get(i).setTextColor(context.getResources().getColor(R.color.color_3ad1b0));
			}else{
				arrTvPrice.get(i).setTextColor(context.getResources().getColorStateList(R.color.more_user_text_selector));
			}
		}
		for(int i=0;i<arrRadio.size();i++){
			if(i==index){
				arrRadio.get(i).setImageResource(R.drawable.radio_btn_on);
			}else{
				arrRadio.get(i).setImageResource(R.drawable.radio_btn_selector);
			}
		}
		
	}

}
