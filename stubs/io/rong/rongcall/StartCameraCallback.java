// Stand-in for the call host's camera start callback.
package io.rong.rongcall;

public interface StartCameraCallback {
    void onDone(boolean isFrontCamera);

    void onError(int state);
}
