// Stand-in for the SwipeDeck card stack (com.daprlabs.aaron.swipedeck): shows the top cards of an
// adapter, swiped left or right by a horizontal drag past a quarter of the deck's width or by call.
package com.daprlabs.aaron.swipedeck;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class SwipeDeck extends FrameLayout {

	public interface SwipeDeckCallback {
		void cardSwipedLeft(int position);
		void cardSwipedRight(int position);
	}

	/**
	 * Fixed at three; the library takes the number of visible cards from its max_visible
	 * attribute, which this stub ignores.
	 */
	private static final int NUMBER_OF_CARDS = 3;
	private static final int TOUCH_SWIPE_DURATION = 200;

	private Adapter adapter;
	private SwipeDeckCallback callback;
	private int leftImageId;
	private int rightImageId;

	/** Adapter position of the card on top; every card before it has been swiped. */
	private int topPosition;
	private View topCard;
	/** The card flying out, kept on top until its animation ends. */
	private View swipingCard;

	private final int touchSlop;
	private float downX;
	private float downY;
	private boolean dragging;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// A cleared or shortened adapter starts the deck again from its first card.
			if (adapter.getCount() < topPosition) {
				topPosition = 0;
			}
			showCards();
		}

		@Override
		public void onInvalidated() {
			topPosition = 0;
			showCards();
		}
	};

	public SwipeDeck(Context context) {
		this(context, null);
	}

	public SwipeDeck(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		topPosition = 0;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		showCards();
	}

	public void setCallback(SwipeDeckCallback callback) {
		this.callback = callback;
	}

	/** Id of the view inside each card shown while the card is dragged left. */
	public void setLeftImage(int resId) {
		leftImageId = resId;
	}

	/** Id of the view inside each card shown while the card is dragged right. */
	public void setRightImage(int resId) {
		rightImageId = resId;
	}

	public void swipeTopCardLeft(int duration) {
		swipeTopCard(false, duration);
	}

	public void swipeTopCardRight(int duration) {
		swipeTopCard(true, duration);
	}

	/**
	 * Rebuilds the card views for the positions from topPosition on; the top card is added last so
	 * it draws above the others, and a card still flying out stays above all of them.
	 */
	private void showCards() {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			if (getChildAt(i) != swipingCard) {
				removeViewAt(i);
			}
		}
		topCard = null;
		dragging = false;
		if (adapter == null) {
			return;
		}
		int end = Math.min(adapter.getCount(), topPosition + NUMBER_OF_CARDS);
		for (int p = topPosition; p < end; p++) {
			View card = adapter.getView(p, null, this);
			setIndicators(card, 0);
			addView(card, 0);
			if (p == topPosition) {
				topCard = card;
			}
		}
	}

	private void swipeTopCard(final boolean right, int duration) {
		if (topCard == null || swipingCard != null) {
			return;
		}
		final View card = topCard;
		final int position = topPosition;
		swipingCard = card;
		topPosition++;
		showCards();
		setIndicators(card, right ? 1 : -1);

		float distance = getWidth() + card.getWidth();
		card.animate()
				.translationX(right ? distance : -distance)
				.setDuration(duration)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						card.animate().setListener(null);
						removeView(card);
						swipingCard = null;
						if (callback != null) {
							if (right) {
								callback.cardSwipedRight(position);
							} else {
								callback.cardSwipedLeft(position);
							}
						}
					}
				});
	}

	/** Shows the right indicator for a positive amount, the left one for a negative one (0..1). */
	private void setIndicators(View card, float amount) {
		View left = leftImageId != 0 ? card.findViewById(leftImageId) : null;
		View right = rightImageId != 0 ? card.findViewById(rightImageId) : null;
		if (left != null) {
			left.setAlpha(amount < 0 ? Math.min(1f, -amount) : 0f);
		}
		if (right != null) {
			right.setAlpha(amount > 0 ? Math.min(1f, amount) : 0f);
		}
	}

	private float swipeThreshold() {
		return Math.max(getWidth() / 4f, touchSlop);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				dragging = false;
				return false;
			case MotionEvent.ACTION_MOVE:
				// A sideways move past the touch slop takes the gesture from the card (whose click then
				// does not fire).
				if (topCard != null && swipingCard == null && startsDrag(ev)) {
					dragging = true;
					getParent().requestDisallowInterceptTouchEvent(true);
					return true;
				}
				return false;
			default:
				return false;
		}
	}

	private boolean startsDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (topCard == null || swipingCard != null) {
			return false;
		}
		float dx = ev.getX() - downX;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				dragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && startsDrag(ev)) {
					dragging = true;
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (dragging) {
					// Only slides the card; the library also rotates it while it is dragged.
					topCard.setTranslationX(dx);
					setIndicators(topCard, dx / swipeThreshold());
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					dragging = false;
					if (Math.abs(dx) > swipeThreshold()) {
						swipeTopCard(dx > 0, TOUCH_SWIPE_DURATION);
					} else {
						returnTopCard();
					}
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					dragging = false;
					returnTopCard();
				}
				return true;
			default:
				return true;
		}
	}

	private void returnTopCard() {
		topCard.animate().translationX(0).setDuration(TOUCH_SWIPE_DURATION).setListener(null);
		setIndicators(topCard, 0);
	}
}
