/*
 * Shows the conversation with one partner as a paged ListView and plays voice messages in place.
 * Pages come from API.msgView, are parsed with Gson and inserted at the front of
 * ChatDataObserver's shared chat list, while photo rows also feed the ChatActivity image list used
 * by the image viewer. Row taps, play taps, profile taps and more-load calls arrive through the
 * adapter's listener. One MediaPlayer plus playingItemPosition describe the selected voice row;
 * recordUiHandler ticks every 500 ms while it plays, and onDetach stops both. A static instance is
 * set in onCreateView and cleared in onDetach.
 */
package com.mobile.slidetolovecn.chat;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.adapter.ChatMessageListAdapter;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.data.ChatDataObserver;
import com.mobile.slidetolovecn.dialog.CommonAlertDialog;
import com.mobile.slidetolovecn.model.Chat;
import com.mobile.slidetolovecn.model.ImageFile;
import com.mobile.slidetolovecn.response.ChatResponse;
import com.mobile.slidetolovecn.task.FileDownloader;
import com.mobile.slidetolovecn.util.Constant;

import java.io.File;

public class ChatMessageFragment extends Fragment
{
    /**
     * Static handle for other classes; set in onCreateView and cleared in onDetach, so getInstance
     * returns null before the view is created and after detach.
     */
    public static ChatMessageFragment instance;
    /**
     * Host activity cast in onAttach; the scroll listener uses it for the chat list size and to
     * hide the comment view.
     */
    ChatActivityInterface parentActivity;

    public ChatMessageListAdapter chatListAdapter;
    public ListView chatListView;
    /**
     * False while the last row is fully visible at the bottom of the list, true once the user has
     * scrolled away from it; only updated while the chat list is non-empty.
     */
    public boolean isScrolled= false;

    /**
     * At most one player exists, bound to the row at playingItemPosition; null until that row's
     * file has been downloaded and again after any release.
     */
    MediaPlayer player;

    /**
     * Adapter index of the selected voice row, starting at 0; getChatMessage shifts it when older
     * rows are inserted above it.
     */
    int playingItemPosition;

    /**
     * Built on the creating thread's looper, the UI thread, so each tick may touch the adapter;
     * every tick reposts itself after 500 ms until message 0 is removed.
     */
    Handler recordUiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Remaining whole seconds by integer division: a 12500 ms clip at position 4000 ms
            // shows (12500 - 4000) / 1000 = 8.
            chatListAdapter.getItem(playingItemPosition).setPlayingTime((player.getDuration() - player.getCurrentPosition()) / 1000);
            chatListAdapter.notifyDataSetChanged();

            recordUiHandler.sendEmptyMessageDelayed(0, 500);
        }
    };

    public static ChatMessageFragment getInstance()
    {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        instance = this;

        View v = inflater.inflate(R.layout.fragment_chat_message , container, false);

        chatListView = (ListView) v.findViewById(R.id.chatListView);

        init();

        return v;
    }

    public void init()
    {
        chatListAdapter = new ChatMessageListAdapter(getActivity(), 2);
        chatListAdapter.setChatListAdapterListener(new ChatMessageListAdapter.ChatMessageListAdapterListener() {
            @Override
            public void onClick(final Chat chat) {
                // Row taps are dispatched on send_type and msg_type string codes; combinations not
                // handled here do nothing.
                if(chat.getSend_type().equals("2")) {
                    if(chat.getMsg_type().equals("2")) {
                        ChatActivity.getInstance().callSendPresentActivity();
                    }
                }
                else if(chat.getSend_type().equals("3")) {
                    int position = 0;

                    // Finds this photo's index in the activity's image list by comparing full
                    // URLs; with several matches the last one wins, and with none the viewer opens
                    // at 0.
                    for(int i=0;i<ChatActivity.getInstance().imageList.size();i++) {
                        if((Constant.HTTP_IMG + chat.getPhoto().getPhoto_org()).equals(ChatActivity.getInstance().imageList.get(i).getResizePath()))
                            position = i;
                    }

                    ChatActivity.getInstance().showImageViewActivity(position);
                }
                else if(chat.getSend_type().equals("5")) {
                    if(chat.getMsg_type().equals("2")) {
                        final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), getString(R.string.app_name), getString(R.string.dialog_view_119), getString(R.string.dialog_button_2) ,getString(R.string.dialog_button_1));
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if(dialog.isOk()) {
                                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                                    callIntent.setData(Uri.parse("tel:" + chat.getSafety_no()));

                                    // Without CALL_PHONE permission the confirmed call is dropped
                                    // silently; no permission request is made here.
                                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        return;
                                    }

                                    startActivity(callIntent);
                                }
                            }
                        });
                        dialog.show();
                    }
                }
            }

            @Override
            public void onPlay(Chat chat, int position) {
                // Only send_type "6" rows are playable; each tap toggles the selected row between
                // playing and paused.
                if(chat.getSend_type().equals("6")) {
                    // Choosing a different row first resets the old one: not playing, its
                    // countdown back to the full play_time, its player released and its ticks
                    // stopped.
                    if(position != playingItemPosition) {
                        chatListAdapter.getItem(playingItemPosition).setPlaying(false);
                        chatListAdapter.getItem(playingItemPosition).setPlayingTime(chatListAdapter.getItem(playingItemPosition).getPlay_time());
                        if(player != null) {
                            player.stop();
                            player.release();
                            player = null;
                        }
                        recordUiHandler.removeMessages(0);

                        chatListAdapter.notifyDataSetChanged();
                    }

                    playingItemPosition = position;

                    // A playing row is paused, keeping the player and its position; a paused row
                    // with a live player resumes where it stopped, and one without a player is
                    // downloaded first.
                    if(chatListAdapter.getItem(playingItemPosition).getPlaying()) {
                        if(player != null)
                            player.pause();

                        chatListAdapter.getItem(playingItemPosition).setPlaying(false);

                        chatListAdapter.notifyDataSetChanged();

                        recordUiHandler.removeMessages(0);
                    }
                    else {
                        if(player != null) {
                            player.start();

                            chatListAdapter.getItem(playingItemPosition).setPlaying(true);

                            recordUiHandler.sendEmptyMessage(0);
                        }
                        else {
                            // The voice file is downloaded on a worker thread; the player is built
                            // back on the UI thread, only if that item is still the selected one
                            // and no other player was built meanwhile.
                            final Chat voiceItem = chatListAdapter.getItem(playingItemPosition);
                            // Created here on the UI thread, so the posted runnable builds the
                            // player there while the download itself runs off it.
                            final Handler playHandler = new Handler();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // A failed download is only printed; the row stays not
                                        // playing and the next tap tries again.
                                        final File file = FileDownloader.download(Constant.HTTP_IMG + voiceItem.getVoice());
                                        playHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // isAdded also drops the result once the fragment
                                                // has left its activity.
                                                if(player != null || !isAdded() || ChatDataObserver.chatList.indexOf(voiceItem) != playingItemPosition)
                                                    return;
                                                try {
                                                    player = new MediaPlayer();
                                                    player.setDataSource(file.getPath());
                                                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);

                                                    // On completion the row is reset and the player is
                                                    // rewound, stopped and prepared again, which
                                                    // MediaPlayer requires before start after stop; the
                                                    // next tap then replays without a new download.
                                                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                        @Override
                                                        public void onCompletion(MediaPlayer mediaPlayer) {
                                                            try {
                                                                chatListAdapter.getItem(playingItemPosition).setPlaying(false);
                                                                chatListAdapter.getItem(playingItemPosition).setPlayingTime(chatListAdapter.getItem(playingItemPosition).getPlay_time());

                                                                player.seekTo(0);
                                                                player.stop();
                                                                player.prepare();

                                                                recordUiHandler.removeMessages(0);

                                                                chatListAdapter.notifyDataSetChanged();
                                                            } catch (Exception e) {
                                                                player.stop();
                                                                player.release();
                                                                player = null;

                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                    // prepare runs synchronously here on the UI thread,
                                                    // reading the downloaded local file.
                                                    player.prepare();
                                                    player.start();

                                                    chatListAdapter.getItem(playingItemPosition).setPlaying(true);

                                                    recordUiHandler.sendEmptyMessage(0);
                                                } catch (Exception e) {
                                                    // A player that failed to load is dropped, so the next tap
                                                    // downloads the file and builds a new one.
                                                    player.release();
                                                    player = null;
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                    }
                }
            }

            @Override
            public void onProfile(Chat chat) {
                ChatActivity.getInstance().callProfileActivity();
            }

            @Override
            public void moreLoad() {
                // Off until the page answers, so rebinds of the top row load it once.
                chatListAdapter.setExistMore(false);
                getChatMessage();
            }
        });

        chatListView.setAdapter(chatListAdapter);

        // Loads the first page as soon as the adapter is attached; later pages are requested
        // through moreLoad.
        getChatMessage();

        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state hides the soft keyboard if some view in the activity
                // holds focus.
                if(getActivity().getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(parentActivity.getChatList().size() > 0) {
                    try {
                        // The list counts as at the bottom only if the last adapter row is visible
                        // and its bottom edge lies within the list height; a partly cut-off last
                        // row counts as scrolled. Exceptions while measuring, such as no child
                        // views yet, are printed and leave isScrolled unchanged.
                        if(chatListView.getLastVisiblePosition() == chatListView.getAdapter().getCount() - 1 && chatListView.getChildAt(chatListView.getChildCount() - 1).getBottom() <= chatListView.getHeight()){
                            isScrolled = false;

                            parentActivity.hideCommentView();
                        }
                        else
                            isScrolled = true;
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }

    /**
     * Requests the adapter's current page of messages between the signed-in member and the chat
     * partner; the first handler receives the JSON reply, the second receives failures and ignores
     * them.
     */
    final void getChatMessage()
    {
        API.msgView(getActivity(), AppData.getInstance().getUser().getMem_no(), ChatActivity.getInstance().user.getMem_no(), String.valueOf(chatListAdapter.getPage()),
                new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        // The reply is parsed as a ChatResponse; a missing or empty list only
                        // switches paging off, leaving rows, selection and room type as they were.
                        ChatResponse item = new Gson().fromJson(msg.obj.toString(), ChatResponse.class);

                        // Rows are inserted one by one at index 0, which reverses the reply: a
                        // reply [a, b, c] ends up as [c, b, a, rows already shown].
                        if(item.getList() != null && item.getList().size() > 0) {
                            for(int i=0;i<item.getList().size();i++) {
                                Chat chat = item.getList().get(i);
                                // Each row is stamped with the partner's photo and photo flag, and
                                // voice rows start their countdown at the full play_time.
                                chat.setMphoto(ChatActivity.getInstance().user.getMem_mphoto());
                                chat.setMem_isphoto(ChatActivity.getInstance().user.getMem_isphoto());

                                if(chat.getSend_type().equals("6"))
                                    chat.setPlayingTime(chat.getPlay_time());

                                ChatDataObserver.getInstance().chatList.add(0, chat);
                            }
                            // Older messages go in front of those already shown, so the selected
                            // voice item moves down by the page size.
                            if(chatListAdapter.getCount() > item.getList().size())
                                playingItemPosition += item.getList().size();

                            // Photo rows are appended to the activity's image list, walking the
                            // reply backwards so this page's photos keep the order they have in
                            // the chat list; the click handler looks them up by URL.
                            for(int i=item.getList().size()-1;i>=0;i--) {
                                Chat chat = item.getList().get(i);
                                chat.setMphoto(ChatActivity.getInstance().user.getMem_mphoto());
                                chat.setMem_isphoto(ChatActivity.getInstance().user.getMem_isphoto());

                                if(chat.getSend_type().equals("3")) {
                                    ImageFile imageFile = new ImageFile();
                                    imageFile.setResizePath(Constant.HTTP_IMG + chat.getPhoto().getPhoto_org());

                                    ChatActivity.getInstance().imageList.add(imageFile);
                                }
                            }

                            // A full page of 30 means more may follow: page 1 returning 30 rows
                            // arms the more-load trigger for page 2, while 12 rows ends paging.
                            if(item.getList().size() >= 30) {
                                chatListAdapter.setExistMore(true);
                                chatListAdapter.setPage(chatListAdapter.getPage() + 1);
                            }
                            else
                                chatListAdapter.setExistMore(false);

                            chatListAdapter.notifyDataSetChanged();

                            // Keeps the view in place: on the first load, with 30 rows or fewer in
                            // all, it selects the last inserted row; on later loads it selects the
                            // index equal to the page size, the row that was at the top before
                            // insertion, so 30 new rows above 30 old ones select row 30.
                            if(chatListAdapter.getCount() <= 30)
                                chatListView.setSelection(item.getList().size() - 1);
                            else
                                chatListView.setSelection(item.getList().size());

                            // The room type is stored only when present and not "0" or the literal
                            // text "null"; otherwise the previous value stays.
                            if(item.getRoom_type() != null && item.getRoom_type().length() > 0 && !item.getRoom_type().equals("0") && !item.getRoom_type().equals("null"))
                                ChatDataObserver.getInstance().roomType = item.getRoom_type();
                        }
                        else
                            chatListAdapter.setExistMore(false);

                    }
                },  new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                    }
                }
        );
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast throws ClassCastException if the host activity does not implement
        // ChatActivityInterface.
        this.parentActivity = (ChatActivityInterface)activity;
    }

    @Override
    public void onDetach() {
        // Clears the static handle, then stops the ticks and releases the player so neither
        // outlives the fragment's attachment.
        instance = null;

        recordUiHandler.removeMessages(0);
        if(player != null) {
            player.stop();
            player.release();
            player = null;
        }

        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
