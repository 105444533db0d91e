/*
 * Copies a compound button's checked state into the dialog's checked field on every change.
 */
package unnamed;

import android.widget.CompoundButton;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final MessageDialog dialog;

	CheckedChangeListener(MessageDialog dialog) {
		this.dialog = dialog;
	}

	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		dialog.checked = isChecked;
	}
}
