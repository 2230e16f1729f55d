package io.rong.blink;

import android.text.TextUtils;

import cn.rongcloud.rtc.RTCErrorCode;
import cn.rongcloud.rtc.callback.RongRTCResultUICallBack;
import cn.rongcloud.rtc.events.RongRTCEventsListener;
import cn.rongcloud.rtc.stream.MediaType;
import cn.rongcloud.rtc.stream.ResourceState;
import cn.rongcloud.rtc.stream.remote.RongRTCAVInputStream;
import cn.rongcloud.rtc.user.RongRTCRemoteUser;

import io.rong.common.RLog;
import io.rong.rongcall.ICallEngineListener;

import java.util.List;

/**
 * Reports the room's events for remote users who join, publish or change a stream after the local
 * user is in the room, with the listener calls that joinChannel makes for users already there.
 */
public class RongRTCEventHandler implements RongRTCEventsListener {
    private static final String TAG = "RongRTCEventHandler";
    private final ICallEngineListener listener;

    public RongRTCEventHandler(ICallEngineListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRemoteUserJoined(RongRTCRemoteUser remoteUser) {
        // As in joinChannel: 1 when the user has streams, 2 when it has none.
        int remoteUserType = remoteUser.getRemoteAVStreams().isEmpty() ? 2 : 1;
        listener.onUserJoined(remoteUser.getUserId(), remoteUserType, remoteUserType);
    }

    @Override
    public void onRemoteUserPublishResource(RongRTCRemoteUser remoteUser, List<RongRTCAVInputStream> streams) {
        for (RongRTCAVInputStream stream : streams) {
            if (!TextUtils.equals("RongCloudRTC", stream.getTag())) {
                listener.onRemoteUserPublishStream(stream.getUserId(), stream.getMediaId(), stream.getTag());
            }
        }
        remoteUser.subscribeAVStream(streams, new RongRTCResultUICallBack() {
            @Override
            public void onUiSuccess() {
                // Streams published disabled are reported muted, as joinChannel does after its
                // subscribe.
                for (RongRTCAVInputStream stream : streams) {
                    if (stream.getResourceState() == ResourceState.DISABLED) {
                        onRemoteUserResourceStateChanged(stream);
                    }
                }
            }

            @Override
            public void onUiFailed(RTCErrorCode errorCode) {
                RLog.d(TAG, "Subscribe onUiFailed errorCode ：" + errorCode);
            }
        });
    }

    @Override
    public void onRemoteUserResourceStateChanged(RongRTCAVInputStream stream) {
        // A disabled stream is reported as muted, as in joinChannel; an enabled one as not muted.
        boolean disabled = stream.getResourceState() == ResourceState.DISABLED;
        if (stream.getMediaType() == MediaType.VIDEO) {
            listener.onUserMuteVideo(stream.getUserId(), disabled);
        } else {
            listener.onUserMuteAudio(stream.getUserId(), disabled);
        }
    }
}
