// Stand-in for the RTC SDK's local stream: it keeps the renderer and the track set on it.
package cn.rongcloud.rtc.stream.local;

import cn.rongcloud.rtc.stream.MediaType;
import cn.rongcloud.rtc.stream.RongRTCStream;

public class RongRTCAVOutputStream extends RongRTCStream {
    private RongRTCLocalSourceManager.VideoTrack rongRTCVideoTrack;

    public RongRTCAVOutputStream(MediaType mediaType, String tag) {
        super(mediaType, tag);
    }

    public RongRTCLocalSourceManager.VideoTrack getRongRTCVideoTrack() {
        return rongRTCVideoTrack;
    }

    public void setRongRTCVideoTrack(RongRTCLocalSourceManager.VideoTrack rongRTCVideoTrack) {
        this.rongRTCVideoTrack = rongRTCVideoTrack;
    }
}
