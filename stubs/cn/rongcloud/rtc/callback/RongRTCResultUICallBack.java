// Stand-in for the RTC SDK's result callback: the SDK hands a result to onSuccess or onFailed, and
// it reaches onUiSuccess or onUiFailed on CenterManager's UI handler.
package cn.rongcloud.rtc.callback;

import cn.rongcloud.rtc.CenterManager;
import cn.rongcloud.rtc.RTCErrorCode;

public abstract class RongRTCResultUICallBack {
    public abstract void onUiSuccess();

    public abstract void onUiFailed(RTCErrorCode errorCode);

    public void onSuccess() {
        CenterManager.getInstance().getUiHandler().post(this::onUiSuccess);
    }

    public void onFailed(RTCErrorCode errorCode) {
        CenterManager.getInstance().getUiHandler().post(() -> onUiFailed(errorCode));
    }
}
