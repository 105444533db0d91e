/*
 * Shows a fixed profile questionnaire as rows of label and answer. The row position chooses which
 * label and which string array apply, and the list holds, per position, the chosen index into that
 * array. A value of 0 shows the secret text instead of an array entry. Taps report the row
 * position and its stored value to the listener, setItem stores a new choice and redraws every
 * row, and the divider is hidden under the last row.
 */
package com.mobile.slidetolovecn.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.slidetolovecn.R;

import java.util.List;

public class ProfileDetailAdapter extends RecyclerView.Adapter<ProfileDetailAdapter.ViewHolder> {
    private Activity context;
    /**
     * One entry per row, in switch order: each is an index into that row's string array, with 0
     * meaning not disclosed.
     */
    List<Integer> items;
    /**
     * Layout resource inflated for every row, chosen by the caller.
     */
    private int itemLayout;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout viewContainer;
        TextView tvKey;
        TextView tvValue;
        ImageView ivLine;

        public ViewHolder(View itemView) {
            super(itemView);
            viewContainer = (LinearLayout) itemView.findViewById(R.id.list_container);
            tvKey = (TextView) itemView.findViewById(R.id.tv_key);
            tvValue = (TextView) itemView.findViewById(R.id.tv_value);
            ivLine = (ImageView) itemView.findViewById(R.id.iv_line);
        }
    }

    /**
     * 리스너 정의
     */
    public interface AdapterListener {
        void onClick(Integer mode, Integer no);
    }

    /**
     * Called without a null check when a row is tapped.
     */
    AdapterListener adapterListener;

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public ProfileDetailAdapter(Activity context, List<Integer> items, int itemLayout) {
        this.items = items;
        this.itemLayout = itemLayout;
        this.context = context;
    }

    // Create new views
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View view = LayoutInflater.from(parent.getContext())
                .inflate(itemLayout, parent, false);
        // Return a new holder instance
        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Stays null for positions past 16, which set no label either; such rows must hold 0 so
        // the array is never read.
        String[] array = null;
        Resources res = context.getResources();

        // Each case from 0 to 16 fixes both the label text and the array the stored index is read
        // from; reordering the cases changes which answer a stored index means.
        switch(position)
        {
            case 0: // 키
                holder.tvKey.setText(context.getString(R.string.profile_height));
                array = res.getStringArray(R.array.height);
                break;
            case 1: // 체형
                holder.tvKey.setText(context.getString(R.string.profile_body));
                array = res.getStringArray(R.array.body);
                break;
            case 2: // 혈액형
                holder.tvKey.setText(context.getString(R.string.profile_btype));
                array = res.getStringArray(R.array.blood_type);
                break;
            case 3: // 별자리
                holder.tvKey.setText(context.getString(R.string.profile_zodiac));
                array = res.getStringArray(R.array.star);
                break;
            case 4: // 연수입
                holder.tvKey.setText(context.getString(R.string.profile_income));
                array = res.getStringArray(R.array.income);
                break;
            case 5: // 재산
                holder.tvKey.setText(context.getString(R.string.profile_property));
                array = res.getStringArray(R.array.property);
                break;
            case 6: // 차
                holder.tvKey.setText(context.getString(R.string.profile_car));
                array = res.getStringArray(R.array.car);
                break;
            case 7: // 직업
                holder.tvKey.setText(context.getString(R.string.profile_job));
                array = res.getStringArray(R.array.job);
                break;
            case 8: // 업종
                holder.tvKey.setText(context.getString(R.string.profile_jobtype));
                array = res.getStringArray(R.array.job_subject);
                break;
            case 9: // 학력
                holder.tvKey.setText(context.getString(R.string.profile_academic));
                array = res.getStringArray(R.array.academy_ability);
                break;
            case 10: // 연애경험
                holder.tvKey.setText(context.getString(R.string.profile_relationship));
                array = res.getStringArray(R.array.love);
                break;
            case 11: // 이상형
                holder.tvKey.setText(context.getString(R.string.profile_idealtype));
                array = res.getStringArray(R.array.like);
                break;
            case 12: // 매력포인트
                holder.tvKey.setText(context.getString(R.string.profile_charm));
                array = res.getStringArray(R.array.pride);
                break;
            case 13: // 좋아하는 음식
                holder.tvKey.setText(context.getString(R.string.profile_food));
                array = res.getStringArray(R.array.food);
                break;
            case 14: // 좋아하는 영화장르
                holder.tvKey.setText(context.getString(R.string.profile_movie));
                array = res.getStringArray(R.array.movie);
                break;
            case 15: // 좋아하는 음악 장르
                holder.tvKey.setText(context.getString(R.string.profile_music));
                array = res.getStringArray(R.array.music);
                break;
            case 16: // 좋아하는 스포츠
                holder.tvKey.setText(context.getString(R.string.profile_sports));
                array = res.getStringArray(R.array.sport);
                break;
        }

        // A non-zero value indexes the row's array directly, e.g. position 2 holding 3 shows entry
        // 3 of the blood_type array; the value must be below that array's length, and zero shows
        // the secret string.
        if (items != null && items.get(position) != 0) {
            holder.tvValue.setText(array[items.get(position)]);
        }else{
            holder.tvValue.setText(context.getString(R.string.secret));
        }

        holder.viewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the row's current position and its value, read at click
                // time; it must be set before any click. A row being removed has none.
                int clicked = holder.getAdapterPosition();
                if (clicked != RecyclerView.NO_POSITION) {
                    adapterListener.onClick(clicked, items.get(clicked));
                }
            }
        });

        // Reset to visible first because a recycled holder may come from the last row, where it
        // was hidden.
        holder.ivLine.setVisibility(View.VISIBLE);
        if (position == items.size() - 1) {
            holder.ivLine.setVisibility(View.GONE);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return items.size();
    }

    public Integer getItem(int position) {
        return items.get(position);
    }

    /**
     * Stores a new index for one row and redraws all rows, not just that one.
     */
    public void setItem(int position, Integer item) {
        items.set(position, item);
        notifyDataSetChanged();
    }

    public void add(Integer item, int position) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Replaces the list reference instead of appending.
     */
    public void addAll(List<Integer> list) {
        items = list;
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Finds the first row whose value equals item, so removing 0 removes the first undisclosed
     * row. Because position is an int, the index overload of remove runs, and an absent value
     * gives -1, which throws.
     */
    public void remove(Integer item) {
        int position = items.indexOf(item);
        items.remove(position);
        notifyItemRemoved(position);
    }
}
