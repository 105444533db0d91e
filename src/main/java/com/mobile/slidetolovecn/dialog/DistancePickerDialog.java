/*
 * Lets the user pick a distance from a horizontal wheel filled with the strings of
 * Constant.getDistanceRange, with OK and Cancel buttons. Each button waits 300 ms and then
 * dismisses the dialog: OK first stores the wheel's current index in nCount and sets bOK true,
 * while Cancel sets bOK false. Callers read getIsOk and getSelectedItem once the dialog has been
 * dismissed.
 */
package com.mobile.slidetolovecn.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.AbstractWheelView;

import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.util.Constant;

import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

public class DistancePickerDialog extends Dialog{
	private Context ctx;
	/**
	 * False until OK is pressed, so a dialog closed without any button press reads as not
	 * confirmed.
	 */
	public boolean bOK;
	/**
	 * An index into the distance range strings, not a distance value; stays 0 until OK is pressed,
	 * and a later Cancel leaves the previous index in place.
	 */
	public int nCount = 0;
	
	public DistancePickerDialog(Context context) {
		super(context);	
		this.ctx = context;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		setContentView(R.layout.dialog_single_picker);
		
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		
		tvTitle.setText(context.getString(R.string.distance));
		
		String strDistance [] = Constant.getDistanceRange(context);
		AbstractWheel distancePicker = (AbstractWheelView) findViewById(R.id.hour_horizontal);

        ArrayWheelAdapter<String> adapter =
                new ArrayWheelAdapter<String>(context, strDistance);
        adapter.setItemResource(R.layout.wheel_text_centered);
        adapter.setItemTextResource(R.id.text);
        distancePicker.setViewAdapter(adapter);
        distancePicker.setVisibleItem(0);
        
        DistanceWheelState myCustomState = new DistanceWheelState(this);

        distancePicker.onRestoreInstanceState(myCustomState);
        
        Button btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new OkClickListener(this, distancePicker));
		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new CancelClickListener(this));
		
		btnOK.setText(context.getString(R.string.dialog_button_1));
		btnCancel.setText(context.getString(R.string.dialog_button_2));
       
	}
	
	public int getSelectedItem(){
		return nCount;
	}
	public boolean getIsOk(){
		return bOK;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// Unlike the other dialogs, this one tints the status bar with a fixed color resource.
			int nCol = ctx.getResources().getColor(R.color.color_38e1bb);
			getWindow().setStatusBarColor(nCol);
			
		}
	}
}
