/*
 * Supplies the cards of a swipe deck: each card binds one IntroduceUser onto a front face showing
 * the photo and a back face with avatar, name, birth date, area, distance, comment and profile
 * tags. The host passes the card size through setAdapterItemSize and sets the listener before
 * binding, because position 0 reports its photo for the background and every tap reports its user.
 * A tap flips the card: hideAnim collapses the shown face horizontally, and its end listener swaps
 * visibility and expands the other face with showAnim. The list can be replaced, appended to or
 * cleared, each followed by notifyDataSetChanged.
 */
package com.mobile.slidetolovecn.adapter;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.model.IntroduceUser;
import com.mobile.slidetolovecn.util.CommonUtil;
import com.mobile.slidetolovecn.util.Constant;
import com.mobile.slidetolovecn.util.Geolocation;
import com.mobile.slidetolovecn.widget.TextTag;

import java.util.ArrayList;
import java.util.List;

import unnamed.CircleImageTransform;

public class SwipeDeckAdapter extends BaseAdapter {

	/**
	 * Callbacks to the host: setBackgroundImg receives the photo path of position 0 each time that
	 * card binds, and onClick receives the user of a tapped card once its flip has started.
	 */
	public interface SwipeDeckAdapterListener {
		public void setBackgroundImg(String backgroundImg);
		public void onClick(IntroduceUser user);
	}

	SwipeDeckAdapterListener swipeDeckAdapterListener;
	
	Activity context;
	
	private List<IntroduceUser> objects;
	/**
	 * Card size in pixels; while both stay 0, getView sets only the placeholder photo and leaves
	 * the text, avatar and tags of the card unfilled.
	 */
	private int itemWidth = 0;
	private int itemHeight = 0;
	AnimatorSet setRightOut;
	AnimatorSet setLeftIn;
	
	/**
	 * Bottom padding given to tvComment from a posted runnable on each bind, so a new value
	 * reaches a card only when it is bound again.
	 */
	int commentPaddingBottom = 0;
	
	public SwipeDeckAdapter(List<IntroduceUser> objects, Activity context) {
		this.objects = objects;
		this.context = context;
		
		setRightOut = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.flight_right_out);
		setLeftIn = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.flight_left_in);
	}
	
	public void setSwipeDeckAdapterListener(SwipeDeckAdapterListener swipeDeckAdapterListener) {
		this.swipeDeckAdapterListener = swipeDeckAdapterListener;
	}
	
	public void setAdapterItemSize(int width, int height) {
		itemWidth = width;
		itemHeight = height;
	}
	
	/**
	 * Swaps in the given list reference rather than copying it, so later addData or clearAdapter
	 * calls change the caller's list; exceptions from the notify are printed and dropped.
	 */
	public synchronized void refreshAdapter(ArrayList<IntroduceUser> items) {
		objects = items;
		try {
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends to the current list, which may be the caller's own list, and rebinds the whole deck.
	 */
	public synchronized void addData(IntroduceUser item) {
		objects.add(item);
		try {
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void clearAdapter() {
		objects.clear();
		try {
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public IntroduceUser getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int p, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled card is reused when given; the steps below rebind its views for the new user.
		if (v == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			v = inflater.inflate(R.layout.adapter_swipedeck, parent, false);
			
		}
		
		ImageView ivProfile = (ImageView) v.findViewById(R.id.offer_image);
        final FrameLayout frontView = (FrameLayout) v.findViewById(R.id.frontVIew);
        final TextView tvComment = (TextView) v.findViewById(R.id.tvComment);
        final FrameLayout backView = (FrameLayout) v.findViewById(R.id.backVIew);
        final LinearLayout topContainer = (LinearLayout) v.findViewById(R.id.topContainer);
        final RelativeLayout profileContainer = (RelativeLayout) v.findViewById(R.id.ivProfileContainer);
        final ImageView ivProfileImage = (ImageView) v.findViewById(R.id.ivProfile);
        final TextView tvName = (TextView) v.findViewById(R.id.tvName);
        final TextView tvBirth = (TextView) v.findViewById(R.id.tvBirth);
        final TextView tvArea = (TextView) v.findViewById(R.id.tvArea);
        final TextView tvDistance = (TextView) v.findViewById(R.id.tvDistance);
        final EditText tvTag = (EditText) v.findViewById(R.id.tvTag);
        
		try {
			
			final IntroduceUser user = objects.get(p);
			
			// The placeholder replaces any photo left from the recycled card's earlier user while
			// Glide loads the new one.
			ivProfile.setImageResource(R.drawable.no_img_white);
			
			if(itemWidth != 0 || itemHeight != 0) {
				CommonUtil.setImageViewMeasureValue(ivProfile, itemWidth, itemHeight);
				CommonUtil.setImageViewMeasureValue(frontView, itemWidth, itemHeight);
				CommonUtil.setImageViewMeasureValue(backView, itemWidth, itemHeight);
	        	
				// The same photo path is loaded twice: fit-centered as the full card image and
				// circle-cropped as the back-face avatar, each with its own error drawable.
				Glide.with(context)
				.load(Constant.HTTP_IMG+user.getMem_mphoto())
				.error(R.drawable.no_img_01)
				.fitCenter()
				.into(ivProfile);
				
				Glide.with(context)
						.load(Constant.HTTP_IMG + user.getMem_mphoto())
						.error(R.drawable.setting_profile)
						.bitmapTransform(new CircleImageTransform(context))
						.into(ivProfileImage);

				// Runs after layout so topContainer has a measured height; the 76dp avatar gets a
				// top margin of that height minus 38dp, half its size, so its centre sits on the
				// container's lower edge, e.g. a 300px container at density 2 gives 300 - 76 =
				// 224px.
				topContainer.post(new Runnable() {

					@Override
					public void run() {
						FrameLayout.LayoutParams profile_params = new FrameLayout.LayoutParams(CommonUtil.dpToPx(76), CommonUtil.dpToPx(76), Gravity.CENTER_HORIZONTAL);
						profile_params.setMargins(0, topContainer.getMeasuredHeight() - CommonUtil.dpToPx(38), 0, 0);
						profileContainer.setLayoutParams(profile_params);
						tvComment.setPadding(0, 0, 0, commentPaddingBottom);
					}
				});
				
				tvName.setText(user.getMem_nick());
				tvBirth.setText(user.getMem_birthdate());
				tvArea.setText(user.getMem_addr());
				tvComment.setText(user.getMem_comment());
				
				// A viewer latitude or longitude of exactly 0 is taken as no location, and the
				// distance label is hidden.
				if(AppData.getInstance().getUser().getLongtitude() != 0 && AppData.getInstance().getUser().getLatitude() != 0) {
					
					tvDistance.setVisibility(View.VISIBLE);
					if(user.getMem_lat() != null && user.getMem_lat().length() > 0 && user.getMem_long() != null && user.getMem_long().length() > 0) {
						// The user's stored coordinates are parsed as doubles and the kilometre
						// distance is truncated to int, so 12.8 shows as (12Km).
						tvDistance.setText("(" + String.valueOf((int) Geolocation.distance(AppData.getInstance().getUser().getLatitude(), AppData.getInstance().getUser().getLongtitude(), Double.parseDouble(user.getMem_lat()), Double.parseDouble(user.getMem_long()), "K")) + "Km)");
					} else {
						// Users without stored coordinates show the localized secret text in
						// parentheses instead of a distance.
						tvDistance.setText("(" + context.getString(R.string.secret) + ")");
					}
				} else {
					tvDistance.setVisibility(View.GONE);
				}
				
				final TextTag tag = new TextTag(context, tvTag);
				// The tag field is emptied before the post so a recycled card shows no tags from
				// its earlier user.
				tvTag.setText("");
				tvTag.setVisibility(View.VISIBLE);
				tvTag.post(new Runnable() {

					@Override
					public void run() {
						
						// cnt is the next tag index and rises only when a tag is inserted, so
						// skipped fields leave no gaps; a value that is null, empty or equal to
						// the profile_none string is skipped, and tags keep this fixed order from
						// height to sports.
						int cnt = 0;
						if(user.getPf_height() != null && user.getPf_height().length() > 0 && !user.getPf_height().equals(context.getString(R.string.profile_none))) {
							tag.insert(user.getPf_height(), cnt++, 9);
						}
						if(user.getPf_body() != null && user.getPf_body().length() > 0 && !user.getPf_body().equals(context.getString(R.string.profile_none))) {
							tag.insert(user.getPf_body(), cnt++, 9);
						}
						if(user.getPf_btype() != null && user.getPf_btype().length() > 0 && !user.getPf_btype().equals(context.getString(R.string.profile_none))) {
							tag.insert(user.getPf_btype(), cnt++, 9);
						}
						if(user.getPf_zodiac() != null && user.getPf_zodiac().length() > 0 && !user.getPf_zodiac().equals(context.getString(R.string.profile_none))) {
							tag.insert(user.getPf_zodiac(), cnt++, 9);
						}
						if(user.getPf_income() != null && user.getPf_income().length() > 0 && !user.getPf_income().equals(context.getString(R.string.profile_none))) {
							tag.insert(user.getPf_income(), cnt++, 9);
						}
						if(user.getPf_property() != null && user.getPf_property().length() > 0 && !user.getPf_property().equals(context.getString(R.string.profile_none))) {
							tag.insert(user.getPf_property(), cnt++, 9);
						}
						if(user.getPf_car() != null && user.getPf_car().length() > 0 && !user.getPf_car().equals(context.getString(R.string.profile_none))) {
							tag.insert(user.getPf_car(), cnt++, 9);
						}
						if(user.getPf_job() != null && user.getPf_job().length() > 0 && !user.getPf_job().equals(context.getString(R.string.profile_none))) {
							tag.insert(user.getPf_job(), cnt++, 9);
						}
						if(user.getPf_jobtype() != null && user.getPf_jobtype().length() > 0 && !user.getPf_jobtype().equals(context.getString(R.string.profile_none))) {
							tag.insert(user.getPf_jobtype(), cnt++, 9);
						}
						if(user.getPf_academic() != null && user.getPf_academic().length() > 0 && !user.getPf_academic().equals(context.getString(R.string.profile_none))) {
							tag.insert(user.getPf_academic(), cnt++, 9);
						}
						if(user.getPf_relationship() != null && user.getPf_relationship().length() > 0 && !user.getPf_relationship().equals(context.getString(R.string.profile_none))) {
							tag.insert(user.getPf_relationship(), cnt++, 9);
						}
						if(user.getPf_idealtype() != null && user.getPf_idealtype().length() > 0 && !user.getPf_idealtype().equals(context.getString(R.string.profile_none))) {
							tag.insert(user.getPf_idealtype(), cnt++, 9);
						}
						if(user.getPf_charm() != null && user.getPf_charm().length() > 0 && !user.getPf_charm().equals(context.getString(R.string.profile_none))) {
							tag.insert(user.getPf_charm(), cnt++, 9);
						}
						if(user.getPf_food() != null && user.getPf_food().length() > 0 && !user.getPf_food().equals(context.getString(R.string.profile_none))) {
							tag.insert(user.getPf_food(), cnt++, 9);
						}
						if(user.getPf_movie() != null && user.getPf_movie().length() > 0 && !user.getPf_movie().equals(context.getString(R.string.profile_none))) {
							tag.insert(user.getPf_movie(), cnt++, 9);
						}
						if(user.getPf_music() != null && user.getPf_music().length() > 0 && !user.getPf_music().equals(context.getString(R.string.profile_none))) {
							tag.insert(user.getPf_music(), cnt++, 9);
						}
						if(user.getPf_sports() != null && user.getPf_sports().length() > 0 && !user.getPf_sports().equals(context.getString(R.string.profile_none))) {
							tag.insert(user.getPf_sports(), cnt++, 9);
						}
					}
				});
			}
			
			
			// Only position 0 sets the host background, which is why the listener must be set
			// before the deck first binds.
			if (p == 0) {
				swipeDeckAdapterListener.setBackgroundImg(user.getMem_mphoto());
			}
			
			// Both animations scale only the X axis around the centre, 1 to 0 and 0 to 1, giving a
			// horizontal flip; new instances per bind keep each end listener tied to this card's
			// own faces.
			final ScaleAnimation hideAnim = new ScaleAnimation(1, 0, 1, 1,
					Animation.RELATIVE_TO_PARENT, 0.5f,
					Animation.RELATIVE_TO_PARENT, 0.5f);
			
			ScaleAnimation showAnim = new ScaleAnimation(0, 1, 1, 1,
					Animation.RELATIVE_TO_PARENT, 0.5f,
					Animation.RELATIVE_TO_PARENT, 0.5f);
			
			// Resets the card to its front face on every bind, so a recycled card never opens on
			// its back.
			initView(frontView, backView, hideAnim, showAnim);
			
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The card is disabled for 500ms, longer than the two 200ms halves of a flip
					// (400ms), so taps during a flip are ignored.
					v.setEnabled(false);
	
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							v.setEnabled(true);
						}
					}, 500);
					
					// Only the visible face is collapsed; the end listener set in initView then
					// reveals the other face.
					if(frontView.getVisibility() == View.VISIBLE) {
						frontView.startAnimation(hideAnim);
					} else {
						backView.startAnimation(hideAnim);
					}
					// The host is told at tap time, while the flip is still running.
					swipeDeckAdapterListener.onClick(user);
				}
			});
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return v;
	}
	
	/************** front view animation **************/
	final void shwoImageFront(View frontView, View backView) {
		frontView.setVisibility(View.VISIBLE);
		backView.setVisibility(View.INVISIBLE);
	}

	/************** back view animation **************/
	final void showImageBack(View frontView, View backView) {
		frontView.setVisibility(View.INVISIBLE);
		backView.setVisibility(View.VISIBLE);
	}

	/************** animation Initialization **************/
	private void initView(final View frontView, final View backView, final ScaleAnimation hideAnim, final ScaleAnimation showAnim) {
		shwoImageFront(frontView, backView);

		hideAnim.setDuration(200);
		showAnim.setDuration(200);

		hideAnim.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.accelerate_decelerate_interpolator));
		showAnim.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.accelerate_decelerate_interpolator));

		hideAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// When the collapse ends, the collapsed face is hidden with its animation cleared,
				// and the other face is shown and expanded from width 0.
				if (frontView.getVisibility() == View.VISIBLE) {
					frontView.setAnimation(null);
					showImageBack(frontView, backView);
					backView.startAnimation(showAnim);
				} else {
					backView.setAnimation(null);
					shwoImageFront(frontView, backView);
					frontView.startAnimation(showAnim);
				}
			}
		});
	}

	public int getCommentPaddingBottom() {
		return commentPaddingBottom;
	}

	public void setCommentPaddingBottom(int commentPaddingBottom) {
		this.commentPaddingBottom = commentPaddingBottom;
	}
}
