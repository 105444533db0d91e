/*
 * Builds a title-less dialog from the library layout and hands each button and the check box a
 * listener constructed with this dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import tordalix.app.libs.R;

/**
 * The library's message box: a message, OK and (optionally) Cancel. isOk() tells which button
 * closed it; checked follows the check box.
 */
public final class MessageDialog extends Dialog {

	/**
	 * Starts false; isOk() returns it, so a dialog that no button changed reads as not OK.
	 */
	boolean confirmed = false;
	boolean checked = false;

	public MessageDialog(Context context, String message, boolean showCancel) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.handa_dialog_message);
		// Back presses and taps outside the window do not close the dialog.
		setCancelable(false);

		((TextView) findViewById(R.id.handa_message)).setText(message);
		findViewById(R.id.handa_ok).setOnClickListener(new PositiveClickListener(this));
		Button cancel = (Button) findViewById(R.id.handa_cancel);
		cancel.setOnClickListener(new NegativeClickListener(this));
		cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
		((CheckBox) findViewById(R.id.handa_check)).setOnCheckedChangeListener(new CheckedChangeListener(this));
	}

	public final boolean isOk() {
		return confirmed;
	}
}
