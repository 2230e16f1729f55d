// Stand-in for the RTC SDK's error codes: the ones its stand-in rooms and the engine report.
package cn.rongcloud.rtc;

public enum RTCErrorCode {
    UnknownError(-1, "unknown error"),
    RoomIdEmpty(1, "the room id is empty"),
    NotInRoom(2, "not in this room");

    private final int value;
    private final String reason;

    RTCErrorCode(int value, String reason) {
        this.value = value;
        this.reason = reason;
    }

    public int getValue() {
        return value;
    }

    public String gerReason() {
        return reason;
    }
}
