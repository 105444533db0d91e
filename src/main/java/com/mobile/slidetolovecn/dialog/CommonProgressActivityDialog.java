/*
 * Shows a blocking progress screen as an untitled activity with a transparent, blurred background,
 * whose title and message come from the launching intent's "title" and "message" extras. A Handler
 * loop (ProgressActivityDotHandler) redraws the message every 350 ms with one, two or three
 * trailing dots, reading the shared tvMessage, mMessage and dotCount fields. Other code reaches
 * the live screen through the static instance to change the text: setMessage swaps the text behind
 * the loop, while setMessageFromHtml halts the loop and shows styled text.
 */
package com.mobile.slidetolovecn.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.slidetolovecn.BaseActivity;
import com.mobile.slidetolovecn.R;

public class CommonProgressActivityDialog extends BaseActivity {
	
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null before the screen is
	 * created and after it is destroyed.
	 */
	public static CommonProgressActivityDialog instance;
	public static CommonProgressActivityDialog getInstance() {
		return instance;
	}
	TextView tvMessage;
	String mMessage;
	int dotCount = 1;
	Handler progressHandler = new ProgressActivityDotHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_common_progress_alert);
		setFinishOnTouchOutside(false);
		instance = this;
		
		LinearLayout llContentView = (LinearLayout) findViewById(R.id.contentView);
		llContentView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_bounce));
		
		Intent intent = this.getIntent();
		tvMessage = (TextView) findViewById(R.id.tvContent);
		
		TextView tvTopbar = (TextView) findViewById(R.id.tvTopbar);
		
		tvTopbar.setText(intent.getStringExtra("title"));
		mMessage = intent.getStringExtra("message");
		tvMessage.setText(mMessage+".  ");
		dotCount = 1;
		// The first tick at 350 ms redraws the same one-dot text, since dotCount is still 1, so
		// the first frame stays about 700 ms.
		progressHandler.sendEmptyMessageDelayed(0,350L);
	
	
	}


	
	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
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


}
