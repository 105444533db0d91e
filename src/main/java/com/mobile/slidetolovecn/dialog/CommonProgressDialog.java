/*
 * Shows a progress dialog over a translucent, untitled theme with a title and a message whose
 * trailing dots cycle every 350 ms through ProgressDotHandler, which reads and updates the shared
 * tvMessage, mMessage and dotCount fields. The constructor builds the whole view and starts the
 * loop; onCreate only tints the status bar. Back presses are ignored, so the dialog closes only
 * when code calls dismiss or cancel. setMessage swaps the text behind the loop, while
 * setMessageFromHtml halts it and shows styled text.
 */
package com.mobile.slidetolovecn.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.slidetolovecn.R;

import tordalix.app.libs.HALApplication;

public class CommonProgressDialog extends Dialog{
	private Context	context;
	TextView tvMessage;
	String mMessage;
	int dotCount = 1;
	Handler progressHandler = new ProgressDotHandler(this);
	public CommonProgressDialog(Context context, String title, String message) {
		super(context,android.R.style.Theme_Translucent_NoTitleBar);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.context = context;
		// Any failure while building the view, such as a view not found in the layout, is printed
		// and the dialog is cancelled instead of the error reaching the caller.
		try{    
			Window w = getWindow();
		    WindowManager.LayoutParams wmlp = w.getAttributes();

		    wmlp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		    w.setAttributes(wmlp);
			setContentView(R.layout.dialog_common_progress_alert);
			
			LinearLayout llContentView = (LinearLayout) findViewById(R.id.contentView);
			llContentView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_bounce));
			
			tvMessage = (TextView) findViewById(R.id.tvContent);
			
			TextView tvTopbar = (TextView) findViewById(R.id.tvTopbar);
			
			tvTopbar.setText(title);
			mMessage = message;
			tvMessage.setText(mMessage+".  ");
			dotCount = 1;
			progressHandler.sendEmptyMessageDelayed(0,350L);
			
		}catch(Throwable ex)
		{
			ex.printStackTrace();
			cancel();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// getnStatusColor supplies a color resource id, resolved here through the context
			// given to the constructor.
			int nCol = context.getResources().getColor(HALApplication.getnStatusColor());
			getWindow().setStatusBarColor(nCol);
		}
		 
	}
	/**
	 * Stops the dot animation and shows the given HTML text.
	 */
	public void setMessageFromHtml(String message) {
		progressHandler.removeMessages(0);
		tvMessage.setText(Html.fromHtml(message));
	}
	/**
	 * Sets the message and restarts the dot animation.
	 */
	public void setMessage(String message) {
		mMessage = message;
		dotCount = 1;
		// A tick already queued is replaced, so only one loop runs.
		progressHandler.removeMessages(0);
		progressHandler.sendEmptyMessageDelayed(0,350L);
	}
	
	@Override
	public void onBackPressed() {
		// back key is ignored while the progress is shown
	} 

}
