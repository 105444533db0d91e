// Stand-in for the QuickBlox video-call SDK (com.quickblox.videochat.webrtc.view): the view a video track is drawn in; no video is drawn.
package com.quickblox.videochat.webrtc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class QBRTCSurfaceView extends View {

	public QBRTCSurfaceView(Context context) {
		super(context);
	}

	public QBRTCSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
