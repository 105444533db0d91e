/*
 * Shows the users who liked the current user as photo tiles whose look depends on each user's
 * flags: blurred with a lock when need_item is set, clear when mem_isphoto is "A", otherwise
 * blurred with an examine label. onBindViewHolder picks the look after the photo view is measured,
 * forwards photo taps to the listener, and asks the listener for more data when the last row binds
 * while isExistMore is set. page and isExistMore are stored for the caller's paging; releaseBlur
 * clears every user's need_item flag and rebinds.
 */
package com.mobile.slidetolovecn.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.model.IntroduceUser;
import com.mobile.slidetolovecn.model.ViewMeasured;
import com.mobile.slidetolovecn.util.CommonUtil;
import com.mobile.slidetolovecn.util.Constant;

import unnamed.BlurTransformation;

import java.util.List;

public class UserLikeMeAdapter extends RecyclerView.Adapter<UserLikeMeAdapter.ViewHolder> {
	
	public interface UserLikeMeAdapterListener {
		public void onClick(IntroduceUser user);
		public void moreLoad();
	}
	
	UserLikeMeAdapterListener userLikeMeAdapterListener;
	Activity context;
	private List<IntroduceUser> items;
	
	/**
	 * Paging state kept for the caller; only isExistMore is read here, in onBindViewHolder.
	 */
	private int page = 1;
	private boolean isExistMore;
				
	public UserLikeMeAdapter(Activity context, List<IntroduceUser> items) {
		this.items = items;
		this.context = context;
	}
	
	public void setUserLikeMeAdapterListener(UserLikeMeAdapterListener userLikeMeAdapterListener) {
		this.userLikeMeAdapterListener = userLikeMeAdapterListener;
	}
	
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView ivProfile;
		public ImageView ivLock;
		public ImageView ivMask;
		public TextView tvExamine;
		
		public ViewHolder(View v) {
			super(v);
			ivProfile = (ImageView) v.findViewById(R.id.iv_profile);
			ivLock = (ImageView) v.findViewById(R.id.iv_lock);
			ivMask = (ImageView) v.findViewById(R.id.iv_mask);
			tvExamine = (TextView) v.findViewById(R.id.tv_examine);
		}
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.adapter_user_like_me, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		final IntroduceUser user = items.get(position);
		holder.ivProfile.setImageResource(R.drawable.no_img_03);
		// Posted so the photo view has been measured; the lock and mask overlays are then sized to
		// match it.
		holder.ivProfile.post(new Runnable() {

			@Override
			public void run() {
				
				ViewMeasured measured = CommonUtil.setImageViewMeasureValue(holder.ivProfile);
				CommonUtil.setImageViewMeasureValue(holder.ivLock, measured.width, measured.height);
				CommonUtil.setImageViewMeasureValue(holder.ivMask, measured.width, measured.height);
				
				if(user.isNeed_item()) { // item 없다.. 사진도 못봐
					
					Glide.with(context)
							.load(Constant.HTTP_IMG + user.getMem_mphoto())
							.error(R.drawable.no_img_03)
							.bitmapTransform(new BlurTransformation(context, 50))
							.into(holder.ivProfile);

					holder.ivLock.setVisibility(View.VISIBLE);
					holder.tvExamine.setVisibility(View.GONE);
				} else {
					if(user.getMem_isphoto().equals("A")) { // 사진 공개
						
						Glide.with(context)
								.load(Constant.HTTP_IMG + user.getMem_mphoto())
								.error(R.drawable.no_img_03)
								.into(holder.ivProfile);

						holder.ivLock.setVisibility(View.GONE);
						holder.tvExamine.setVisibility(View.GONE);
					} else { // 사진 비공개
						
						Glide.with(context)
								.load(Constant.HTTP_IMG + user.getMem_mphoto())
								.error(R.drawable.no_img_03)
								.bitmapTransform(new BlurTransformation(context, 50))
								.into(holder.ivProfile);

						holder.ivLock.setVisibility(View.GONE);
						// On a blurred private photo the examine label appears only when a photo
						// path exists.
						if(user.getMem_mphoto() != null && user.getMem_mphoto().length() > 0) {
							holder.tvExamine.setVisibility(View.VISIBLE);
						} else {
							holder.tvExamine.setVisibility(View.GONE);
						}
					}
				}
			}
		});
		
		holder.ivProfile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				userLikeMeAdapterListener.onClick(user);
			}
		});
		
		// Fires each time the last position binds while the flag is set, including rebinds of that
		// same row, so moreLoad can arrive more than once for one page.
		if(isExistMore) {
			if((position + 1) == items.size()) {
				userLikeMeAdapterListener.moreLoad();
			}
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
	
	public IntroduceUser getItem(int i) {
		return items.get(i);
	}
	
	public void add(IntroduceUser item, int position) {
		items.add(position, item);
        notifyItemInserted(position);
    }
	
	public void addAll(List<IntroduceUser> items) {
		// Replaces the list reference instead of appending, so later add, clear and remove act on
		// the list passed here.
		this.items = items;
		notifyDataSetChanged();
    }
	
	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}
	
	public void remove(IntroduceUser item) {
		// The row is found by equals before removal so notifyItemRemoved animates the matching
		// position.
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

	public void releaseBlur() {
		// After this every user takes the non-need_item branches in onBindViewHolder on the next
		// bind.
		for(int i = 0; i < items.size(); i++) {
			items.get(i).setNeed_item(false);
		}
		notifyDataSetChanged();
	}
}
