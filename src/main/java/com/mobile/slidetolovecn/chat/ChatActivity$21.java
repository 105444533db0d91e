package com.mobile.slidetolovecn.chat;

import android.widget.ListView;

import com.mobile.slidetolovecn.data.ChatDataObserver;
import com.mobile.slidetolovecn.data.RoomDataObserver;
import com.mobile.slidetolovecn.main.ChatListFragment;
import com.mobile.slidetolovecn.model.Chat;
import com.mobile.slidetolovecn.model.ImageFile;
import com.mobile.slidetolovecn.util.Constant;

/**
 * Appends a message to the shared chat list and updates the matching chat room's preview.
 */
class ChatActivity$21 implements Runnable
{
    final ChatActivity this$0;
    final Chat val$chat;

    ChatActivity$21(ChatActivity activity, Chat chat)
    {
        this.this$0 = activity;
        this.val$chat = chat;
    }

    public void run()
    {
        // Photo messages (send type 3) are also added to imageList, using the full image URL.
        if (this.val$chat.getSend_type().equals("3")) {
            ImageFile file = new ImageFile();
            file.setResizePath(Constant.HTTP_IMG + this.val$chat.getPhoto().getPhoto_org());
            this.this$0.imageList.add(file);
        }
        ChatDataObserver.getInstance().chatList.add(this.val$chat);
        this.this$0.memoFragment.chatListAdapter.notifyDataSetChanged();
        // Own messages (type 1) always scroll to the bottom. Others scroll only if the user has
        // not scrolled up and the activity is not paused; otherwise an unread notice is shown.
        if (this.val$chat.getMsg_type().equals("1") || (!this.this$0.memoFragment.isScrolled && !this.this$0.onPaused)) {
            ListView chatListView = this.this$0.memoFragment.chatListView;
            chatListView.setSelection((ChatDataObserver.getInstance().chatList.size() - 1));
        } else {
            this.this$0.showNotReadMessage(this.val$chat.getContent());
        }
        // Update the matching chat room's last message and re-sort the room list
        if (RoomDataObserver.getInstance().roomList != null) {
            if (RoomDataObserver.getInstance().roomList.size() > 0) {
                int i = 0;
                while (i < RoomDataObserver.getInstance().roomList.size()) {
                    // Only own messages update a room preview, matched by the room nickname
                    // against dst_nick. Rooms are re-sorted on every match.
                    if (RoomDataObserver.getInstance().roomList.get(i).getMem_nick().equals(this.val$chat.getDst_nick()) && this.val$chat.getMsg_type().equals("1")) {
                        RoomDataObserver.getInstance().roomList.get(i).setLast_msg(this.val$chat.getContent());
                        RoomDataObserver.getInstance().roomList.get(i).setLast_date(this.val$chat.getReg_date());
                        if (ChatListFragment.getInstance() != null) {
                            ChatListFragment.getInstance().sortChatRoom();
                        }
                    }
                    i++;
                }
            }
        }
    }
}
