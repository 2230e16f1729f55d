// Stand-in for the call host's publish result listener.
package io.rong.rongcall;

public interface IMediaResourceListener {
    void onUiSuccess();

    void onUiFailed(String reason);
}
