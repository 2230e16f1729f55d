// Stand-in for the RTC SDK's room: its id, the local user, the remote participants with their
// streams, and the stats listeners it registered. The far side's entries put participants and
// streams into it; once the local user is in the room, each is reported to CenterManager's events
// listener on the UI handler.
package cn.rongcloud.rtc.room;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import cn.rongcloud.rtc.CenterManager;
import cn.rongcloud.rtc.engine.report.StatusReport;
import cn.rongcloud.rtc.events.RongRTCEventsListener;
import cn.rongcloud.rtc.events.RongRTCStatusReportListener;
import cn.rongcloud.rtc.stream.MediaType;
import cn.rongcloud.rtc.stream.ResourceState;
import cn.rongcloud.rtc.stream.remote.RongRTCAVInputStream;
import cn.rongcloud.rtc.user.RongRTCLocalUser;
import cn.rongcloud.rtc.user.RongRTCRemoteUser;

public class RongRTCRoom {
    private final String roomId;
    private final RongRTCLocalUser localUser = new RongRTCLocalUser(this);
    private final Map<String, RongRTCRemoteUser> remoteUsers = new LinkedHashMap<>();
    private final List<RongRTCStatusReportListener> statusReportListeners = new ArrayList<>();

    public RongRTCRoom(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public RongRTCLocalUser getLocalUser() {
        return localUser;
    }

    public Map<String, RongRTCRemoteUser> getRemoteUsers() {
        return remoteUsers;
    }

    public RongRTCRemoteUser getRemoteUser(String userId) {
        return remoteUsers.get(userId);
    }

    public void registerStatusReportListener(RongRTCStatusReportListener listener) {
        statusReportListeners.add(listener);
    }

    public void unregisterStatusReportListener(RongRTCStatusReportListener listener) {
        statusReportListeners.remove(listener);
    }

    /** The far side's entry: a remote participant joins. */
    public RongRTCRemoteUser addRemoteUser(String userId) {
        RongRTCRemoteUser remoteUser = new RongRTCRemoteUser(userId);
        remoteUsers.put(userId, remoteUser);
        notifyEvent(listener -> listener.onRemoteUserJoined(remoteUser));
        return remoteUser;
    }

    /** The far side's entry: a remote participant publishes a stream. */
    public RongRTCAVInputStream publishRemoteStream(RongRTCRemoteUser remoteUser, MediaType mediaType, String tag) {
        RongRTCAVInputStream stream = new RongRTCAVInputStream(mediaType, tag, remoteUser.getUserId());
        remoteUser.getRemoteAVStreams().add(stream);
        notifyEvent(listener -> listener.onRemoteUserPublishResource(remoteUser, Collections.singletonList(stream)));
        return stream;
    }

    /** The far side's entry: a remote participant enables or disables a stream. */
    public void setRemoteStreamState(RongRTCAVInputStream stream, ResourceState state) {
        stream.setResourceState(state);
        notifyEvent(listener -> listener.onRemoteUserResourceStateChanged(stream));
    }

    /** The far side's entry: the media engine's stats go to the registered listeners. */
    public void reportStatus(StatusReport report, HashMap<String, String> receivedLevels, String inputLevel) {
        for (RongRTCStatusReportListener listener : new ArrayList<>(statusReportListeners)) {
            listener.onConnectionStats(report);
            listener.onAudioReceivedLevel(receivedLevels);
            listener.onAudioInputLevel(inputLevel);
        }
    }

    private void notifyEvent(Consumer<RongRTCEventsListener> event) {
        CenterManager center = CenterManager.getInstance();
        RongRTCEventsListener listener = center.getEventsListener();
        if (center.getRongRTCRoom() == this && listener != null) {
            center.getUiHandler().post(() -> event.accept(listener));
        }
    }
}
