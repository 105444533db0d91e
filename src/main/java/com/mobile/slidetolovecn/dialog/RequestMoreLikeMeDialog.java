/*
 * Shows a dialog that fetches a list of purchasable items for the current member, builds one
 * selectable row per item, and displays the member's coin balance. The constructor inflates the
 * layout and finds the views before requesting the list, because the response handler fills them
 * and only then wires the OK and buy-coin buttons. Tapping a row, or the server's default index,
 * sets selectItem and highlights the row through three parallel view lists. Callers read isOk()
 * and getSelectItem() after the dialog closes. The static instance field points at the live dialog
 * until dismiss clears it.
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
import android.view.ViewGroup;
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

public class RequestMoreLikeMeDialog extends Dialog {
	/**
	 * Stays false unless OK confirms an affordable item; the cancel button explicitly sets it
	 * false.
	 */
	boolean _isOk;

	/**
	 * Set in the constructor and cleared in dismiss, so getInstance returns null once the dialog
	 * has closed.
	 */
	public static RequestMoreLikeMeDialog instance;
	public static RequestMoreLikeMeDialog getInstance() {
		return instance;
	}

	private LinearLayout itemcontainer;
	Button btnbuycoin;

	private TextView tvTopbar;
	TextView tvcoin;
	/**
	 * Holds the displayed balance: the server response overwrites it, and setCoin adds to it.
	 */
	int coin = 0;

	private int item_state;

	/**
	 * These three lists run parallel: createItemUI appends to each in row order, so index i names
	 * the same row in all of them, which updateItemUI relies on.
	 */
	private ArrayList<ImageView> arrRadio = new ArrayList<ImageView>();
	private ArrayList<TextView> arrTvName = new ArrayList<TextView>();
	private ArrayList<TextView> arrTvPrice = new ArrayList<TextView>();
	Button btn1;

	Button btn2;

	public RequestMoreLikeMeDialog(final Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
		instance = this;

		// Any failure while inflating or wiring views cancels the dialog instead of propagating
		// out of the constructor.
		try{
			Window window = getWindow();

			WindowManager.LayoutParams wl = window.getAttributes();
			wl.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
			window.setAttributes(wl);

			setContentView(R.layout.dialog_request_more_like_me);

			itemcontainer = (LinearLayout) findViewById(R.id.item_container);
			btnbuycoin = (Button) findViewById(R.id.btn_buy_coin);
			tvcoin = (TextView) findViewById(R.id.tv_coin);
			tvTopbar = (TextView) findViewById(R.id.tvTopbar);
					
			getItemList();
	
			btn1 = (Button) findViewById(R.id.btn_cancel);
			btn1.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					// Cancel runs 300 ms after the tap, with _isOk false so the caller sees a
					// declined result.
					new Handler().postDelayed(new Runnable() {
	
						@Override
						public void run() {
							_isOk = false;
							cancel();
	
						}
					}, 300);
	
				}
			});
			btn2 = (Button) findViewById(R.id.btn_ok);
		}catch(Throwable e){
			e.printStackTrace();
			cancel();
		}

	}
	Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Status bar coloring is applied only on API 21 and later, where setStatusBarColor exists.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			int color = context.getResources().getColor(HALApplication.getnStatusColor());
			getWindow().setStatusBarColor(color);
		}
	}

	@Override
	public void dismiss() {
		// Cancel also ends in dismiss, so the static reference is cleared however the dialog
		// closes.
		instance = null;
		super.dismiss();
	}

	/**
	 * Adds to the balance rather than replacing it; e.g. coin 1000 plus setCoin(500) gives 1500,
	 * shown as "1,500" because of US number grouping.
	 */
	public void setCoin(int _coin) {
		coin += _coin;
		tvcoin.setText(String.format(context.getString(R.string.dialog_view_40), NumberFormat.getNumberInstance(Locale.US).format(coin)));
	}

	public boolean isOk() {
		return _isOk;
	}

	public int isItem() {
		return item_state;
	}

	Item selectItem;
	public Item getSelectItem(){
		return selectItem;
	}

	public void setSelectItem(Item _selectItem){

		selectItem = _selectItem;
	}
	/**
	 * Requests the item list with the member number and "5". The error handler casts context to
	 * BaseActivity, so the dialog must be created from one.
	 */
	private void getItemList() {
		API.itemList(context, AppData.getInstance().getUser().getMem_no(),
				"5", new Handler() {
					@Override
					public void handleMessage(Message msg) {

						ItemResponse idata = new Gson().fromJson(msg.obj.toString(), ItemResponse.class);
						// With a null or empty list nothing is built, the balance stays 0, and the
						// OK and buy-coin buttons never receive listeners, so tapping them does
						// nothing.
						if (idata.getList() != null && idata.getList().size() > 0) {
							// Integer.valueOf throws NumberFormatException if the server's coin
							// count is not numeric; prices are parsed the same way on OK.
							coin=Integer.valueOf(idata.getCoin_cnt());

							tvcoin.setText(String.format(context.getString(R.string.dialog_view_40),
									NumberFormat.getNumberInstance(Locale.US).format(coin)));
							for (int i = 0; i < idata.getList().size(); i++) {
								createItemUI(i, (Item) idata.getList().get(i));
							}
							// The default is a list index: it highlights that row and preselects
							// its item. Without it, selectItem stays null until the user taps a
							// row.
							if(idata.getDefault_check() != null){
								updateItemUI(idata.getDefault_check());
								selectItem = (Item) idata.getList().get(idata.getDefault_check());
							}
							// Opens the coin payment screen while this dialog stays open; setCoin
							// can then add purchased coins to the shown balance.
							btnbuycoin.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context,
											PaymentCoinActivityDialog.class);
									context.startActivity(intent);
								}
							});

							btn2.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											// When the balance is at least the price, the dialog
											// closes with isOk() true; otherwise the coin payment
											// screen opens and the dialog stays up. Until a row is
											// selected, by default or by tapping, OK does nothing.
											if (selectItem == null)
												return;
											// E.g. coin 30 with price "50" shows the toast and
											// opens payment; coin 50 or more confirms.
											if (coin >= Integer.valueOf(selectItem.getItem_price())) {
												_isOk = true;
												cancel();
											} else {
												Toast.makeText(
														context.getApplicationContext(),
														context.getString(R.string.toast_3),
														Toast.LENGTH_SHORT).show();
												Intent intent = new Intent(context,
														PaymentCoinActivityDialog.class);
												context.startActivity(intent);
											}

										}
									}, 300);

								}
							});

						}

					}

				}, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						((BaseActivity) context).showErrorDialog(msg);
					}
				});
	}

	/**
	 * Builds one row: a radio image, the name, an optional bonus badge, and a right-aligned price.
	 * The row's views are appended to the parallel lists at the index equal to position.
	 */
	final void createItemUI(final int position, final Item item) {

		LinearLayout container = new LinearLayout(context);
		container.setBackgroundResource(R.drawable.popup_text_box_selector);
		container.setGravity(Gravity.CENTER_VERTICAL);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setPadding(CommonUtil.dpToPx(10), CommonUtil.dpToPx(10), CommonUtil.dpToPx(10), CommonUtil.dpToPx(10));
		LinearLayout.LayoutParams containerp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		containerp.setMargins(0, CommonUtil.dpToPx(10), 0, 0);
		// Tapping the row highlights it and records its item as the selection that OK will check.
		container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateItemUI(position);
				selectItem = item;

			}
		});
		container.setLayoutParams(containerp);



		ImageView radio = new ImageView(context);
		radio.setImageResource(R.drawable.radio_btn_selector);
		// The radio, name and price copy the container's pressed state, so their selectors react
		// when the whole row is touched.
		radio.setDuplicateParentStateEnabled(true);
		radio.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		arrRadio.add(radio);
		container.addView(radio);

		TextView tvName = new TextView(context);
		tvName.setTextColor(context.getResources().getColorStateList(R.color.more_user_text_selector));
		tvName.setText(item.getItem_name());
		tvName.setPadding(CommonUtil.dpToPx( 10),0, 0, 0);
		tvName.setDuplicateParentStateEnabled(true);
		tvName.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		arrTvName.add(tvName);
		container.addView(tvName);
		//bonus

		if(item.getBonus_count()!=null && !item.getBonus_count().equals("0")){
			TextView bonus = new TextView(context);

			bonus.setTextColor(context.getResources().getColor(R.color.color_ffffff));
			bonus.setText("Bonus+"+item.getBonus_count());
			bonus.setTextSize(10);
			bonus.setGravity(Gravity.CENTER);
			bonus.setBackgroundResource(R.drawable.bonus_bg);
			LinearLayout.LayoutParams bonusParm = new LinearLayout.LayoutParams(CommonUtil.dpToPx(58),CommonUtil.dpToPx(18));
			bonusParm.setMargins(CommonUtil.dpToPx(5),0,0,0);
			bonus.setLayoutParams(bonusParm);
			container.addView(bonus);
		}
		// 아이템 가격
		TextView price = new TextView(context);
		price.setTextColor(context.getResources().getColorStateList(R.color.more_user_text_selector));
		price.setText(item.getItem_price() + context.getString(R.string.dialog_view_44));
		price.setGravity(Gravity.RIGHT);
		price.setDuplicateParentStateEnabled(true);
		// Zero width with weight 1 makes the price take the remaining row width, pushing its text
		// to the right edge.
		price.setLayoutParams(new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		arrTvPrice.add(price);
		container.addView(price);

		itemcontainer.addView(container);
	}

	/**
	 * Gives the chosen row a fixed highlight color and the radio-on image, and restores the
	 * selectors on every other row. A position outside the list range leaves all rows
	 * unhighlighted.
	 */
	final void updateItemUI(int position) {

		for (int i = 0; i < arrTvName.size(); i++) {
			if(i == position)
			{
				arrTvName.get(i).setTextColor(context.getResources().getColor(R.color.color_3ad1b0));
			}
			else
				arrTvName.get(i).setTextColor(context.getResources().getColorStateList(R.color.more_user_text_selector));
		}

		for (int i = 0; i < arrTvPrice.size(); i++) {
			if(i == position)
				arrTvPrice.get(i).setTextColor(context.getResources().getColor(R.color.color_3ad1b0));
			else
				arrTvPrice.get(i).setTextColor(context.getResources().getColorStateList(R.color.more_user_text_selector));
		}

		for (int i = 0; i < arrRadio.size(); i++) {
			if (i == position) {
				arrRadio.get(i).setImageResource(R.drawable.radio_btn_on);
			} else {
				arrRadio.get(i).setImageResource(R.drawable.radio_btn_selector);

			}
		}
	}
}
