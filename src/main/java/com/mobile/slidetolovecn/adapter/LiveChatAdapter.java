/*
 * Binds user cards for a RecyclerView, each showing a photo, name, age and area, a comment, live
 * status and distance from the signed-in user. The rows come from the list given to the
 * constructor or to addAll, and add, remove and clear change that list in place. Card taps go to
 * onProfile and chat-button taps go to onClick, each blocked for one second after a tap. Binding
 * the last item while isExistMore is true calls moreLoad. minDistance and maxDistance clamp the
 * shown distance only when both have been set.
 */
package com.mobile.slidetolovecn.adapter;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.model.IntroduceUser;
import com.mobile.slidetolovecn.model.ViewMeasured;
import com.mobile.slidetolovecn.util.CommonUtil;
import com.mobile.slidetolovecn.util.Constant;
import com.mobile.slidetolovecn.util.Geolocation;

import java.util.ArrayList;
import java.util.List;

import unnamed.BlurTransformation;

public class LiveChatAdapter extends RecyclerView.Adapter<LiveChatAdapter.ViewHolder> {
    Activity context;
    private List<IntroduceUser> items;
    private ArrayList<View> lastViewList;
    private int page = 1;
    private boolean isExistMore;
    LiveChatAdapterListener liveChatAdapterListener;
    /**
     * -1 means unset; the distance is clamped only when both bounds are not -1.
     */
    private int maxDistance = -1;
    private int minDistance = -1;

    /**
     * The given list is kept as it is and becomes the adapter's backing list.
     */
    public LiveChatAdapter(Activity context, List<IntroduceUser> items, int simpleItemLayout) {
        this.items = items;
        this.context = context;
        lastViewList = new ArrayList<>();
    }

    public interface LiveChatAdapterListener {
        void onClick(IntroduceUser user);
        void onProfile(IntroduceUser user);
        void moreLoad();
    }

    public void setLiveChatAdapterListener(LiveChatAdapterListener liveChatAdapterListener){
        this.liveChatAdapterListener = liveChatAdapterListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_live_chat, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final IntroduceUser user = items.get(position);

        // The extra 58dp bottom padding goes on the last two items when the count is even and on
        // the last item when it is odd. For example, with 6 items positions 4 and 5 get it, and
        // with 5 items only position 4 does. Those views are recorded so the padding can be reset
        // when more items load.
        if(items.size() % 2 == 0 && (position == items.size() - 2 || position == items.size() - 1)){
            holder.rootContainer.setPadding(CommonUtil.dpToPx(5),CommonUtil.dpToPx(3),CommonUtil.dpToPx(5),CommonUtil.dpToPx(58));
            lastViewList.add(holder.rootContainer);
        }else if(items.size() % 2 == 1 && position == items.size() - 1){
            holder.rootContainer.setPadding(CommonUtil.dpToPx(5),CommonUtil.dpToPx(3),CommonUtil.dpToPx(5),CommonUtil.dpToPx(58));
            lastViewList.add(holder.rootContainer);
        }else{
            holder.rootContainer.setPadding(CommonUtil.dpToPx(5),CommonUtil.dpToPx(3),CommonUtil.dpToPx(5),CommonUtil.dpToPx(3));
        }

        // The placeholder is set first so a recycled card does not show the previous user's photo
        // while the new one loads.
        holder.ivProfile.setImageResource(R.drawable.no_img_03);

        // post queues this block to run after onBindViewHolder returns. The sizes measured from
        // ivProfile are applied to ivMask so both views match, and the photo load also waits until
        // then.
        holder.ivProfile.post(new Runnable() {
            @Override
            public void run() {
                ViewMeasured viewMeasured = CommonUtil.setImageViewMeasureValue(holder.ivProfile);
                CommonUtil.setImageViewMeasureValue(holder.ivMask,viewMeasured.width,viewMeasured.height);

                // An "A" flag shows the photo unblurred and hides tvExamine. Otherwise the photo
                // is blurred with radius 50, and tvExamine is shown only when a photo path exists.
                if(user.getMem_isphoto().equals("A")){
                    Glide.with(context).load(Constant.HTTP_IMG + user.getMem_mphoto())
                            .error(R.drawable.no_img_03).into(holder.ivProfile);
                    holder.tvExamine.setVisibility(View.GONE);
                }else {
                    Glide.with(context).load(Constant.HTTP_IMG + user.getMem_mphoto())
                            .error(R.drawable.no_img_03)
                            .bitmapTransform(new BlurTransformation(context, 50))
                            .into(holder.ivProfile);

                    // A null or empty path hides the label, so users without a photo do not get
                    // it.
                    if (user.getMem_mphoto() == null || user.getMem_mphoto().length() <= 0){
                        holder.tvExamine.setVisibility(View.GONE);
                    }else{
                        holder.tvExamine.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Distances are shown only when the signed-in user's latitude and longitude are both
        // non-zero. Otherwise the label is hidden for every card.
        if (AppData.getInstance().getUser().getLatitude() != 0 && AppData.getInstance().getUser().getLongtitude() != 0) {
            // A missing or empty coordinate shows the "secret" string instead of a number. When
            // present, both coordinates must parse as doubles.
            if (user.getMem_lat() == null || user.getMem_lat().length() == 0 || user.getMem_long() == null || user.getMem_long().length() == 0) {
                holder.tvDistance.setText("/ " + context.getString(R.string.secret));
            } else {
                // The "K" unit result is cut to an int by the cast, so 0.7 becomes 0. With bounds
                // of 1 and 100, a distance of 0 shows "/ 1km" and a distance of 250 shows "/
                // 100km".
                int distance = (int) Geolocation.distance(AppData.getInstance().getUser().getLatitude(), AppData.getInstance().getUser().getLongtitude(), Double.parseDouble(user.getMem_lat()), Double.parseDouble(user.getMem_long()), "K");
                if(minDistance == -1 || maxDistance == -1) {
                    holder.tvDistance.setText("/ " + String.valueOf(distance) + "km");
                }else{
                    if(distance < minDistance){
                        holder.tvDistance.setText("/ " + String.valueOf(minDistance) + "km");
                    }else if(distance > maxDistance){
                        holder.tvDistance.setText("/ " + String.valueOf(maxDistance) + "km");
                    }else{
                        holder.tvDistance.setText("/ " + String.valueOf(distance) + "km");
                    }
                }
            }
            holder.tvDistance.setVisibility(View.VISIBLE);
        }
        else holder.tvDistance.setVisibility(View.GONE);

        // Live status is matched against the exact string "true"; any other value shows the
        // last-contact text and the off-air dot.
        if(user.getIs_live().equals("true")){
            holder.ivOnAir.setImageResource(R.drawable.on_air_point);
            holder.tvTime.setText(context.getString(R.string.on_air));
        }else {
            holder.ivOnAir.setImageResource(R.drawable.off_air_point);
            holder.tvTime.setText(user.getLast_contact());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables the card for 1000 ms so quick repeated taps do not open the profile
                // twice. The Handler is created on the UI thread, which is where the re-enable
                // then runs.
                holder.itemView.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.itemView.setEnabled(true);
                    }
                }, 1000);

                liveChatAdapterListener.onProfile(user);
            }
        });

        holder.btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the same one-second lock as the card, applied to the chat button only.
                holder.btnChat.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.btnChat.setEnabled(true);
                    }
                }, 1000);

                liveChatAdapterListener.onClick(user);
            }
        });

        holder.tvName.setText(user.getMem_nick());
        // Age, the resource suffix, a space and the address are joined into one line.
        holder.tvAgeArea.setText(user.getMem_age() + context.getString(R.string.common_view_17) + " " + user.getMem_addr());
        holder.tvMessage.setText(user.getMem_comment());

        // The remembered last-row containers go back to the normal 3dp padding before moreLoad,
        // because they stop being last once the next page arrives. Binding the last item again
        // while isExistMore is true repeats the call.
        if(isExistMore && position == items.size() - 1){
            if(lastViewList != null && lastViewList.size() > 0){
                for(int i = 0; i < lastViewList.size(); i++){
                    View view = lastViewList.get(i);
                    view.setPadding(CommonUtil.dpToPx(5),CommonUtil.dpToPx(3),CommonUtil.dpToPx(5),CommonUtil.dpToPx(3));
                }
            }
            liveChatAdapterListener.moreLoad();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public IntroduceUser getItem(int position){
        return items.get(position);
    }

    public void add(IntroduceUser item, int position){
        items.add(position,item);
        notifyItemInserted(position);
    }

    /**
     * Swaps in the caller's list rather than copying it, so later add, remove and clear act on
     * that list.
     */
    public void addAll(List<IntroduceUser> items){
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Resets paging to the first page along with emptying the list.
     */
    public void clear(){
        page = 1;
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to item. The item must be present, since indexOf returns -1
     * otherwise and remove(-1) throws.
     */
    public void remove(IntroduceUser item){
        int position = items.indexOf(item);
        items.remove(position);
        notifyItemRemoved(position);
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isExistMore() {
        return isExistMore;
    }

    public void setExistMore(boolean isExistMore) {
        this.isExistMore = isExistMore;
    }

    public int getMaxDistance() {
        return maxDistance;
    }

    public void setMaxDistance(int maxDistance) {
        this.maxDistance = maxDistance;
    }

    public int getMinDistance() {
        return minDistance;
    }

    public void setMinDistance(int minDistance) {
        this.minDistance = minDistance;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout rootContainer;
        public ImageView ivProfile;
        public ImageView ivMask;
        public LinearLayout btnChat;
        public TextView tvName;
        public TextView tvAgeArea;
        public TextView tvMessage;
        public TextView tvExamine;
        public ImageView ivOnAir;
        public TextView tvTime;
        public TextView tvDistance;

        public ViewHolder(View v) {
            super(v);
            rootContainer = (LinearLayout) v.findViewById(R.id.rootContainer);
            ivProfile = (ImageView)v.findViewById(R.id.iv_profile);
            ivMask = (ImageView)v.findViewById(R.id.iv_mask);
            btnChat = (LinearLayout)v.findViewById(R.id.btn_chat);
            tvName = (TextView)v.findViewById(R.id.tv_name);
            tvAgeArea = (TextView)v.findViewById(R.id.tv_age_area);
            tvMessage = (TextView)v.findViewById(R.id.tv_message);
            tvExamine = (TextView)v.findViewById(R.id.tv_examine);
            // The same ImageView shows both the on-air and off-air dots; bind picks the drawable.
            ivOnAir = (ImageView)v.findViewById(R.id.iv_off_air);
            tvTime = (TextView)v.findViewById(R.id.tv_time);
            tvDistance = (TextView)v.findViewById(R.id.tv_distance);
        }
    }
}
