// Stand-in for the android-spinnerwheel library (antistatic.spinnerwheel): the items of a wheel
// from an array, each shown in a row inflated from the item layout (or a plain TextView).
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ArrayWheelAdapter<T> {

	private final Context context;
	private final T[] items;
	private int itemResource;
	private int itemTextResource;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	/** Layout of one row. */
	public void setItemResource(int itemResource) {
		this.itemResource = itemResource;
	}

	/** Id of the TextView inside the row layout that gets the item's text. */
	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public int getItemsCount() {
		return items.length;
	}

	public CharSequence getItemText(int index) {
		return index >= 0 && index < items.length ? String.valueOf(items[index]) : "";
	}

	/** A row for the item at index; an index outside the items gives an empty row. */
	public View getItem(int index, ViewGroup parent) {
		// Unlike this empty row, the library gives null for an index outside the items.
		View row;
		TextView text;
		if (itemResource != 0) {
			row = LayoutInflater.from(context).inflate(itemResource, parent, false);
			text = (TextView) (itemTextResource != 0 ? row.findViewById(itemTextResource) : row);
		} else {
			text = new TextView(context);
			text.setGravity(Gravity.CENTER);
			text.setTextSize(18);
			row = text;
		}
		text.setText(getItemText(index));
		return row;
	}
}
