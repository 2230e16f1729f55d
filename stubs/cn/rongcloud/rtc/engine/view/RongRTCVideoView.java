// Stand-in for the RTC SDK's renderer: a plain SurfaceView that draws nothing.
package cn.rongcloud.rtc.engine.view;

import android.content.Context;
import android.view.SurfaceView;

public class RongRTCVideoView extends SurfaceView {
    public RongRTCVideoView(Context context) {
        super(context);
    }
}
