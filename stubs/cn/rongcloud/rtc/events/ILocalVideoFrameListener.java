// Stand-in for the RTC SDK's camera frame processor.
package cn.rongcloud.rtc.events;

public interface ILocalVideoFrameListener {
    RTCVideoFrame processVideoFrame(RTCVideoFrame videoFrame);
}
