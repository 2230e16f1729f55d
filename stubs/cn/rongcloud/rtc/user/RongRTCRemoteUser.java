// Stand-in for the RTC SDK's remote participant: its streams, and the ones the local user
// subscribed to.
package cn.rongcloud.rtc.user;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rtc.callback.RongRTCResultUICallBack;
import cn.rongcloud.rtc.stream.remote.RongRTCAVInputStream;

public class RongRTCRemoteUser {
    private final String userId;
    private final List<RongRTCAVInputStream> remoteAVStreams = new ArrayList<>();
    private final List<RongRTCAVInputStream> subscribedStreams = new ArrayList<>();

    public RongRTCRemoteUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public List<RongRTCAVInputStream> getRemoteAVStreams() {
        return remoteAVStreams;
    }

    public List<RongRTCAVInputStream> getSubscribedStreams() {
        return subscribedStreams;
    }

    /**
     * In this stub subscribing always succeeds at once, for any list, unlike the SDK, whose
     * subscribe can fail through onFailed.
     */
    public void subscribeAVStream(List<RongRTCAVInputStream> streams, RongRTCResultUICallBack callBack) {
        subscribedStreams.removeAll(streams);
        subscribedStreams.addAll(streams);
        callBack.onSuccess();
    }
}
