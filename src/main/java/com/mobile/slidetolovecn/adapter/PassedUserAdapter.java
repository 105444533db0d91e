/*
 * Feeds a RecyclerView with passed-user cards: each bind sets the card padding, shows a
 * placeholder, then, after the image view is laid out, sizes the mask to it and loads the photo
 * with Glide, plainly or blurred. The trailing group of up to three positions gets a deep bottom
 * padding, and their root containers are recorded in lastViewList. When more pages exist and the
 * final position is bound, those recorded containers go back to normal padding and the listener's
 * moreLoad is called. The caller tracks the page number and the isExistMore flag through this
 * adapter's getters and setters.
 */
package com.mobile.slidetolovecn.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.model.IntroduceUser;
import com.mobile.slidetolovecn.model.ViewMeasured;
import com.mobile.slidetolovecn.util.CommonUtil;
import com.mobile.slidetolovecn.util.Constant;

import unnamed.BlurTransformation;

import java.util.ArrayList;
import java.util.List;

public class PassedUserAdapter extends RecyclerView.Adapter<PassedUserAdapter.ViewHolder> {
    Activity context;
    /**
     * Backing list read on every bind; addAll swaps in the caller's list rather than copying it.
     */
    private List<IntroduceUser> items;
    /**
     * Page counter kept for the caller; only initPage and setPage change it.
     */
    private int page = 1;
    /**
     * When true, binding the final position triggers moreLoad; the caller sets it through
     * setExistMore.
     */
    private boolean isExistMore;
    /**
     * Root containers that were given the last-row padding, each once; entries are only ever
     * added, so recycled or earlier views stay here across reloads.
     */
    private ArrayList<View> lastViewList;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootContainer;
        public ImageView ivProfile;
        public ImageView ivMask;
        public TextView tvExamine;

        public ViewHolder(View itemView) {
            super(itemView);
            rootContainer = (RelativeLayout) itemView.findViewById(R.id.rootContainer);
            ivProfile = (ImageView) itemView.findViewById(R.id.iv_profile);
            ivMask = (ImageView) itemView.findViewById(R.id.iv_mask);
            tvExamine = (TextView) itemView.findViewById(R.id.tv_examine);
        }
    }

    /**
     * 리스너 정의
     */
    public interface PassedUserAdapterListener {
        void onClick(IntroduceUser item);

        void moreLoad();
    }

    /**
     * Must be set before any click and before the last position is bound with isExistMore true,
     * since neither call checks it for null.
     */
    PassedUserAdapterListener passedUserAdapterListener;

    public void setPassedUserAdapterListener(PassedUserAdapterListener passedUserAdapterListener) {
        this.passedUserAdapterListener = passedUserAdapterListener;
    }

    public PassedUserAdapter(Activity context, List<IntroduceUser> items, int flag) {
        this.items = items;
        this.context = context;
        lastViewList = new ArrayList();
    }

    // Create new views
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_passed_user, parent, false);
        // Return a new holder instance
        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Get the data model based on position
        final IntroduceUser user = items.get(position);

        // The trailing size%3 positions, or three when the size divides by three, get 57dp bottom
        // padding and are recorded; e.g. 8 items gives 8%3=2, so positions 6 and 7, while 9 items
        // gives positions 6, 7 and 8.
        if (items.size() % 3 == 0 && (position == items.size() - 3 || position == items.size() - 2 || position == items.size() - 1)) {
            holder.rootContainer.setPadding(CommonUtil.dpToPx(2), CommonUtil.dpToPx(2), CommonUtil.dpToPx(2), CommonUtil.dpToPx(57));
            if (!lastViewList.contains(holder.rootContainer)) {
                lastViewList.add(holder.rootContainer);
            }
        } else if (items.size() % 3 == 2 && (position == items.size() - 2 || position == items.size() - 1)) {
            holder.rootContainer.setPadding(CommonUtil.dpToPx(2), CommonUtil.dpToPx(2), CommonUtil.dpToPx(2), CommonUtil.dpToPx(57));
            if (!lastViewList.contains(holder.rootContainer)) {
                lastViewList.add(holder.rootContainer);
            }
        } else if (items.size() % 3 == 1 && position == items.size() - 1) {
            holder.rootContainer.setPadding(CommonUtil.dpToPx(2), CommonUtil.dpToPx(2), CommonUtil.dpToPx(2), CommonUtil.dpToPx(57));
            if (!lastViewList.contains(holder.rootContainer)) {
                lastViewList.add(holder.rootContainer);
            }
        } else {
            // Every other card gets plain 2dp padding, which also undoes deep padding left on a
            // recycled holder.
            holder.rootContainer.setPadding(CommonUtil.dpToPx(2), CommonUtil.dpToPx(2), CommonUtil.dpToPx(2), CommonUtil.dpToPx(2));
        }

        // The placeholder is set first so a recycled holder does not keep showing the previous
        // user's photo while the posted load waits.
        holder.ivProfile.setImageResource(R.drawable.no_img_03);
        // Posted to the view's message queue so it runs after the pending layout pass; the size
        // returned for ivProfile is then applied to ivMask.
        holder.ivProfile.post(new Runnable() {
            @Override
            public void run() {
                ViewMeasured viewMeasured = CommonUtil.setImageViewMeasureValue(holder.ivProfile);
                //마스크에 크기설정
                CommonUtil.setImageViewMeasureValue(holder.ivMask, viewMeasured.width, viewMeasured.height);
                // mem_isphoto must be non-null; "A" loads the photo unblurred and hides the
                // examine label, and any other value loads it through BlurTransformation.
                if (user.getMem_isphoto().equals("A")) {
                    Glide.with(context).load(Constant.HTTP_IMG + user.getMem_mphoto())
                            .error(R.drawable.no_img_03)
                            .into(holder.ivProfile);
                    holder.tvExamine.setVisibility(View.GONE);
                } else {
                    Glide.with(context).load(Constant.HTTP_IMG + user.getMem_mphoto())
                            .error(R.drawable.no_img_03)
                            .bitmapTransform(new BlurTransformation(context, 50))
                            .into(holder.ivProfile);

                    // The examine label shows only when a photo path is present, so a blurred card
                    // with no path carries no label.
                    if (user.getMem_mphoto() != null && user.getMem_mphoto().length() > 0) {
                        holder.tvExamine.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvExamine.setVisibility(View.GONE);
                    }
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passedUserAdapterListener.onClick(user);
            }
        });

        // Runs after the padding step above, so when the last position is bound every recorded
        // container, including the one just padded, is reset to 2dp before the next page is
        // requested.
        if (isExistMore) {
            //마지막 요소라면...패딩값 처리하고
            if (position == items.size() - 1) {
                if (lastViewList != null && lastViewList.size() > 0) {
                    for (int i = 0; i < lastViewList.size(); i++) {
                        lastViewList.get(i).setPadding(CommonUtil.dpToPx(2), CommonUtil.dpToPx(2), CommonUtil.dpToPx(2), CommonUtil.dpToPx(2));
                    }
                }

                // Called on every bind of the last position while isExistMore stays true;
                // rebinding that position repeats the call.
                passedUserAdapterListener.moreLoad();
            }
        }


    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return items.size();
    }

    public IntroduceUser getItem(int position) {
        return items.get(position);
    }

    public void add(IntroduceUser item, int position) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Replaces the backing list reference instead of appending; later add, clear and remove change
     * the list the caller passed in.
     */
    public void addAll(List<IntroduceUser> list) {
        items = list;
        notifyDataSetChanged();
    }

    /**
     * Empties the backing list in place, so the caller's list is emptied too.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * The user must be in the list: indexOf uses equals and returns -1 for an absent user, and
     * remove(-1) then throws IndexOutOfBoundsException.
     */
    public void remove(IntroduceUser user) {
        int position = items.indexOf(user);
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Resets the page counter to 1 and returns it, for starting a reload from the first page.
     */
    public int initPage() {
        page = 1;
        return page;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int _page) {
        page = _page;
    }

    public boolean isExistMore() {
        return isExistMore;
    }

    public void setExistMore(boolean existMore) {
        isExistMore = existMore;
    }

}
