// Stand-in for the android-spinnerwheel library (antistatic.spinnerwheel): the wheel's state (items,
// current item, listeners) and its touch handling: a vertical drag moves one item per row height
// (dragging up shows later items), a tap on a row makes that row's item current.
package antistatic.spinnerwheel;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.AbsSavedState;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheel extends LinearLayout {

	/** Rows shown: the current item in the middle and two neighbours on each side. */
	protected static final int VISIBLE_ROWS = 5;

	protected ArrayWheelAdapter<?> viewAdapter;
	protected int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final int touchSlop;
	private float downY;
	private float lastY;
	private boolean dragging;

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Lays out the rows for the current item again. */
	public abstract void invalidateItemsLayout(boolean clearCaches);

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		viewAdapter = adapter;
		// A shorter adapter keeps the current item inside it, without telling the listeners.
		currentItem = Math.max(0, Math.min(currentItem, getItemsCount() - 1));
		invalidateItemsLayout(true);
	}

	public int getItemsCount() {
		return viewAdapter != null ? viewAdapter.getItemsCount() : 0;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Makes the item current (kept inside the items) and tells the changing listeners. */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// An index outside the items is clamped here; the library ignores such an index unless the
		// wheel is cyclic.
		index = Math.max(0, Math.min(index, count - 1));
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidateItemsLayout(false);
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, currentItem);
		}
	}

	/** Scrolls the wheel so that the item at index shows in the middle, as the current item. */
	public void setVisibleItem(int index) {
		setCurrentItem(index);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	// Public because the app's dialogs call both directly.
	@Override
	public Parcelable onSaveInstanceState() {
		return super.onSaveInstanceState();
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// The app passes its own empty Parcelables here; View would throw on them, so only a view
		// state is handed on.
		if (state == null || state instanceof AbsSavedState) {
			super.onRestoreInstanceState(state);
		}
	}

	protected float getRowHeight() {
		if (getHeight() > 0) {
			return (float) getHeight() / VISIBLE_ROWS;
		}
		return 40 * getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The wheel takes every touch, so the rows are never clicked themselves.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		float y = ev.getY();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = y;
				lastY = y;
				dragging = false;
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.abs(y - downY) > touchSlop) {
					dragging = true;
				}
				if (dragging) {
					// Moves in whole rows with no fling or smooth scroll, unlike the library,
					// which animates the wheel.
					int steps = (int) ((lastY - y) / getRowHeight());
					if (steps != 0) {
						lastY -= steps * getRowHeight();
						setCurrentItem(currentItem + steps);
					}
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (!dragging) {
					int row = (int) (y / getRowHeight());
					setCurrentItem(currentItem + row - VISIBLE_ROWS / 2);
				}
				dragging = false;
				return true;
			default:
				dragging = false;
				return true;
		}
	}
}
