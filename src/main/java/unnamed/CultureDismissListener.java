/*
 * Ends the culture payment activity when a MessageDialog closes, but only if that dialog reports
 * OK; other dismissals leave the activity open.
 */
package unnamed;

import android.content.DialogInterface;

import tordalix.app.libs.payment.HandaPaymentByCultureActivity;

/**
 * ダイアログが閉じられる際に処理を行う
 *
 */
public final class CultureDismissListener implements DialogInterface.OnDismissListener {

	final HandaPaymentByCultureActivity activity;
	final MessageDialog messageDialog;
	
	/**
	 * CultureDismissListener を作成する。
     * 親Activityとダイアログのインスタンスを保持
	 * @param activity 親Activity
	 * @param messageDialog ダイアログ
	 */
	public CultureDismissListener(HandaPaymentByCultureActivity activity, MessageDialog messageDialog)
	{
		this.activity = activity;
		this.messageDialog = messageDialog;
	}
	
    /** 
     * OKで閉じられた場合は親Activityを終了する
     * @param dialog DialogInterface
	 */
	@Override public final void onDismiss(DialogInterface dialog)
	{
		// isOk is read from the MessageDialog given at construction, not from the dialog argument,
		// so this listener must be attached to that same dialog.
		if(messageDialog.isOk()) {
			activity.finish();
		}
	}
}
