/*
 * Shows an age wheel and an area wheel in a transparent, untitled dialog. On OK it copies both
 * wheel positions into public fields, which the caller reads after dismissal. All views are built
 * in the constructor; onCreate only tints the status bar on Lollipop and later. OK and Cancel both
 * dismiss after the same delay and differ only in whether bOK is set.
 */
package com.mobile.slidetolovecn.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheelView;

import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.util.Constant;

import java.util.ArrayList;

import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

/**
 * Age and area filter of the live list: two wheels. After dismiss, check getIsOk, then nAge
 * (index into Constant.getAgeRange) and nArea (index into searchArea1, whose entry 0 means all
 * areas).
 */
public class YearAreaPickerDialog extends Dialog {
	/**
	 * Kept only for reading the status bar colour in onCreate.
	 */
	private Context ctx;
	public boolean bOK = false;
	/**
	 * Both stay 0 unless OK is pressed.
	 */
	public int nAge = 0;
	public int nArea = 0;

	public YearAreaPickerDialog(Context context) {
		super(context);
		this.ctx = context;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setContentView(R.layout.dialog_double_picker);

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(context.getString(R.string.scr_year_area_title));

		String strAge[] = Constant.getAgeRange(context);
		final AbstractWheelView agePicker = (AbstractWheelView) findViewById(R.id.hour_horizontal_1);
		ArrayWheelAdapter<String> ageAdapter = new ArrayWheelAdapter<String>(context, strAge);
		ageAdapter.setItemResource(R.layout.wheel_text_centered);
		ageAdapter.setItemTextResource(R.id.text);
		agePicker.setViewAdapter(ageAdapter);
		// Both wheels open on entry 0, so without scrolling OK yields nAge 0 and nArea 0.
		agePicker.setVisibleItem(0);

		// Entry 0 of searchArea1 is empty; it becomes "all", as LiveChatFragment reads it.
		ArrayList<String> areaList = AppData.getInstance().dbManager.searchArea1();
		// toArray gives a new array, so overwriting entry 0 changes only the wheel's labels and
		// not the list. The list must hold at least one entry for that write.
		String strArea[] = areaList.toArray(new String[areaList.size()]);
		strArea[0] = context.getString(R.string.all);
		final AbstractWheelView areaPicker = (AbstractWheelView) findViewById(R.id.hour_horizontal_2);
		ArrayWheelAdapter<String> areaAdapter = new ArrayWheelAdapter<String>(context, strArea);
		areaAdapter.setItemResource(R.layout.wheel_text_centered);
		areaAdapter.setItemTextResource(R.id.text);
		areaPicker.setViewAdapter(areaAdapter);
		areaPicker.setVisibleItem(0);

		Button btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same 300 ms delay as the other pickers; the wheels are read when it runs.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// getCurrentItem returns the wheel position, so nAge and nArea are
						// indexes, not labels.
						nAge = agePicker.getCurrentItem();
						nArea = areaPicker.getCurrentItem();
						bOK = true;
						dismiss();
					}
				}, 300L);
			}
		});
		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Cancel leaves nAge and nArea as they were; only bOK tells the caller to
						// ignore them.
						bOK = false;
						dismiss();
					}
				}, 300L);
			}
		});

		btnOK.setText(context.getString(R.string.dialog_button_1));
		btnCancel.setText(context.getString(R.string.dialog_button_2));
	}

	public boolean getIsOk() {
		return bOK;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStatusBarColor exists only from API 21 on, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			int nCol = ctx.getResources().getColor(R.color.color_38e1bb);
			getWindow().setStatusBarColor(nCol);
		}
	}
}
