// Stand-in for the QuickBlox video-call SDK (com.quickblox.videochat.webrtc.stats): connection statistics; there is no media, so none are reported.
package com.quickblox.videochat.webrtc.stats;

public class QBRTCStatsReport {
}
