/*
 * Shows the loading layout, set in the constructor, in a translucent dialog without a title bar.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import tordalix.app.libs.HALApplication;
import tordalix.app.libs.R;

public final class LoadingDialog extends Dialog {

	private Context mContext;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On Lollipop and later, a status color other than -1 is read as a color resource and
		// applied to the status bar. The flag lets the window draw the bar's background.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (HALApplication.getnStatusColor() != -1) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

				int color = mContext.getResources().getColor(HALApplication.getnStatusColor());
				getWindow().setStatusBarColor(color);
			}
		}
	}

	public LoadingDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
		setContentView(R.layout.handa_dialog_loading);
	}
}
