/*
 * Shows one of two server-hosted texts. onCreate picks the file from the policy extra, sets up the
 * title bar, and starts a background thread that downloads the file; handlerTerms then puts the
 * text into the view and hides the progress bar. The thread and the handler share only the message
 * they pass, and a failed download still sends a message, carrying the error text.
 */
package com.mobile.slidetolovecn.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.slidetolovecn.BaseActivity;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.util.Constant;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The terms of use, or the privacy policy when started with policy=true. The texts are the files
 * policy1.txt (terms) and policy2.txt (policy) under the server's upload path, as on the sign-up
 * consent screen.
 */
public class SettingTermsActivity extends BaseActivity {
    ProgressBar progressTerms;
    TextView tvTerms;
    boolean isPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_terms);

        // A missing extra means false, so the terms are shown.
        isPolicy = getIntent().getBooleanExtra("policy", false);

        progressTerms = (ProgressBar) findViewById(R.id.progressTerms);
        tvTerms = (TextView) findViewById(R.id.tv_terms);

        RelativeLayout titlebar_container = (RelativeLayout) findViewById(R.id.titlebar_container);
        ImageView left_icon = (ImageView) titlebar_container.findViewById(R.id.left_icon);
        ImageView right_icon = (ImageView) titlebar_container.findViewById(R.id.right_icon);
        ImageView top_icon = (ImageView) titlebar_container.findViewById(R.id.top_icon);
        TextView top_title = (TextView) titlebar_container.findViewById(R.id.top_title);
        left_icon.setVisibility(View.VISIBLE);
        left_icon.setImageResource(R.drawable.top_btn_back_selector);
        left_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        right_icon.setVisibility(View.GONE);
        top_title.setVisibility(View.VISIBLE);
        top_title.setText(getString(isPolicy ? R.string.ly_policy : R.string.ly_terms));
        top_icon.setVisibility(View.GONE);

        final String strUrl = Constant.HTTP_IMG + (isPolicy ? "policy2.txt" : "policy1.txt");
        // The download runs off the main thread, where Android does not allow network access.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String strContent = "";
                HttpURLConnection urlConn = null;
                try {
                    URL url = new URL(strUrl);
                    urlConn = (HttpURLConnection) url.openConnection();
                    InputStream iStream = urlConn.getInputStream();
                    BufferedReader bufferReader = new BufferedReader(new InputStreamReader(iStream, "UTF-8"));
                    String temp;
                    while ((temp = bufferReader.readLine()) != null) {
                        // readLine drops line endings, so lines join directly and only <br> tags
                        // become breaks: "a<br>b" followed by "c" gives "a\nbc".
                        strContent += temp.replace("<br>", "\n");
                    }
                    bufferReader.close();
                    iStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    strContent = getString(R.string.error_occur);
                } finally {
                    // Runs on success and on failure alike.
                    if (urlConn != null) urlConn.disconnect();
                }
                Message msg = new Message();
                msg.obj = strContent;
                handlerTerms.sendMessage(msg);
            }
        });
        // A daemon thread does not keep the process alive if the download hangs.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch the
     * views.
     */
    Handler handlerTerms = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressTerms.setVisibility(View.GONE);
            // msg.obj is always a String, either the downloaded text or the error text.
            tvTerms.setText(msg.obj.toString());
        }
    };
}
