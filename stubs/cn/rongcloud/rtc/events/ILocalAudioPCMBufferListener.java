// Stand-in for the RTC SDK's microphone PCM listener; the stand-in microphone records nothing, so
// it is only kept.
package cn.rongcloud.rtc.events;

public interface ILocalAudioPCMBufferListener {
}
