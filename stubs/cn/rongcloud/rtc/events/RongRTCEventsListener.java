// Stand-in for the RTC SDK's room events listener: what the room reports of remote users once the
// local user is in it.
package cn.rongcloud.rtc.events;

import java.util.List;

import cn.rongcloud.rtc.stream.remote.RongRTCAVInputStream;
import cn.rongcloud.rtc.user.RongRTCRemoteUser;

public interface RongRTCEventsListener {
    void onRemoteUserJoined(RongRTCRemoteUser remoteUser);

    void onRemoteUserPublishResource(RongRTCRemoteUser remoteUser, List<RongRTCAVInputStream> streams);

    void onRemoteUserResourceStateChanged(RongRTCAVInputStream stream);
}
