// Stand-in for the call host's camera switch callback.
package io.rong.rongcall;

public interface CameraSwitchCallBack {
    void onCameraSwitchDone(boolean isFrontCamera);

    void onCameraSwitchError(String errorDescription);
}
