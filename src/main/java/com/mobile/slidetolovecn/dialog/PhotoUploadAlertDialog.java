/*
 * Shows a translucent alert dialog with a single OK button and lets the caller read afterwards
 * whether OK was pressed. Pressing OK waits 300 ms, sets _isOk to true and cancels the dialog. Any
 * other way of closing leaves _isOk as it was: false unless set_isOk changed it.
 */
package com.mobile.slidetolovecn.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.slidetolovecn.R;

import tordalix.app.libs.HALApplication;

public class PhotoUploadAlertDialog extends Dialog {

	private Context context;
	boolean _isOk = false;
	
	TextView tvMessage;
	Button btn1;
	Button btn2;
	
	public PhotoUploadAlertDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.context = context;
		
		// Any failure while inflating or wiring the layout is logged, and the dialog cancels
		// itself rather than showing half-built.
		try {
			Window window = getWindow();
			WindowManager.LayoutParams wlp = window.getAttributes();
			wlp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
			window.setAttributes(wlp);
			
			setContentView(R.layout.dialog_photo_upload_alert);
			
			btn1 = (Button) this.findViewById(R.id.btn_ok);			
			btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							_isOk = true;
							PhotoUploadAlertDialog.this.cancel();
						}
					}, 300);
				}
			});
			

		} catch (Throwable e) {
			e.printStackTrace();
			this.cancel();
		}
	}
	
	public boolean is_isOk() {
		return _isOk;
	}

	public void set_isOk(boolean _isOk) {
		this._isOk = _isOk;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Status bar coloring needs API 21 and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS. The color is the
		// application-wide status color.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ){				
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);	    		    		
			int color = context.getResources().getColor(HALApplication.getnStatusColor());
			Window window = getWindow();
			window.setStatusBarColor(color);
		}
	}

}
