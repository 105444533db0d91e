/*
 * Shows a coin-package picker as a dialog-styled activity. onCreate styles the window, inflates
 * the layout and asks the server for the package list. The success handler builds one selectable
 * row per returned item through createItemUI and preselects the server's default index through
 * updateItemUI. Only then does it arm the OK button, which passes the chosen item's number, coin
 * count and price to StoreSelectActivity and closes. Row views are kept in three parallel lists
 * indexed by row position, which updateItemUI walks to restyle the selected row, and selectItem
 * holds the item that OK will send.
 */
package com.mobile.slidetolovecn.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import com.google.gson.Gson;
import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.model.Item;
import com.mobile.slidetolovecn.response.ItemResponse;
import com.mobile.slidetolovecn.setting.StoreSelectActivity;
import com.mobile.slidetolovecn.util.CommonUtil;

import tordalix.app.libs.HALApplication;
import tordalix.app.libs.billing.HandaIabActivity;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

import unnamed.Purchase;

public class PaymentCoinActivityDialog extends HandaIabActivity {
	Context mContext;
	
	Purchase _curPurchase;
	private String inAppCode;
	/**
	 * arrRadio, arrTvName and arrTvPrice are filled in the same order by createItemUI, so index i
	 * in each list refers to row i. The bonus badge is never stored, which keeps the three lists
	 * aligned.
	 */
	private ArrayList<ImageView> arrRadio = new ArrayList<ImageView>();
	private ArrayList<TextView> arrTvName = new ArrayList<TextView>();
	private ArrayList<TextView> arrTvPrice = new ArrayList<TextView>();
	private LinearLayout itemcontainer;
	private Button btncancel;
	Button btnok;
	
	/**
	 * Set either from the server's default index or by tapping a row, and read when OK is pressed.
	 */
	Item selectItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if( Build.VERSION.SDK_INT >= 21 ){				
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);	    		    		
			int color = getResources().getColor(HALApplication.getnStatusColor());
			Window window = getWindow();
			window.setStatusBarColor(color);
		}
		
		mContext = this;
		
		// Window features must be requested before setContentView, so these calls stay above the
		// layout inflation.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFinishOnTouchOutside(false);
		setContentView(R.layout.dialog_payment_coin);

		itemcontainer = (LinearLayout)findViewById(R.id.item_container);
		btnok = (Button)findViewById(R.id.btn_ok);
		btncancel = (Button)findViewById(R.id.btn_cancel);
		btncancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The request is issued last so that itemcontainer and btnok are already bound when the
		// response handler uses them.
		getItemList();
	}
	
    private void getItemList() {
    	// Requests the item list for the current member with the fixed argument "4". The first
    	// Handler parses the reply; the second ignores its message, so that path leaves no rows
    	// and an inert OK button.
    	API.itemList(mContext, AppData.getInstance().getUser().getMem_no(), "4", new Handler() {
			public void handleMessage(Message msg) {
				Gson gson = new Gson();
				// msg.obj is turned back into text with toString() and parsed by Gson into an
				// ItemResponse.
				ItemResponse res = gson.fromJson(msg.obj.toString(), ItemResponse.class);
			
				// With a null or empty list no rows are built and the OK listener is never
				// attached, so OK does nothing.
				if (res.getList() != null && res.getList().size() > 0) {
					for (int i=0; i<res.getList().size(); i++) {
						createItemUI(i, res.getList().get(i));
					}
					
					// getDefault_check is an index into the list: a value of 1 highlights the
					// second row and makes its Item the selection before the user touches
					// anything.
					if (res.getDefault_check() != null) {
						updateItemUI(res.getDefault_check(), res.getList().get(res.getDefault_check()).getPay_code());
						selectItem = res.getList().get(res.getDefault_check());
					}
					
					btnok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(PaymentCoinActivityDialog.this, StoreSelectActivity.class);
							// seq travels as an Integer extra, while coin and price travel as
							// String extras. The dialog finishes after starting the store screen.
							intent.putExtra("seq", Integer.valueOf(selectItem.getItem_no()));
							intent.putExtra("coin", String.valueOf(selectItem.getUse_count()));
							intent.putExtra("price", String.valueOf(selectItem.getItem_price()));
							startActivity(intent);
							finish();
						}
					});
				}
			}
		}, new Handler() {
			public void handleMessage(Message msg) {

			}
		});
    }
    
    /**
     * Builds one horizontal row (radio, name, optional bonus badge, price) and appends it to
     * itemcontainer. position must equal the row's index in the parallel lists so that its click
     * handler highlights the right row.
     */
    final void createItemUI(final int position, final Item item) {
    	/*********************** TEXT BOX CONTAINER ***********************/
		final LinearLayout itemlayout = new LinearLayout(mContext);
		itemlayout.setBackgroundResource(R.drawable.popup_text_box_selector);
		itemlayout.setGravity(Gravity.CENTER_VERTICAL);
		itemlayout.setOrientation(LinearLayout.HORIZONTAL);
		itemlayout.setPadding(CommonUtil.dpToPx(10), CommonUtil.dpToPx(10), CommonUtil.dpToPx(10), CommonUtil.dpToPx(10));
		LinearLayout.LayoutParams itemlayout_layout_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		itemlayout_layout_param.setMargins(0, CommonUtil.dpToPx(10), 0, 0);
		itemlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateItemUI(position, item.getPay_code());
				selectItem = item;
			}
		});
		itemlayout.setLayoutParams(itemlayout_layout_param);
		
		/*********************** RADIO BUTTON ***********************/
		final ImageView btn_radio = new ImageView(mContext);
		btn_radio.setImageResource(R.drawable.radio_btn_selector);
		// Duplicating parent state lets the radio selector drawable follow the row's pressed
		// state; the name and price views do the same for their color selectors.
		btn_radio.setDuplicateParentStateEnabled(true);
		LinearLayout.LayoutParams radio_layout_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		btn_radio.setLayoutParams(radio_layout_param);
		arrRadio.add(btn_radio);
		itemlayout.addView(btn_radio);
		
		/*********************** SUBJECT ***********************/
		final TextView tvTitle = new TextView(mContext);
		tvTitle.setTextColor(getResources().getColorStateList(R.color.more_user_text_selector));
		tvTitle.setText(item.getItem_name());
		tvTitle.setPadding(CommonUtil.dpToPx(10), 0, 0, 0);
		tvTitle.setDuplicateParentStateEnabled(true);
		LinearLayout.LayoutParams txtLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvTitle.setLayoutParams(txtLayoutParam);
		arrTvName.add(tvTitle);
		itemlayout.addView(tvTitle);
		
		/*********************** INFO ***********************/
		if (item.getBonus_count() != null && !item.getBonus_count().equals("0")) {
			final TextView tvBonus = new TextView(mContext);
			tvBonus.setTextColor(getResources().getColor(R.color.color_ffffff));
			tvBonus.setText("Bonus+"+item.getBonus_count());
			tvBonus.setTextSize(10);
			tvBonus.setGravity(Gravity.CENTER);
			tvBonus.setBackgroundResource(R.drawable.bonus_bg);
			LinearLayout.LayoutParams bonusLp = new LinearLayout.LayoutParams(CommonUtil.dpToPx(58), CommonUtil.dpToPx(18));
			bonusLp.setMargins(CommonUtil.dpToPx(5), 0, 0, 0);
			tvBonus.setLayoutParams(bonusLp);
			itemlayout.addView(tvBonus);
		}
		
		/*********************** SELECTION ***********************/
		final TextView tvSelection = new TextView(mContext);
		tvSelection.setTextColor(getResources().getColorStateList(R.color.more_user_text_selector));
		// The price string is parsed as an int and grouped with US separators, so "12000" shows as
		// "12,000" followed by the dialog_view_50 text.
		tvSelection.setText(NumberFormat.getNumberInstance(Locale.US).format(Integer.valueOf(item.getItem_price())) + " " + getString(R.string.dialog_view_50));
		tvSelection.setGravity(Gravity.RIGHT);
		tvSelection.setDuplicateParentStateEnabled(true);
		// Zero width with weight 1 makes the price take the leftover row width, and right gravity
		// pushes its text to the row's end.
		txtLayoutParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		tvSelection.setLayoutParams(txtLayoutParam);
		arrTvPrice.add(tvSelection);
		itemlayout.addView(tvSelection);
		
		itemcontainer.addView(itemlayout);
    }
    
    /**
     * Records the pay code, then walks each list. The view at position gets the fixed highlight
     * color or the on radio, and every other view returns to its selector. A position outside the
     * lists, such as -1, leaves every row unhighlighted.
     */
    final void updateItemUI(final int position, final String inAppCode) {
    	this.inAppCode = inAppCode;
    	
    	for (int i=0; i<arrTvName.size(); i++) {
    		if (i == position) {
    			arrTvName.get(i).setTextColor(getResources().getColor(R.color.color_3ad1b0));
    		}
    		else {
    			arrTvName.get(i).setTextColor(getResources().getColorStateList(R.color.more_user_text_selector));
    		}
    	}
    	for (int i=0; i<arrTvPrice.size(); i++) {
    		if (i == position) {
    			arrTvPrice.get(i).setTextColor(getResources().getColor(R.color.color_3ad1b0));
    		}
    		else {
    			arrTvPrice.get(i).setTextColor(getResources().getColorStateList(R.color.more_user_text_selector));
    		}
    	}
    	for (int i=0; i<arrRadio.size(); i++) {
	    	if (i == position) {
		    	arrRadio.get(i).setImageResource(R.drawable.radio_btn_on);
	    	}
	    	else {
	    		arrRadio.get(i).setImageResource(R.drawable.radio_btn_selector);
	    	}
    	}
    }
	
	/**
	 * Expects msg.obj to be a JSONObject. It shows an alert with errmsg and finishes the activity
	 * when that alert is dismissed. Without errmsg nothing is shown, and any exception while
	 * reading the object is swallowed, so no alert appears then either.
	 */
	public void showErrorDialog (Message msg) {
		JSONObject joData  = (JSONObject) msg.obj;
		
		try {
			if(!joData.isNull("errmsg")) {
				CommonAlertDialog dialog = new CommonAlertDialog(mContext, getString(R.string.app_name), joData.getString("errmsg"), getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
				dialog.setShowCancelBtn(false);				
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				});
				dialog.show();
			}
		} catch (Exception e) {
			
		}
		return;
	}
}
