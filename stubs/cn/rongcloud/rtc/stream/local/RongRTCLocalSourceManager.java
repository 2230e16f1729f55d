// Stand-in for the RTC SDK's local sources, with no media: it keeps the config it was initialised
// with, whether capture runs since then, and gives a custom stream its video track.
package cn.rongcloud.rtc.stream.local;

import android.content.Context;

import cn.rongcloud.rtc.RongRTCConfig;

public class RongRTCLocalSourceManager {
    private static final RongRTCLocalSourceManager INSTANCE = new RongRTCLocalSourceManager();
    private RongRTCConfig config;
    private boolean capturing;

    /** A custom stream's video track; with no media it only names its stream's tag. */
    public static class VideoTrack {
        public final String tag;

        VideoTrack(String tag) {
            this.tag = tag;
        }
    }

    public static RongRTCLocalSourceManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, RongRTCConfig config) {
        this.config = config;
        capturing = false;
    }

    public RongRTCConfig getConfig() {
        return config;
    }

    public void startCapture() {
        capturing = true;
    }

    public boolean isCapturing() {
        return capturing;
    }

    public VideoTrack getCustomVideoTrack(RongRTCAVOutputStream outputStream) {
        return new VideoTrack(outputStream.getTag());
    }
}
