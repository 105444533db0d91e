// Stand-in for the android-spinnerwheel library (antistatic.spinnerwheel): the wheel to name in a
// layout; it shows the current item in the middle row (selected) with its neighbours above and below.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Concrete here; the library's AbstractWheelView is abstract.
 */
public class AbstractWheelView extends AbstractWheel {

	public AbstractWheelView(Context context) {
		this(context, null);
	}

	public AbstractWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Rows are inflated anew each time, so there is no cache to clear. */
	@Override
	public void invalidateItemsLayout(boolean clearCaches) {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int first = currentItem - VISIBLE_ROWS / 2;
		for (int i = 0; i < VISIBLE_ROWS; i++) {
			View row = viewAdapter.getItem(first + i, this);
			row.setSelected(first + i == currentItem);
			// Each row takes an equal share of a fixed height; with wrap_content rows keep their own.
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		}
	}
}
