// Stand-in for the QuickBlox video-call SDK (com.quickblox.videochat.webrtc.callbacks): connection statistics; the stand-in sends none.
package com.quickblox.videochat.webrtc.callbacks;

import com.quickblox.videochat.webrtc.stats.QBRTCStatsReport;

public interface QBRTCStatsReportCallback {
	void onStatsReportUpdate(QBRTCStatsReport report, Integer userID);
}
