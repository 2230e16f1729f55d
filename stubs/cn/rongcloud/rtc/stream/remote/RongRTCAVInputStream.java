// Stand-in for the RTC SDK's remote stream: its user, and its mediaId "<userId>_<tag>".
package cn.rongcloud.rtc.stream.remote;

import cn.rongcloud.rtc.stream.MediaType;
import cn.rongcloud.rtc.stream.RongRTCStream;

public class RongRTCAVInputStream extends RongRTCStream {
    private final String userId;
    private String simulcast;

    public RongRTCAVInputStream(MediaType mediaType, String tag, String userId) {
        super(mediaType, tag);
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getMediaId() {
        return userId + "_" + getTag();
    }

    public void setSimulcast(String simulcast) {
        this.simulcast = simulcast;
    }
}
