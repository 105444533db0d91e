/*
 * Offers a one-time greeting to random members. Send calls API.sendStartMsg for SEND_CNT members,
 * then shows a toast and closes on success, or shows the server error and stays open on failure.
 * Close only finishes the screen. However the screen ends, onDestroy switches MainActivity to the
 * deck tab.
 */
package com.mobile.slidetolovecn;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.main.MainActivity;

/**
 * Once a day MainActivity offers a woman with a complete profile to greet members at random: the
 * server sends her start message to SEND_CNT members (send.start.msg).
 */
public class RandomMessageActivity extends BaseActivity {
    /**
     * The same value goes into the on-screen text and into the request, so the promised count
     * matches what is requested.
     */
    private static final int SEND_CNT = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_random_message);

        RelativeLayout titlebar_container = (RelativeLayout) findViewById(R.id.titlebar_container);
        ImageView left_icon = (ImageView) titlebar_container.findViewById(R.id.left_icon);
        ImageView right_icon = (ImageView) titlebar_container.findViewById(R.id.right_icon);
        ImageView top_icon = (ImageView) titlebar_container.findViewById(R.id.top_icon);
        TextView top_title = (TextView) titlebar_container.findViewById(R.id.top_title);
        // There is no back icon in the title bar; the two buttons (or the system back key) are the
        // ways out.
        left_icon.setVisibility(View.GONE);
        right_icon.setVisibility(View.GONE);
        top_icon.setVisibility(View.GONE);
        top_title.setVisibility(View.VISIBLE);
        top_title.setText(getString(R.string.scr_random_title));

        TextView tvmessage = (TextView) findViewById(R.id.tv_random_message);
        // scr_random_msg is formatted with the count as an int, for example 10.
        tvmessage.setText(String.format(getString(R.string.scr_random_msg), SEND_CNT));

        Button btnsend = (Button) findViewById(R.id.btn_random_send);
        btnsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendStartMsg();
            }
        });
        Button btnclose = (Button) findViewById(R.id.btn_random_close);
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    final void sendStartMsg() {
        // Needs a logged-in user for getMem_no.
        API.sendStartMsg(this, AppData.getInstance().getUser().getMem_no(), SEND_CNT, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Uses the application context, so the toast stays visible after finish closes
                // this screen.
                Toast.makeText(getApplicationContext(), getString(R.string.scr_random_sent), Toast.LENGTH_SHORT).show();
                finish();
            }
        }, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // On failure the screen stays open, so Send can be tried again.
                showErrorDialog(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // MainActivity started this screen instead of showing a tab; the deck is shown behind.
        if (MainActivity.getInstance() != null && !MainActivity.getInstance().isFinishing()) {
            // Runs after Send, after Close and after back alike.
            MainActivity.getInstance().updateTableFragment(MainActivity.FRAGMENT_SLIDE_TO_COUPLE);
        }
        super.onDestroy();
    }
}
