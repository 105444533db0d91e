/*
 * The same dot loop for CommonProgressDialog: each tick draws mMessage plus dotCount dots padded
 * to three characters, moves dotCount through 1, 2, 3 and back to 1, and requeues message 0 on the
 * dialog's progressHandler, this same handler, until the message is removed.
 */
package com.mobile.slidetolovecn.dialog;

import android.os.Handler;
import android.os.Message;

// Cycles the trailing dots of the message every 350 ms
class ProgressDotHandler extends Handler {
     final CommonProgressDialog dialog;
	
	ProgressDotHandler(CommonProgressDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(dialog.dotCount){
		case 1:
			dialog.tvMessage.setText(dialog.mMessage+".  ");
			dialog.dotCount++;
			dialog.progressHandler.sendEmptyMessageDelayed(0,350L);
			break;
		case 2:
			dialog.tvMessage.setText(dialog.mMessage+".. ");
			dialog.dotCount++;
			dialog.progressHandler.sendEmptyMessageDelayed(0,350L);
			break;
		case 3:
			dialog.tvMessage.setText(dialog.mMessage+"...");
			dialog.dotCount =1;
			dialog.progressHandler.sendEmptyMessageDelayed(0,350L);
			break;
		// Any other dotCount draws one dot and restarts the cycle at 1.
		default:
			dialog.tvMessage.setText(dialog.mMessage+".  ");
			dialog.dotCount = 1;
			dialog.progressHandler.sendEmptyMessageDelayed(0,350L);
			break;
		}
	}

}
