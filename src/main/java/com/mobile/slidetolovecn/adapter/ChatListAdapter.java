/*
 * Binds chat-room rows for a RecyclerView, reading every row from the shared roomList held by the
 * RoomDataObserver singleton instead of from a list of its own. Because of this, add, remove,
 * clear and addAll change that shared list and then notify the view. Row taps, delete taps and
 * requests for the next page go to a ChatListAdapterListener, which must be set before any row is
 * bound or tapped. Paging uses page and isExistMore: while isExistMore is true, binding the last
 * row strips the extra bottom padding from earlier last rows and calls moreLoad.
 */
package com.mobile.slidetolovecn.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.data.RoomDataObserver;
import com.mobile.slidetolovecn.model.ChatRoom;
import com.mobile.slidetolovecn.type.ChatListType;
import com.mobile.slidetolovecn.util.CommonUtil;
import com.mobile.slidetolovecn.util.Constant;

import java.util.ArrayList;
import java.util.List;

import unnamed.BlurTransformation;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ViewHolder> {

    /**
     * Used without a null check in bind and in the click handlers, so setChatListAdapterListener
     * has to be called before the list is shown.
     */
    ChatListAdapterListener chatListAdapterListener;
    private Activity context;
    /**
     * Root containers that got the 60dp bottom padding as the last row; they are kept so that
     * padding can be taken off once another page is requested.
     */
    private ArrayList<View> lastViewList;
    /**
     * Starts at 1 and is reset to 1 by clear; the adapter never advances it, so callers move it
     * forward with setPage.
     */
    private int page = 1;
    private boolean isExistMore = false;

    public void setChatListAdapterListener(ChatListAdapterListener chatListAdapterListener){
        this.chatListAdapterListener = chatListAdapterListener;
    }

    /**
     * The rows live in RoomDataObserver, so only the activity is kept, for the Glide image loads.
     */
    public ChatListAdapter(Activity context, int simpleItemLayout) {
        this.context = context;
        lastViewList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ChatRoom room = RoomDataObserver.getInstance().roomList.get(position);

        // Every branch sets padding because holders are recycled, and padding left from an earlier
        // position would otherwise stay on the view. With a single room, position 0 takes the
        // first branch, so it gets the 10dp top padding but not the 60dp bottom padding, and it is
        // not recorded in lastViewList.
        if(position == 0){
            holder.rootContainer.setPadding(0,CommonUtil.dpToPx(10),0,0);
        }else{
            if(position == RoomDataObserver.getInstance().roomList.size() - 1){
                holder.rootContainer.setPadding(0,0,0,CommonUtil.dpToPx(60));
                lastViewList.add(holder.rootContainer);
            }else{
                holder.rootContainer.setPadding(0,0,0,0);
            }
        }

        // The placeholder is set before the load so a recycled holder does not show the previous
        // room's photo while the new one arrives.
        holder.ivProfile.setImageResource(R.drawable.no_img_04);

        // A flag of "A" shows the photo as it is, and any other value shows it blurred with radius
        // 20; the flag must be non-null for equals to be called on it.
        if(room.getMem_isphoto().equals("A")){
            Glide.with(context).load(Constant.HTTP_IMG + room.getMem_mphoto())
                    .error(R.drawable.no_img_04).into(holder.ivProfile);
        }else {
            Glide.with(context).load(Constant.HTTP_IMG + room.getMem_mphoto())
                    .error(R.drawable.no_img_04)
                    .bitmapTransform(new BlurTransformation(context, 20))
                    .into(holder.ivProfile);
        }

        holder.tvName.setText(room.getMem_nick());
        holder.tvTime.setText(room.getLast_date());
        holder.tvMessage.setText(room.getLast_msg());

        // btnDelete is both the delete button in edit mode and the new-message badge otherwise. In
        // normal mode its listener is cleared, so the badge does nothing when tapped and a
        // recycled view does not keep another room's delete action.
        if(room.isEditMode()){
            holder.btnDelete.setVisibility(View.VISIBLE);
            holder.btnDelete.setImageResource(R.drawable.delete_btn_selector);
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chatListAdapterListener.onDelete(room);
                }
            });
        }else{
            holder.btnDelete.setVisibility(View.GONE);
            holder.btnDelete.setOnClickListener(null);
            // Any count above zero shows the badge, for example 3 unread shows it and 0 hides it.
            if(room.isNewMsg() > 0) {
                holder.btnDelete.setVisibility(View.VISIBLE);
                holder.btnDelete.setImageResource(R.drawable.new_badge);
            }
        }

        holder.rootContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatListAdapterListener.onClick(room);
            }
        });

        // The rows that were last so far will no longer be last after the next page, so their
        // bottom padding is removed before moreLoad. Each new bind of the last row while
        // isExistMore is still true calls moreLoad again.
        if(isExistMore && position == RoomDataObserver.getInstance().roomList.size() - 1){
            if(lastViewList != null && lastViewList.size() > 0){
                for(int i = 0; i < lastViewList.size(); i++){
                    View view = lastViewList.get(i);
                    view.setPadding(0,0,0,0);
                }
            }
            chatListAdapterListener.moreLoad();
        }
    }

    @Override
    public int getItemCount() {
        return RoomDataObserver.getInstance().roomList.size();
    }

    public ChatRoom getItem(int position){
        return RoomDataObserver.getInstance().roomList.get(position);
    }

    public List<ChatRoom> getItems(){
        return RoomDataObserver.getInstance().roomList;
    }

    public void add(ChatRoom room, int position){
        RoomDataObserver.getInstance().roomList.add(position,room);
        notifyItemInserted(position);
    }

    public void addAll(List<ChatRoom> items){
        // Replaces the shared list with the caller's list instead of appending, so the argument
        // must be an ArrayList for the cast to succeed.
        RoomDataObserver.getInstance().roomList = (ArrayList)items;
        notifyDataSetChanged();
    }

    public void clear(){
        page = 1;
        RoomDataObserver.getInstance().roomList.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes by index and animates only that row; other rows keep their old positions until they
     * are bound again.
     */
    public void remove(int position) {
        RoomDataObserver.getInstance().roomList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * ChatListType.NORMAL leaves edit mode for every room and ChatListType.EDIT enters it; other
     * values change nothing but still redraw the list.
     */
    public void setMode(int mode) {
        if(mode == ChatListType.NORMAL){
            for(int j = 0; j < RoomDataObserver.getInstance().roomList.size(); j++) {
                RoomDataObserver.getInstance().roomList.get(j).setEditMode(false);
            }
        }else if(mode == ChatListType.EDIT){
            for (int i = 0; i < RoomDataObserver.getInstance().roomList.size(); i++) {
                RoomDataObserver.getInstance().roomList.get(i).setEditMode(true);
            }
        }
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootContainer;
        public LinearLayout contentContainer;
        public ImageView ivProfile;
        public ImageView ivMask;
        public TextView tvName;
        public TextView tvTime;
        public TextView tvMessage;
        public ImageView btnDelete;

        public ViewHolder(View v) {
            super(v);
            rootContainer = (RelativeLayout) v.findViewById(R.id.root_container);
            contentContainer = (LinearLayout)v.findViewById(R.id.content_container);
            ivProfile = (ImageView)v.findViewById(R.id.iv_profile);
            ivMask = (ImageView)v.findViewById(R.id.iv_mask);
            tvName = (TextView)v.findViewById(R.id.tv_name);
            tvTime = (TextView)v.findViewById(R.id.tv_time);
            tvMessage = (TextView)v.findViewById(R.id.tv_message);
            btnDelete = (ImageView)v.findViewById(R.id.btn_delete);
        }
    }

    public interface ChatListAdapterListener {
        void onClick(ChatRoom room);
        void onDelete(ChatRoom room);
        void moreLoad();
    }

    public boolean isExistMore() {
        return isExistMore;
    }

    public void setExistMore(boolean isExistMore) {
        this.isExistMore = isExistMore;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
