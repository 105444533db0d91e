/*
 * Shows two terms documents for acceptance and reports the choice to the caller. onCreate starts
 * two threads that download policy1.txt and policy2.txt from Constant.HTTP_IMG. Each thread posts
 * its text, or an error string, to its own Handler, which hides the matching progress bar and
 * fills the text view. The Ok and cancel buttons update isArgumentChk and isPolicyChk, and
 * onBackPressed returns both flags with RESULT_OK.
 */
package com.mobile.slidetolovecn;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.slidetolovecn.util.Constant;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class SelectArgumentAndPolicyActivity extends BaseActivity {
	Button btnArgumentCancel, btnArgumentOk;
	Button btnPolicyCancel, btnPolicyOk;
	ProgressBar progressPolicy, progressArgement;
	TextView tvargument, tvpolicy;
	boolean isArgumentChk = false;
	boolean isPolicyChk = false;
	private RelativeLayout                     titlebarContainer;
	private ImageView                          left_icon;
	private ImageView                          right_icon;
	private ImageView                          top_icon;
	private TextView                           top_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_policy_term);
		progressPolicy = (ProgressBar) findViewById(R.id.progressPolicy);
		progressArgement = (ProgressBar) findViewById(R.id.progressArgement);
		btnPolicyCancel = (Button) findViewById(R.id.btnPolicyCancel);
		btnPolicyOk = (Button) findViewById(R.id.btnPolicyOk);
		tvpolicy = (TextView) findViewById(R.id.tv_policy);
		btnArgumentCancel = (Button) findViewById(R.id.btnArgumentCancel);
		btnArgumentOk = (Button) findViewById(R.id.btnArgumentOk);
		tvargument = (TextView) findViewById(R.id.tv_argument);
		titlebarContainer = (RelativeLayout) findViewById(R.id.titlebar_container);
		left_icon = (ImageView) titlebarContainer.findViewById(R.id.left_icon);
		right_icon = (ImageView) titlebarContainer.findViewById(R.id.right_icon);
		top_icon = (ImageView) titlebarContainer.findViewById(R.id.top_icon);
		top_title = (TextView) titlebarContainer.findViewById(R.id.top_title);
		// In the shared title bar only the back arrow and the title are shown. The arrow goes
		// through onBackPressed, so the current flags are still returned.
		left_icon.setVisibility(View.VISIBLE);
		left_icon.setImageResource(R.drawable.top_btn_back_selector);
		left_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectArgumentAndPolicyActivity.this.onBackPressed();
			}
		});
		right_icon.setVisibility(View.GONE);
		
		top_title.setVisibility(View.VISIBLE);
		top_title.setText(getString(R.string.common_view_10));
		top_icon.setVisibility(View.GONE);
		Thread tArgument = new Thread(new Runnable() {

			@Override
			public void run() {
				String strUrl = "";
				String strContent = "";
				HttpURLConnection urlConn = null;
				try {
					// policy1.txt feeds the argument view, and policy2.txt feeds the policy view.
					strUrl = Constant.HTTP_IMG + "policy1.txt";
					URL url = new URL(strUrl);

					urlConn = (HttpURLConnection) url.openConnection();
					InputStream iStream = urlConn.getInputStream();
					BufferedReader bufferReader = new BufferedReader(new InputStreamReader(iStream));
					strContent = "";
					String temp;
					// readLine drops line endings and the lines are joined with nothing between
					// them, so only "<br>" tags become line breaks; the lines "a<br>" and "b" give
					// "a\nb".
					while ((temp = bufferReader.readLine()) != null) {
						strContent += temp.replace("<br>", "\n");
					}
					bufferReader.close();
					iStream.close();

				}
				catch (Exception ex) {
					// Any failure, including an HTTP error status that makes getInputStream throw,
					// replaces whatever was read so far with error_occur, so partial text is never
					// shown.
					strContent = getString(R.string.error_occur);
				}
				finally {
					if (urlConn != null) urlConn.disconnect();
				}
				// The text goes through handlerArgument rather than being set here, because views
				// may only be changed on the main thread.
				Message msg = new Message();
				msg.obj = strContent;
				handlerArgument.sendMessage(msg);
			}
		});
		tArgument.setDaemon(true);
		tArgument.start();
		Thread tPolicy = new Thread(new Runnable() {

			@Override
			public void run() {
				String strUrl = "";
				String strContent = "";
				HttpURLConnection urlConn = null;
				try {
					strUrl = Constant.HTTP_IMG + "policy2.txt";
					URL url = new URL(strUrl);

					urlConn = (HttpURLConnection) url.openConnection();
					InputStream iStream = urlConn.getInputStream();
					BufferedReader bufferReader = new BufferedReader(new InputStreamReader(iStream));
					strContent = "";
					String temp;
					while ((temp = bufferReader.readLine()) != null) {
						strContent += temp.replace("<br>", "\n");
					}
					bufferReader.close();
					iStream.close();

				}
				catch (Exception ex) {
					strContent = getString(R.string.error_occur);
				}
				finally {
					if (urlConn != null) urlConn.disconnect();
				}
				Message msg = new Message();
				msg.obj = strContent;
				// Posted to handlerPolicy so the policy view fills independently of the other
				// download; the two downloads may finish in either order.
				handlerPolicy.sendMessage(msg);
			}
		});
		tPolicy.setDaemon(true);
		tPolicy.start();
		btnArgumentOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Marks this document accepted and swaps the backgrounds so Ok shows btn_01. The
				// screen closes only if the policy was already accepted, so accepting this
				// document alone keeps the screen open.
				btnArgumentOk.setBackgroundResource(R.drawable.btn_01);
				btnArgumentCancel.setBackgroundResource(R.drawable.btn_02_01_selector);
				isArgumentChk = true;
				if(isPolicyChk)
				onBackPressed();
			}
		});
		btnArgumentCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Declining either document clears both flags and closes at once, so the caller
				// gets argument=false and policy=false even if the other document was accepted.
				btnArgumentOk.setBackgroundResource(R.drawable.btn_02_01_selector);
				btnArgumentCancel.setBackgroundResource(R.drawable.btn_01);
				isArgumentChk = false;
				isPolicyChk = false;
				onBackPressed();
			}
		});
		btnPolicyOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				btnPolicyOk.setBackgroundResource(R.drawable.btn_01);
				btnPolicyCancel.setBackgroundResource(R.drawable.btn_02_01_selector);
				isPolicyChk = true;
				// Example: tapping argument Ok and then policy Ok sets both flags to true, and
				// this second tap closes the screen with both extras true.
				if(isArgumentChk)
				onBackPressed();
			}
		});
		btnPolicyCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				btnPolicyOk.setBackgroundResource(R.drawable.btn_02_01_selector);
				btnPolicyCancel.setBackgroundResource(R.drawable.btn_01);
				isArgumentChk = false;
				isPolicyChk = false;
				onBackPressed();
			}
		});
	}

	/**
	 * Created as a field initializer, so each Handler is bound to the main thread's Looper before
	 * onCreate starts the threads that post to it.
	 */
	Handler handlerArgument = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressArgement.setVisibility(View.GONE);
			tvargument.setText(msg.obj.toString());
		}
	};
	Handler handlerPolicy = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressPolicy.setVisibility(View.GONE);
			tvpolicy.setText(msg.obj.toString());
		}
	};
	@Override
	public void onBackPressed() {
		// Reached from the back arrow, the system back key and every button that closes the
		// screen. Each of these paths returns RESULT_OK, so the caller must read the two boolean
		// extras to learn what was accepted.
		Intent data = new Intent();
		data.putExtra("argument", isArgumentChk);
		data.putExtra("policy", isPolicyChk);
		setResult(RESULT_OK, data);
		super.onBackPressed();
	}
}
