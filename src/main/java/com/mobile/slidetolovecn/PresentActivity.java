/*
 * Lets the user pick one of PRESENT_COUNT presents from a three-column grid and send it to
 * introduceUser. A tap opens PresentItemDialog, and only an OK there leads to API.giftSend. On
 * success, chat mode returns gift_no as the result while other modes open ChatActivity; in both
 * cases the screen then closes. A failed send shows the server's errmsg and leaves the grid open,
 * so the user can try again.
 */
package com.mobile.slidetolovecn;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mobile.slidetolovecn.adapter.PresentItemAdapter;
import com.mobile.slidetolovecn.chat.ChatActivity;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.dialog.PresentItemDialog;
import com.mobile.slidetolovecn.main.MainActivity;
import com.mobile.slidetolovecn.model.ChatRoom;
import com.mobile.slidetolovecn.model.IntroduceUser;
import com.mobile.slidetolovecn.model.PresentItem;
import com.mobile.slidetolovecn.type.ChatRoomType;
import com.mobile.slidetolovecn.type.PresentType;
import com.mobile.slidetolovecn.util.CommonUtil;

import java.util.ArrayList;

/**
 * Sends a present to a member. Opened from the deck, the profile or a notification with extra
 * introduceUser (gift_type I: the chat with the member opens after sending), or from an open chat
 * with gift_type C and room_type (the chat gets gift_no back as the result).
 */
public class PresentActivity extends BaseActivity {
    /**
     * Presents are numbered 1 to PRESENT_COUNT inclusive in getPresentItems.
     */
    private static final int PRESENT_COUNT = 28;

    IntroduceUser introduceUser;
    /**
     * These defaults apply when the extras are absent: presents from the deck or profile go into
     * an introduce chat.
     */
    String giftType = PresentType.INTRODUCE;
    String roomType = ChatRoomType.INTRODUCE_CHAT;
    private boolean bNotification = false;

    private RecyclerView recyclerview;
    PresentItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_present);

        Intent intent = getIntent();
        introduceUser = (IntroduceUser) intent.getSerializableExtra("introduceUser");
        // gift_type replaces the default whenever the key is present. room_type replaces it only
        // when the extra is a non-null string.
        if (intent.hasExtra("gift_type")) {
            giftType = intent.getStringExtra("gift_type");
        }
        if (intent.getStringExtra("room_type") != null) {
            roomType = intent.getStringExtra("room_type");
        }
        // Read only so that onDestroy knows whether to switch MainActivity's tab.
        if (intent.hasExtra("notification")) {
            bNotification = intent.getBooleanExtra("notification", false);
        }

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
        top_icon.setVisibility(View.GONE);
        top_title.setVisibility(View.VISIBLE);
        top_title.setText(getString(R.string.ly_present_send));

        TextView tvmessage = (TextView) findViewById(R.id.tv_present_message);
        // Needs introduceUser; its nick fills the placeholder of scr_present_msg.
        tvmessage.setText(String.format(getString(R.string.scr_present_msg), introduceUser.getMem_nick()));

        recyclerview = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new PresentItemAdapter(this, getPresentItems());
        // Women send presents for free, so only men see the prices.
        adapter.setCoinVisible(!isFemale());
        adapter.setPresentItemAdapterListener(new PresentItemAdapter.PresentItemAdapterListener() {
            @Override
            public void onClick(PresentItem item) {
                showPresentDialog(item);
            }
        });
        // Three columns, so the 28 presents fill nine full rows and one more item.
        recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerview.setAdapter(adapter);
    }

    /**
     * Presents 1..28 with the name and price CommonUtil gives each number. PresentItem is filled
     * by Gson wherever the app reads it (it has no setters), so these are built the same way.
     */
    final ArrayList<PresentItem> getPresentItems() {
        ArrayList<PresentItem> items = new ArrayList<PresentItem>();
        Gson gson = new Gson();
        for (int no = 1; no <= PRESENT_COUNT; no++) {
            JsonObject obj = new JsonObject();
            obj.addProperty("no", no);
            obj.addProperty("name", CommonUtil.getPresentNoToName(no));
            // getPresentNoToCoin gives the price as a String; Integer.valueOf turns it into a JSON
            // number for PresentItem's coin, and a non-numeric price would throw
            // NumberFormatException here.
            obj.addProperty("coin", Integer.valueOf(CommonUtil.getPresentNoToCoin(no)));
            items.add(gson.fromJson(obj, PresentItem.class));
        }
        return items;
    }

    /**
     * Needs a logged-in user. Only the exact value "F" counts as female, so a null or any other
     * gender is treated as male.
     */
    final boolean isFemale() {
        return "F".equals(AppData.getInstance().getUser().getGender());
    }

    /**
     * The dialog checks the coins (item.chk) and opens the coin purchase when they do not cover
     * the price; it reports OK only when the present may be sent.
     */
    final void showPresentDialog(final PresentItem item) {
        final PresentItemDialog dialog = new PresentItemDialog(this, item, giftType);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialog.isOk()) {
                    sendPresent(item);
                }
            }
        });
        dialog.show();
    }

    final void sendPresent(final PresentItem item) {
        // A woman always sends "0", while a man sends the price string for this present number
        // from CommonUtil, the same source as the price shown in the grid.
        String gift_coin = isFemale() ? "0" : CommonUtil.getPresentNoToCoin(item.getNo());
        // Arguments are sender, receiver, present number, coin, gift type, room type, then the
        // success and failure handlers.
        API.giftSend(this, AppData.getInstance().getUser().getMem_no(), introduceUser.getMem_no(),
                String.valueOf(item.getNo()), gift_coin, giftType, roomType, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // The chat screen that started this one expects gift_no in the result
                        // instead of a new chat being opened.
                        if (PresentType.CHATTING.equals(giftType)) {
                            // The chat adds the present message itself from gift_no.
                            Intent data = new Intent();
                            data.putExtra("gift_no", item.getNo());
                            setResult(RESULT_OK, data);
                        } else {
                            startChat();
                        }
                        // In introduce mode the chat has already been started, so it stays in
                        // place and only this screen leaves.
                        finish();
                    }
                }, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // The screen stays open, so the user can pick again.
                        showErrorDialog(msg);
                    }
                });
    }

    final void startChat() {
        Intent intent = new Intent(this, ChatActivity.class);
        // The chat room is built from introduceUser, because the member may have no existing room
        // yet; the same roomType as the send is passed along.
        ChatRoom room = new ChatRoom();
        room.setMem_no(introduceUser.getMem_no());
        room.setMem_nick(introduceUser.getMem_nick());
        room.setMem_mphoto(introduceUser.getMem_mphoto());
        room.setMem_isphoto(introduceUser.getMem_isphoto());
        intent.putExtra("ChatRoom", room);
        intent.putExtra("room_type", roomType);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Opened from a notification, MainActivity showed no tab; the deck is shown behind.
        if (bNotification && MainActivity.getInstance() != null
                && !MainActivity.getInstance().isFinishing()) {
            MainActivity.getInstance().updateTableFragment(MainActivity.FRAGMENT_SLIDE_TO_COUPLE);
        }
        super.onDestroy();
    }
}
