// Stand-in for the RTC SDK's camera and microphone, with no media: it keeps whether it captures,
// which camera is on (1 front, 0 back; another id is an error), the mute and speakerphone states,
// the local renderer, and the frame and PCM listeners it was given.
package cn.rongcloud.rtc.stream.local;

import cn.rongcloud.rtc.callback.RongRTCStartCameraCallback;
import cn.rongcloud.rtc.core.CameraVideoCapturer;
import cn.rongcloud.rtc.engine.view.RongRTCVideoView;
import cn.rongcloud.rtc.events.ILocalAudioPCMBufferListener;
import cn.rongcloud.rtc.events.ILocalVideoFrameListener;
import cn.rongcloud.rtc.events.RTCVideoFrame;

public class RongRTCCapture {
    private static final RongRTCCapture INSTANCE = new RongRTCCapture();
    private boolean capturing;
    private boolean frontCamera = true;
    private boolean microphoneMuted;
    private boolean localVideoMuted;
    private boolean speakerphoneEnabled;
    private RongRTCVideoView rongRTCVideoView;
    private ILocalVideoFrameListener localVideoFrameListener;
    private ILocalAudioPCMBufferListener localAudioPCMBufferListener;

    public static RongRTCCapture getInstance() {
        return INSTANCE;
    }

    public void setRongRTCVideoView(RongRTCVideoView rongRTCVideoView) {
        this.rongRTCVideoView = rongRTCVideoView;
    }

    public RongRTCVideoView getRongRTCVideoView() {
        return rongRTCVideoView;
    }

    public void startCameraCapture() {
        capturing = true;
    }

    public void startCameraCapture(int cameraId, boolean mirror, RongRTCStartCameraCallback callback) {
        if (!selectCamera(cameraId)) {
            callback.onError(-1);
            return;
        }
        capturing = true;
        callback.onDone(frontCamera);
    }

    public boolean isCapturing() {
        return capturing;
    }

    public void release() {
        capturing = false;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    /**
     * The mirror flag is ignored in this stub, and the handler is called at once on the caller's
     * thread, unlike the SDK, which switches the camera device before it reports.
     */
    public void switchCamera(int cameraId, boolean mirror, CameraVideoCapturer.CameraSwitchHandler handler) {
        if (!selectCamera(cameraId)) {
            handler.onCameraSwitchError("no camera " + cameraId);
            return;
        }
        handler.onCameraSwitchDone(frontCamera);
    }

    private boolean selectCamera(int cameraId) {
        boolean known = cameraId == 0 || cameraId == 1;
        if (known) {
            frontCamera = cameraId == 1;
        }
        return known;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void muteMicrophone(boolean muted) {
        microphoneMuted = muted;
    }

    public boolean isMicrophoneMuted() {
        return microphoneMuted;
    }

    public void muteLocalVideo(boolean muted) {
        localVideoMuted = muted;
    }

    public boolean isLocalVideoMuted() {
        return localVideoMuted;
    }

    public void setEnableSpeakerphone(boolean enabled) {
        speakerphoneEnabled = enabled;
    }

    public boolean isSpeakerphoneEnabled() {
        return speakerphoneEnabled;
    }

    /**
     * The isTexture flag is ignored in this stub, unlike the SDK, which uses it to choose whether
     * the listener gets texture or byte frames.
     */
    public void setLocalVideoFrameListener(boolean isTexture, ILocalVideoFrameListener listener) {
        localVideoFrameListener = listener;
    }

    public void setLocalAudioPCMBufferListener(ILocalAudioPCMBufferListener listener) {
        localAudioPCMBufferListener = listener;
    }

    public ILocalAudioPCMBufferListener getLocalAudioPCMBufferListener() {
        return localAudioPCMBufferListener;
    }

    /** The far side's entry: a camera frame goes through the frame listener, if one is set. */
    public RTCVideoFrame deliverCameraFrame(RTCVideoFrame frame) {
        return localVideoFrameListener == null ? frame : localVideoFrameListener.processVideoFrame(frame);
    }
}
