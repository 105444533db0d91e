package com.mobile.slidetolovecn.main;

import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.BaseActivity;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.adapter.ChatListAdapter;
import com.mobile.slidetolovecn.chat.ChatActivity;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.data.RoomDataObserver;
import com.mobile.slidetolovecn.model.Chat;
import com.mobile.slidetolovecn.model.ChatRoom;
import com.mobile.slidetolovecn.response.ChatRoomResponse;
import com.mobile.slidetolovecn.type.ChatListType;
import com.mobile.slidetolovecn.util.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Tab 4: the member's chat rooms with their last message and an unread badge. The rows live in
 * RoomDataObserver.roomList, so the socket receiver and the chat screen update them through
 * getInstance() while this tab is shown.
 */
public class ChatListFragment extends Fragment implements MainActivity.MainActivityListener {

    /**
     * Set while this fragment's view exists and cleared when it goes, so callers must check for
     * null.
     */
    private static ChatListFragment instance;

    public static ChatListFragment getInstance() {
        return instance;
    }

    TextView tvnodata;
    private ImageView statusbar;
    private Button btnedit;
    SwipeRefreshLayout swipelayout;
    private RecyclerView recyclerview;
    ChatListAdapter adapter;
    boolean isSwipeRefresh;
    boolean isEditMode;
    boolean isLoading;
    /**
     * Counts the list requests; a reply to an older one (e.g. a next page asked for before a pull
     * to refresh) is dropped.
     */
    int requestSeq;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chat_list, container, false);
        tvnodata = (TextView) v.findViewById(R.id.tv_no_data);
        swipelayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
        recyclerview = (RecyclerView) v.findViewById(R.id.recycler_view);
        statusbar = (ImageView) v.findViewById(R.id.status_bar);

        // Set here and cleared in onDestroyView only while it still points at this fragment, so a
        // newer fragment's view is never cut off by an older one's teardown.
        instance = this;
        // The fragment whose view was built last receives MainActivity's back key.
        MainActivity.getInstance().setMainActivityListener(this);

        RelativeLayout titlebar = (RelativeLayout) v.findViewById(R.id.titlebar_container);
        ImageView leftBtn = (ImageView) titlebar.findViewById(R.id.left_icon);
        ImageView rightBtn = (ImageView) titlebar.findViewById(R.id.right_icon);
        ImageView titleIcon = (ImageView) titlebar.findViewById(R.id.top_icon);
        TextView titleText = (TextView) titlebar.findViewById(R.id.top_title);
        btnedit = (Button) titlebar.findViewById(R.id.right_button);
        leftBtn.setVisibility(View.GONE);
        rightBtn.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        titleIcon.setVisibility(View.VISIBLE);
        titleIcon.setImageResource(R.drawable.logo_02);
        btnedit.setVisibility(View.VISIBLE);
        btnedit.setBackgroundResource(R.drawable.btn_04_selector);
        btnedit.setText(getString(R.string.list_edit));
        btnedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditMode(!isEditMode);
            }
        });

        // Below API 19 the placeholder is hidden; from 19 on it is sized to
        // CommonUtil.getStatusBarHeight().
        if (Build.VERSION.SDK_INT < 19) {
            statusbar.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.getStatusBarHeight());
            statusbar.setLayoutParams(params);
            statusbar.setVisibility(View.VISIBLE);
        }

        swipelayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before the request so that addItems, or the empty-reply branch, stops the
                // spinner when the reply arrives.
                isSwipeRefresh = true;
                adapter.clear();
                // Each request raises requestSeq, so a next-page reply still pending is dropped
                // once this refresh starts.
                getChatList(adapter.getPage());
            }
        });

        recyclerview.setHasFixedSize(true);
        adapter = new ChatListAdapter(getActivity(), R.layout.adapter_chat_list);
        adapter.setChatListAdapterListener(new ChatListAdapter.ChatListAdapterListener() {
            @Override
            public void onClick(ChatRoom room) {
                // In edit mode a row only offers its delete button.
                if (!isEditMode) {
                    startChat(room);
                }
            }

            @Override
            public void onDelete(ChatRoom room) {
                deleteChatRoom(room);
            }

            @Override
            public void moreLoad() {
                // The adapter asks on every bind of the last row; one request per page is enough.
                if (!isLoading) {
                    getChatList(adapter.getPage());
                }
            }
        });
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(adapter);

        // Fields outlive the view, so the state is reset each time the view is built again.
        isEditMode = false;
        isSwipeRefresh = false;
        isLoading = false;
        adapter.clear();
        // A guest sends no request and only sees the empty label.
        if (AppData.getInstance().getUser() == null || !AppData.getInstance().getUser().isLogin()) {
            tvnodata.setVisibility(View.VISIBLE);
        } else {
            getChatList(adapter.getPage());
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroyView();
    }

    /**
     * Fetches one page of rooms (msg.list, 30 a page). Page 1 replaces the list; later pages are
     * appended.
     */
    final void getChatList(final int page) {
        // Without a login the spinner a pull may have started is stopped; isLoading is left as it
        // was.
        if (AppData.getInstance().getUser() == null || !AppData.getInstance().getUser().isLogin()) {
            isSwipeRefresh = false;
            swipelayout.setRefreshing(false);
            return;
        }
        isLoading = true;
        // The reply handlers capture seq and compare it against the latest value, so only the
        // newest request's reply is applied.
        final int seq = ++requestSeq;
        API.msgList(getActivity(), AppData.getInstance().getUser().getMem_no(), String.valueOf(page), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A stale reply leaves isLoading for the newer request to clear; a detached
                // fragment ignores its reply.
                if (seq != requestSeq || !isAdded()) {
                    return;
                }
                isLoading = false;
                // msg.obj must hold the reply JSON as text; malformed JSON makes Gson throw here.
                ChatRoomResponse response = new Gson().fromJson(msg.obj.toString(), ChatRoomResponse.class);
                // A null list means no rooms on this page, so paging ends.
                if (response.getList() != null) {
                    addItems(response.getList(), page);
                } else {
                    isSwipeRefresh = false;
                    swipelayout.setRefreshing(false);
                    adapter.setExistMore(false);
                    if (adapter.getItemCount() == 0) {
                        tvnodata.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (seq != requestSeq || !isAdded()) {
                    return;
                }
                isLoading = false;
                isSwipeRefresh = false;
                swipelayout.setRefreshing(false);
                ((BaseActivity) getActivity()).showErrorDialog(msg);
            }
        });
    }

    final void addItems(ArrayList<ChatRoom> rooms, int page) {
        if (isSwipeRefresh) {
            isSwipeRefresh = false;
            swipelayout.setRefreshing(false);
        }
        // Later pages are placed after the rows already shown, e.g. 30 rows, then the next page at
        // positions 30 to 59.
        if (page == 1) {
            adapter.addAll(rooms);
        } else {
            int itemCount = adapter.getItemCount();
            for (int i = 0; i < rooms.size(); i++) {
                adapter.add(rooms.get(i), itemCount + i);
            }
        }
        // Rows just added are in normal mode, so edit mode is applied again.
        if (isEditMode) {
            adapter.setMode(ChatListType.EDIT);
        }
        // A full page of 30 means another page may exist.
        if (rooms.size() >= 30) {
            adapter.setExistMore(true);
            // Paging moves on only after a full page: 30 rooms on page 1 ask for page 2 next; 12
            // rooms end paging and the page stays.
            adapter.setPage(page + 1);
        } else {
            adapter.setExistMore(false);
        }
        tvnodata.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    final void setEditMode(boolean editMode) {
        isEditMode = editMode;
        adapter.setMode(editMode ? ChatListType.EDIT : ChatListType.NORMAL);
        btnedit.setText(getString(editMode ? R.string.list_edit_done : R.string.list_edit));
    }

    final void startChat(ChatRoom room) {
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        // The key "ChatRoom" must match the one ChatActivity reads; the room travels as
        // Serializable.
        intent.putExtra("ChatRoom", room);
        startActivity(intent);
    }

    /**
     * msg.delete takes the other member's number as info_no: a room is known by that member.
     */
    final void deleteChatRoom(final ChatRoom room) {
        // The row is removed only after the server confirms; if the fragment is no longer added by
        // then, the row stays.
        API.msgDelete(getActivity(), AppData.getInstance().getUser().getMem_no(), room.getMem_no(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (isAdded()) {
                    removeChatList(room.getMem_no());
                }
            }
        }, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (isAdded()) {
                    ((BaseActivity) getActivity()).showErrorDialog(msg);
                }
            }
        });
    }

    /**
     * First room whose member number equals mem_no; rooms without a number are skipped, a null
     * mem_no never matches, and -1 means absent.
     */
    final int findChatRoom(String mem_no) {
        ArrayList<ChatRoom> roomList = RoomDataObserver.getInstance().roomList;
        for (int i = 0; i < roomList.size(); i++) {
            if (roomList.get(i).getMem_no() != null && roomList.get(i).getMem_no().equals(mem_no)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A copy without the unread count (ChatRoom has no setter for it; a new one starts at 0).
     */
    final ChatRoom readCopy(ChatRoom room) {
        ChatRoom copy = new ChatRoom();
        copy.setMem_no(room.getMem_no());
        copy.setMem_nick(room.getMem_nick());
        copy.setMem_mphoto(room.getMem_mphoto());
        copy.setMem_isphoto(room.getMem_isphoto());
        copy.setLast_msg(room.getLast_msg());
        copy.setLast_date(room.getLast_date());
        copy.setEditMode(room.isEditMode());
        return copy;
    }

    /**
     * A message, gift or present arrived from message.getDst_no(). chatRoom is the room as the
     * server has it now (its unread count included); it replaces the row when it is that room.
     * A sender the list does not know yet means a new room, so the first page is loaded again.
     */
    public void addChatRoomData(ChatRoom chatRoom, com.mobile.slidetolovecn.model.Message message, Chat chat) {
        // Before the view is built there is no adapter, and the event is dropped.
        if (adapter == null || message == null) {
            return;
        }
        int index = findChatRoom(message.getDst_no());
        // isSwipeRefresh is cleared so this reload runs without the spinner; page 1 rebuilds the
        // list.
        if (index < 0) {
            AppData.getInstance().isChatListUpdate = false;
            isSwipeRefresh = false;
            getChatList(1);
            return;
        }

        ArrayList<ChatRoom> roomList = RoomDataObserver.getInstance().roomList;
        ChatRoom old = roomList.get(index);
        ChatRoom room = old;
        // The server's room is used only when it names the same member or none; its number is
        // forced to the row's, and a missing nick or photo is kept from the old row.
        if (chatRoom != null && (chatRoom.getMem_no() == null || chatRoom.getMem_no().equals(old.getMem_no()))) {
            room = chatRoom;
            room.setMem_no(old.getMem_no());
            if (room.getMem_nick() == null) room.setMem_nick(old.getMem_nick());
            if (room.getMem_mphoto() == null) room.setMem_mphoto(old.getMem_mphoto());
            if (room.getMem_isphoto() == null) room.setMem_isphoto(old.getMem_isphoto());
        }
        if (chat != null) {
            // The chat's text is preferred, with the message's text as fallback; the date always
            // comes from the chat.
            room.setLast_msg(chat.getContent() != null ? chat.getContent() : message.getContent());
            room.setLast_date(chat.getReg_date());
        }
        // The chat with this member is open: the message is read there.
        if (ChatActivity.getInstance() != null && ChatActivity.getInstance().user != null
                && old.getMem_no().equals(ChatActivity.getInstance().user.getMem_no())) {
            room = readCopy(room);
        }
        // A room from the server carries editMode false, so the current mode is set again.
        room.setEditMode(isEditMode);

        // The room moves to the top without a full sort; positions shift, hence the full refresh.
        roomList.remove(index);
        roomList.add(0, room);
        adapter.notifyDataSetChanged();
        tvnodata.setVisibility(View.GONE);
    }

    /**
     * Newest last message first; rooms without a date go last. Dates are "yyyy-MM-dd HH:mm:ss",
     * which sort as text.
     */
    public void sortChatRoom() {
        Collections.sort(RoomDataObserver.getInstance().roomList, new Comparator<ChatRoom>() {
            @Override
            public int compare(ChatRoom a, ChatRoom b) {
                if (a.getLast_date() == null) return b.getLast_date() == null ? 0 : 1;
                if (b.getLast_date() == null) return -1;
                return b.getLast_date().compareTo(a.getLast_date());
            }
        });
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the unread badge of the room with this member.
     */
    public void updateReadChatRoom(String mem_no) {
        int index = findChatRoom(mem_no);
        // Only a room with unread messages is rebuilt, so a room already read is not redrawn.
        if (index >= 0 && RoomDataObserver.getInstance().roomList.get(index).isNewMsg() > 0) {
            RoomDataObserver.getInstance().roomList.set(index, readCopy(RoomDataObserver.getInstance().roomList.get(index)));
            if (adapter != null) {
                adapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Takes the room with this member off the list (deleted here, or the member was blocked).
     */
    public void removeChatList(String mem_no) {
        int index = findChatRoom(mem_no);
        if (index < 0) {
            return;
        }
        // With no adapter the shared list is edited directly, so a view built later shows the room
        // gone.
        if (adapter != null) {
            adapter.remove(index);
            if (adapter.getItemCount() == 0) {
                tvnodata.setVisibility(View.VISIBLE);
            }
        } else {
            RoomDataObserver.getInstance().roomList.remove(index);
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press leaves edit mode; only outside edit mode does back ask to exit.
        if (isEditMode) {
            setEditMode(false);
        } else {
            MainActivity.getInstance().callExitDialog();
        }
    }
}
