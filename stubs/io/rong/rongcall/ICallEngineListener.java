// Stand-in for the call host's listener: the events a call engine reports to the host.
package io.rong.rongcall;

import java.util.HashMap;

public interface ICallEngineListener {
    void onJoinChannelSuccess(String channel, String userId, int elapsed);

    void onLeaveChannel(int val);

    void onError(int errorCode);

    void onUserJoined(String userId, int userType, int mediaType);

    void onRemoteUserPublishStream(String userId, String mediaId, String tag);

    void onUserMuteVideo(String userId, boolean muted);

    void onUserMuteAudio(String userId, boolean muted);

    void onNetworkSendLost(int lossRate, int rtt);

    void onNetworkReceiveLost(String userId, int lossRate);

    void onAudioLevelSend(String audioLevel);

    void onAudioLevelReceive(HashMap<String, String> audioLevel);

    void sendinInvite();
}
