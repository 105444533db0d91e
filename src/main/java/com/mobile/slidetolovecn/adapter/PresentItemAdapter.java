/*
 * Binds present items into a RecyclerView, showing each one's image, name, a capped count badge
 * and, when enabled, its coin price. Taps on the image go to an optional listener, and the coin
 * flag is read afresh on each bind.
 */
package com.mobile.slidetolovecn.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.model.PresentItem;
import com.mobile.slidetolovecn.util.CommonUtil;

import java.util.List;

public class PresentItemAdapter extends RecyclerView.Adapter<PresentItemAdapter.ViewHolder> {
    private Context context;
    private List<PresentItem> items;

    /**
     * Read on each bind; setCoinVisible does not notify, so a change shows only as rows are
     * rebound.
     */
    private boolean isCoinVisible = false;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivItem;
        public TextView tvName;
        public TextView tvCount;
        public TextView tvCoin;

        public ViewHolder(View itemView) {
            super(itemView);
            ivItem = (ImageView) itemView.findViewById(R.id.iv_item);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvCount = (TextView) itemView.findViewById(R.id.tv_count);
            tvCoin = (TextView) itemView.findViewById(R.id.tv_coin);

        }
    }

    /**
     * 리스너 정의
     */
    public interface PresentItemAdapterListener {
        void onClick(PresentItem item);
    }

    PresentItemAdapterListener presentItemAdapterListener;

    public void setPresentItemAdapterListener(PresentItemAdapterListener presentItemAdapterListener) {
        this.presentItemAdapterListener = presentItemAdapterListener;
    }

    public PresentItemAdapter(Context context, List<PresentItem> items) {
        this.items = items;
        this.context = context;
    }

    // Create new views
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_present_item, parent, false);
        // Return a new holder instance
        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Get the data model based on position
        final PresentItem item = items.get(position);

        // The first three positions get 15dp top padding on the image; the others reset it to
        // zero, since holders are reused across positions.
        if (position == 0 || position == 1 || position == 2) {
            holder.ivItem.setPadding(0, CommonUtil.dpToPx(15), 0, 0);
        } else {
            holder.ivItem.setPadding(0,0,0,0);
        }

        // A resource id of 0 means none was given, so the drawable is looked up from the item's
        // number instead.
        if (item.getResouece() == 0) {
            holder.ivItem.setImageDrawable(CommonUtil.getPresentNoToResource(item.getNo()));
        } else {
            holder.ivItem.setImageResource(item.getResouece());
        }

        holder.tvName.setText(item.getName());

        // A zero count hides the badge; counts of 99 and above are shown as 99, so 150 shows 99
        // and 12 shows 12.
        if (item.getCnt() != 0) {
            holder.tvCount.setVisibility(View.VISIBLE);
            if (item.getCnt() >= 99) {
                holder.tvCount.setText("99");
            } else {
                holder.tvCount.setText(String.valueOf(item.getCnt()));
            }
        } else {
            holder.tvCount.setVisibility(View.GONE);
        }

        holder.ivItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; a tap with none set does nothing.
                if (presentItemAdapterListener != null) {
                    presentItemAdapterListener.onClick(item);
                }
            }
        });

        // With the flag on, a coin value of 30 reads ( 30 Coins ); with it off the label is
        // hidden, so a recycled row does not keep it.
        if (isCoinVisible == true) {
            holder.tvCoin.setVisibility(View.VISIBLE);
            holder.tvCoin.setText("( " + item.getCoin() + " Coins )");
        }else{
            holder.tvCoin.setVisibility(View.GONE);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return items.size();
    }

    public PresentItem getItem(int position) {
        return items.get(position);
    }

    public void add(PresentItem item, int position) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Replaces the backing list reference rather than appending to it.
     */
    public void addAll(List<PresentItem> list) {
        items = list;
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * The item must be present; indexOf gives -1 otherwise and remove then throws.
     */
    public void remove(PresentItem item) {
        int position = items.indexOf(item);
        items.remove(position);
        notifyItemRemoved(position);
    }

    public boolean isCoinVisible() {
        return isCoinVisible;
    }

    public void setCoinVisible(boolean coinVisible) {
        isCoinVisible = coinVisible;
    }
}
