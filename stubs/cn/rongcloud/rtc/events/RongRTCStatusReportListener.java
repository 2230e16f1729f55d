// Stand-in for the RTC SDK's stats listener that a room registers.
package cn.rongcloud.rtc.events;

import java.util.HashMap;

import cn.rongcloud.rtc.engine.report.StatusReport;

public interface RongRTCStatusReportListener {
    void onAudioReceivedLevel(HashMap<String, String> audioLevel);

    void onAudioInputLevel(String audioLevel);

    void onConnectionStats(StatusReport statusReport);
}
