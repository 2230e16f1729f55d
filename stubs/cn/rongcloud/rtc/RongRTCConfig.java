// Stand-in for the RTC SDK's config: it keeps what its builder was given, in public fields.
package cn.rongcloud.rtc;

import android.media.MediaRecorder;

public class RongRTCConfig {
    public RongRTCVideoProfile videoProfile = RongRTCVideoProfile.VD_480x640_15f;
    public int minRate = 350;
    public int maxRate = 1000;
    public int frameOrientation = -1;
    public int cameraDisplayOrientation = 0;
    public boolean hardWareEncode = true;
    public boolean hardWareDecode = true;
    public boolean hardWareEncodeHighProfile = true;
    public boolean videoTexture = true;
    public int audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
    public boolean tinyStream = true;
    public boolean autoReconnect = true;
    public String cmpServerUrl;
    public String snifferServerUrl;

    public enum RongRTCVideoProfile {
        VD_240x320_15f, VD_480x640_15f, VD_720x1280_15f, VD_720x1280_30f;

        public static RongRTCVideoProfile getRongRTCVideoProfile(String name) {
            return valueOf(name);
        }
    }

    public static class Builder {
        private final RongRTCConfig config = new RongRTCConfig();

        public Builder setVideoProfile(RongRTCVideoProfile videoProfile) {
            config.videoProfile = videoProfile;
            return this;
        }

        public Builder setMinRate(int minRate) {
            config.minRate = minRate;
            return this;
        }

        public Builder setMaxRate(int maxRate) {
            config.maxRate = maxRate;
            return this;
        }

        public Builder setFrameOrientation(int frameOrientation) {
            config.frameOrientation = frameOrientation;
            return this;
        }

        public Builder setCameraDisplayOrientation(int cameraDisplayOrientation) {
            config.cameraDisplayOrientation = cameraDisplayOrientation;
            return this;
        }

        public Builder enableHardWareEncode(boolean enable) {
            config.hardWareEncode = enable;
            return this;
        }

        public Builder enableHardWareDecode(boolean enable) {
            config.hardWareDecode = enable;
            return this;
        }

        public Builder enableHardWareEncodeHighProfile(boolean enable) {
            config.hardWareEncodeHighProfile = enable;
            return this;
        }

        public Builder enableVideoTexture(boolean enable) {
            config.videoTexture = enable;
            return this;
        }

        public Builder setAudioSource(int audioSource) {
            config.audioSource = audioSource;
            return this;
        }

        public Builder enableTinyStream(boolean enable) {
            config.tinyStream = enable;
            return this;
        }

        public Builder enableAutoReconnect(boolean enable) {
            config.autoReconnect = enable;
            return this;
        }

        public Builder setCmpServerUrl(String cmpServerUrl) {
            config.cmpServerUrl = cmpServerUrl;
            return this;
        }

        public Builder setSnifferServerUrl(String snifferServerUrl) {
            config.snifferServerUrl = snifferServerUrl;
            return this;
        }

        public RongRTCConfig build() {
            return config;
        }
    }
}
