// Stand-in for the RTC SDK's central state: the UI handler, the config, the events listener, the
// current room and its local user, and the audio recorder (which keeps the file path while
// recording).
package cn.rongcloud.rtc;

import android.os.Handler;
import android.os.Looper;

import cn.rongcloud.rtc.events.RongRTCEventsListener;
import cn.rongcloud.rtc.room.RongRTCRoom;
import cn.rongcloud.rtc.user.RongRTCLocalUser;

public class CenterManager {
    private static final CenterManager INSTANCE = new CenterManager();
    private RongRTCConfig centerConfig = new RongRTCConfig.Builder().build();
    private RongRTCEventsListener eventsListener;
    private RongRTCRoom rongRTCRoom;
    private String audioRecordingPath;

    public static CenterManager getInstance() {
        return INSTANCE;
    }

    public Handler getUiHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public RongRTCConfig getCenterConfig() {
        return centerConfig;
    }

    public void setCenterConfig(RongRTCConfig centerConfig) {
        this.centerConfig = centerConfig;
    }

    public void registerEventsListener(RongRTCEventsListener eventsListener) {
        this.eventsListener = eventsListener;
    }

    public RongRTCEventsListener getEventsListener() {
        return eventsListener;
    }

    public RongRTCRoom getRongRTCRoom() {
        return rongRTCRoom;
    }

    void setRongRTCRoom(RongRTCRoom rongRTCRoom) {
        this.rongRTCRoom = rongRTCRoom;
    }

    public RongRTCLocalUser getLocalUser() {
        return rongRTCRoom == null ? null : rongRTCRoom.getLocalUser();
    }

    public void startAudioRecording(String filePath) {
        audioRecordingPath = filePath;
    }

    public void stopAudioRecording() {
        audioRecordingPath = null;
    }

    public String getAudioRecordingPath() {
        return audioRecordingPath;
    }
}
