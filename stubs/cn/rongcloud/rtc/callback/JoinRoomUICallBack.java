// Stand-in for the RTC SDK's join callback: the SDK hands the result to onSuccess or onFailed, and
// it reaches onUiSuccess or onUiFailed on CenterManager's UI handler.
package cn.rongcloud.rtc.callback;

import cn.rongcloud.rtc.CenterManager;
import cn.rongcloud.rtc.RTCErrorCode;
import cn.rongcloud.rtc.room.RongRTCRoom;

public abstract class JoinRoomUICallBack {
    protected abstract void onUiSuccess(RongRTCRoom room);

    protected abstract void onUiFailed(RTCErrorCode errorCode);

    public void onSuccess(RongRTCRoom room) {
        CenterManager.getInstance().getUiHandler().post(() -> onUiSuccess(room));
    }

    public void onFailed(RTCErrorCode errorCode) {
        CenterManager.getInstance().getUiHandler().post(() -> onUiFailed(errorCode));
    }
}
