// Stand-in for the RTC SDK's engine: an in-memory room server, rooms by id. Joining a room makes it
// CenterManager's current room; quitting the current room's id leaves it.
package cn.rongcloud.rtc;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import cn.rongcloud.rtc.callback.JoinRoomUICallBack;
import cn.rongcloud.rtc.callback.RongRTCResultUICallBack;
import cn.rongcloud.rtc.engine.view.RongRTCVideoView;
import cn.rongcloud.rtc.room.RongRTCRoom;

public class RongRTCEngine {
    private static final RongRTCEngine INSTANCE = new RongRTCEngine();
    private final Map<String, RongRTCRoom> rooms = new HashMap<>();

    public static RongRTCEngine getInstance() {
        return INSTANCE;
    }

    public RongRTCVideoView createVideoView(Context context) {
        return new RongRTCVideoView(context);
    }

    /** The far side's entry: the server's room of this id, made on first use. */
    public RongRTCRoom getRoom(String roomId) {
        return rooms.computeIfAbsent(roomId, RongRTCRoom::new);
    }

    public void joinRoom(String roomId, JoinRoomUICallBack callBack) {
        if (TextUtils.isEmpty(roomId)) {
            callBack.onFailed(RTCErrorCode.RoomIdEmpty);
            return;
        }
        RongRTCRoom room = getRoom(roomId);
        CenterManager.getInstance().setRongRTCRoom(room);
        callBack.onSuccess(room);
    }

    public void quitRoom(String roomId, RongRTCResultUICallBack callBack) {
        RongRTCRoom room = CenterManager.getInstance().getRongRTCRoom();
        if (room == null || !room.getRoomId().equals(roomId)) {
            callBack.onFailed(RTCErrorCode.NotInRoom);
            return;
        }
        room.getLocalUser().getPublishedStreams().clear();
        CenterManager.getInstance().setRongRTCRoom(null);
        callBack.onSuccess();
    }
}
