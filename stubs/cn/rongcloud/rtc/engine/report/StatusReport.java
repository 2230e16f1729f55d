// Stand-in for the RTC SDK's stats report: per-stream stats by stream key, and the round trip time.
package cn.rongcloud.rtc.engine.report;

import java.util.HashMap;

public class StatusReport {
    public HashMap<String, StatusBean> statusVideoSends = new HashMap<>();
    public HashMap<String, StatusBean> statusAudioSends = new HashMap<>();
    public HashMap<String, StatusBean> statusVideoRcvs = new HashMap<>();
    public HashMap<String, StatusBean> statusAudioRcvs = new HashMap<>();
    public int rtt;
}
