// Stand-in for the call host's custom stream publish callback.
package io.rong.rongcall;

import cn.rongcloud.rtc.RTCErrorCode;
import cn.rongcloud.rtc.engine.view.RongRTCVideoView;
import cn.rongcloud.rtc.stream.local.RongRTCAVOutputStream;

public interface publishCallBack {
    void onSuccess(RongRTCAVOutputStream outputStream, RongRTCVideoView videoView);

    void onFailed(RTCErrorCode errorCode);
}
