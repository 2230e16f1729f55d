// Stand-in for the call host's video frame: the SDK's frame, with its texture under the host's name.
package io.rong.rongcall;

import cn.rongcloud.rtc.events.RTCVideoFrame;

public class CallVideoFrame extends RTCVideoFrame {
    public int getOesTextureId() {
        return getTextureId();
    }

    public void setOesTextureId(int oesTextureId) {
        setTextureId(oesTextureId);
    }
}
