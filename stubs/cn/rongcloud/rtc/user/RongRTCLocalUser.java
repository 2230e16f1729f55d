// Stand-in for the RTC SDK's local user: its default audio and video streams tagged
// "RongCloudRTC", and the streams it has published to its room. Publishing fails while the room is
// not CenterManager's current room.
package cn.rongcloud.rtc.user;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.rongcloud.rtc.CenterManager;
import cn.rongcloud.rtc.RTCErrorCode;
import cn.rongcloud.rtc.callback.RongRTCResultUICallBack;
import cn.rongcloud.rtc.room.RongRTCRoom;
import cn.rongcloud.rtc.stream.MediaType;
import cn.rongcloud.rtc.stream.local.RongRTCAVOutputStream;

public class RongRTCLocalUser {
    private final RongRTCRoom room;
    private final List<RongRTCAVOutputStream> localAVStreams = Arrays.asList(
            new RongRTCAVOutputStream(MediaType.AUDIO, "RongCloudRTC"),
            new RongRTCAVOutputStream(MediaType.VIDEO, "RongCloudRTC"));
    private final List<RongRTCAVOutputStream> publishedStreams = new ArrayList<>();

    public RongRTCLocalUser(RongRTCRoom room) {
        this.room = room;
    }

    public List<RongRTCAVOutputStream> getLocalAVStreams() {
        return localAVStreams;
    }

    public List<RongRTCAVOutputStream> getPublishedStreams() {
        return publishedStreams;
    }

    public void publishDefaultAVStream(RongRTCResultUICallBack callBack) {
        update(localAVStreams, true, callBack);
    }

    public void unpublishDefaultAVStream(RongRTCResultUICallBack callBack) {
        update(localAVStreams, false, callBack);
    }

    public void publishAVStream(RongRTCAVOutputStream stream, RongRTCResultUICallBack callBack) {
        update(Collections.singletonList(stream), true, callBack);
    }

    public void unpublishAVStream(RongRTCAVOutputStream stream, RongRTCResultUICallBack callBack) {
        update(Collections.singletonList(stream), false, callBack);
    }

    /**
     * In this stub only the current-room check can fail, and success is reported at once, unlike
     * the SDK, whose publish can also fail for other reasons.
     */
    private void update(List<RongRTCAVOutputStream> streams, boolean publish, RongRTCResultUICallBack callBack) {
        if (CenterManager.getInstance().getRongRTCRoom() != room) {
            if (callBack != null) {
                callBack.onFailed(RTCErrorCode.NotInRoom);
            }
            return;
        }
        publishedStreams.removeAll(streams);
        if (publish) {
            publishedStreams.addAll(streams);
        }
        if (callBack != null) {
            callBack.onSuccess();
        }
    }
}
