// Stand-in for the RTC SDK's camera start callback.
package cn.rongcloud.rtc.callback;

public interface RongRTCStartCameraCallback {
    void onDone(boolean isFrontCamera);

    void onError(int state);
}
