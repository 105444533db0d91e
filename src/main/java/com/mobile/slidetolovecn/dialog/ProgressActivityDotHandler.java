/*
 * Each tick draws the activity's mMessage with dotCount dots, padded with spaces to three
 * characters, then advances dotCount and queues message 0 again on progressHandler, which is this
 * same handler, so the loop runs until that message is removed.
 */
package com.mobile.slidetolovecn.dialog;

import android.os.Handler;
import android.os.Message;

// Cycles the trailing dots of the message every 350 ms
class ProgressActivityDotHandler extends Handler {
     final CommonProgressActivityDialog activity;
	
	ProgressActivityDotHandler(CommonProgressActivityDialog a){
		activity = a;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(activity.dotCount){
		case 1:
			activity.tvMessage.setText(activity.mMessage+".  ");
			activity.dotCount++;
			activity.progressHandler.sendEmptyMessageDelayed(0,350L);
			break;
		case 2:
			activity.tvMessage.setText(activity.mMessage+".. ");
			activity.dotCount++;
			activity.progressHandler.sendEmptyMessageDelayed(0,350L);
			break;
		case 3:
			activity.tvMessage.setText(activity.mMessage+"...");
			activity.dotCount = 1;
			activity.progressHandler.sendEmptyMessageDelayed(0,350L);
			break;
		// A dotCount outside 1 to 3 draws one dot and restarts the cycle at 1.
		default:
			activity.tvMessage.setText(activity.mMessage+".  ");
			activity.dotCount = 1;
			activity.progressHandler.sendEmptyMessageDelayed(0,350L);
			break;
		}
	}

}
