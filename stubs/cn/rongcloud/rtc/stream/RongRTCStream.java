// Stand-in for what the RTC SDK's local and remote streams share: media type, tag, state and the
// renderer set on it.
package cn.rongcloud.rtc.stream;

import cn.rongcloud.rtc.engine.view.RongRTCVideoView;

public class RongRTCStream {
    private final MediaType mediaType;
    private final String tag;
    private ResourceState resourceState = ResourceState.NORMAL;
    private RongRTCVideoView rongRTCVideoView;

    public RongRTCStream(MediaType mediaType, String tag) {
        this.mediaType = mediaType;
        this.tag = tag;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public String getTag() {
        return tag;
    }

    public ResourceState getResourceState() {
        return resourceState;
    }

    public void setResourceState(ResourceState resourceState) {
        this.resourceState = resourceState;
    }

    public RongRTCVideoView getRongRTCVideoView() {
        return rongRTCVideoView;
    }

    public void setRongRTCVideoView(RongRTCVideoView rongRTCVideoView) {
        this.rongRTCVideoView = rongRTCVideoView;
    }
}
