/*
 * Host activity operations; the chat message fragment casts its activity to this type on attach.
 */
package com.mobile.slidetolovecn.chat;

import com.mobile.slidetolovecn.model.Chat;

import java.util.List;

public interface ChatActivityInterface {
    void requestMemoList(Integer seq);
    List<Chat> getChatList();
    void hideCommentView();
    int getUnreadMemoSeq();
}
