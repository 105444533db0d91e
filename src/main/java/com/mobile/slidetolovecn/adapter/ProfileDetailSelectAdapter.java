/*
 * Lists selectable profile values in a RecyclerView, coloring checked ones in the accent color and
 * the others white. A tap marks its item checked, recolors it at once and reports its position to
 * the listener. Items are never unchecked here, so the caller reads or resets the checked flags
 * through getItems.
 */
package com.mobile.slidetolovecn.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.model.ProfileItem;

import java.util.List;

public class ProfileDetailSelectAdapter extends RecyclerView.Adapter<ProfileDetailSelectAdapter.ViewHolder> {
    Activity context;
    private List<ProfileItem> items;
    private int itemLayout;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvValue;
        ImageView ivLine;

        public ViewHolder(View itemView) {
            super(itemView);
            tvValue = (TextView) itemView.findViewById(R.id.tv_value);
            ivLine = (ImageView) itemView.findViewById(R.id.iv_line);
        }
    }

    /**
     * 리스너 정의
     */
    public interface AdapterListener {
        void onClick(Integer no);
    }

    AdapterListener adapterListener;

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public ProfileDetailSelectAdapter(Activity context, List<ProfileItem> items, int itemLayout) {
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
        // Get the data model based on position
        final ProfileItem item = items.get(position);

        holder.tvValue.setText(item.getValue());

        // The color is set in both branches so a recycled holder does not keep the previous item's
        // color.
        if (item.isChecked() == true) {
            holder.tvValue.setTextColor(context.getResources().getColor(R.color.color_3ad1b0));
        } else {
            holder.tvValue.setTextColor(context.getResources().getColorStateList(R.color.color_ffffff));
        }

        holder.tvValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the model and recolors the view directly rather than notifying the
                // adapter; other rows that were checked stay checked.
                item.setIsChecked(true);
                holder.tvValue.setTextColor(context.getResources().getColor(R.color.color_3ad1b0));
                // Passes the row's current position, not a value number; the listener must be set
                // before any click. A row being removed has none.
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    adapterListener.onClick(holder.getAdapterPosition());
                }
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the live backing list, not a copy, so the caller sees and can change the checked
     * flags.
     */
    public List<ProfileItem> getItems() {
        return items;
    }

    public ProfileItem getItem(int position) {
        return items.get(position);
    }

    public void add(ProfileItem item, int position) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Replaces the list reference instead of appending.
     */
    public void addAll(List<ProfileItem> list) {
        items = list;
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * The item must be present; an absent one gives index -1, and remove then throws.
     */
    public void remove(ProfileItem item) {
        int position = items.indexOf(item);
        items.remove(position);
        notifyItemRemoved(position);
    }
}
