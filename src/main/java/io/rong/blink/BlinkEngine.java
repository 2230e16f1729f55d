/*
 * Adapts a call-engine interface onto a real-time media SDK. create() stores the context and
 * listener, builds the SDK configuration from fields set earlier, registers an event handler and
 * initializes local media sources. Both join methods start the camera and publish the default
 * streams unless the user type is 2; joinChannel then binds views, subscribes to remote streams
 * and reports users, while joinRoomAndPublishResource asks the listener to send an invite. Remote
 * views requested before the room or remote user exists wait in a cache that a later joinChannel
 * drains and leaveChannel clears. Many steps are posted to the SDK's UI handler, and the isLeaving
 * flag stops a second posted leave from quitting the room again until a preview or join resets it.
 */
package io.rong.blink;

import android.content.Context;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.view.SurfaceView;

import cn.rongcloud.rtc.CenterManager;
import cn.rongcloud.rtc.RTCErrorCode;
import cn.rongcloud.rtc.RongRTCConfig;
import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.callback.JoinRoomUICallBack;
import cn.rongcloud.rtc.callback.RongRTCResultUICallBack;
import cn.rongcloud.rtc.callback.RongRTCStartCameraCallback;
import cn.rongcloud.rtc.core.CameraVideoCapturer;
import cn.rongcloud.rtc.engine.report.StatusBean;
import cn.rongcloud.rtc.engine.report.StatusReport;
import cn.rongcloud.rtc.engine.view.RongRTCVideoView;
import cn.rongcloud.rtc.events.ILocalAudioPCMBufferListener;
import cn.rongcloud.rtc.events.ILocalVideoFrameListener;
import cn.rongcloud.rtc.events.RTCVideoFrame;
import cn.rongcloud.rtc.events.RongRTCStatusReportListener;
import cn.rongcloud.rtc.room.RongRTCRoom;
import cn.rongcloud.rtc.stream.MediaType;
import cn.rongcloud.rtc.stream.ResourceState;
import cn.rongcloud.rtc.stream.local.RongRTCAVOutputStream;
import cn.rongcloud.rtc.stream.local.RongRTCCapture;
import cn.rongcloud.rtc.stream.local.RongRTCLocalSourceManager;
import cn.rongcloud.rtc.stream.remote.RongRTCAVInputStream;
import cn.rongcloud.rtc.user.RongRTCLocalUser;
import cn.rongcloud.rtc.user.RongRTCRemoteUser;
import cn.rongcloud.rtc.utils.FinLog;

import io.rong.common.RLog;
import io.rong.rongcall.CallVideoFrame;
import io.rong.rongcall.CameraSwitchCallBack;
import io.rong.rongcall.ICallEngine;
import io.rong.rongcall.ICallEngineListener;
import io.rong.rongcall.ICallEngineVideoFrameListener;
import io.rong.rongcall.IMediaResourceListener;
import io.rong.rongcall.StartCameraCallback;
import io.rong.rongcall.publishCallBack;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The class is both the engine and the status-report listener, so registerStatusReport registers
 * this same instance on the room and its onConnectionStats receives the statistics.
 */
public class BlinkEngine implements ICallEngine, RongRTCStatusReportListener {
    private final String TAG = "BlinkEngine";
    Context context;
    ICallEngineListener listener;
    /**
     * Static, so the two-argument constructor overwrites this value for all instances;
     * setCallConfig reads it only when create() runs.
     */
    private static String CMP_SERVER_URL_EXTERNAL = "cmp.media-relay.example:80";

    private static String SNIFFER_SERVER_URL_EXTERNAL = "cmp.media-relay.example:80";

    /**
     * Substring looked for in the send-statistics keys in onConnectionStats, to pick out the
     * sender loss rate of the main video stream.
     */
    private static final String NORMAL_VIDEO_STREAM = "RongCloudRTC_video";
    /**
     * Set true once quitRoom has been requested, so that later posted leaves skip. startPreview
     * and both join methods reset it to false, which lets the next leaveChannel quit again.
     */
    boolean isLeaving = false;

    /**
     * Default profile name. setCallConfig passes a profile to the builder only when videoProfile
     * no longer equals this value.
     */
    private static final String VD_480x640_15f = "VD_480x640_15f";

    private String videoProfile = VD_480x640_15f;
    /**
     * Zero means "not set". setCallConfig skips the builder's bitrate setters for zero, so the
     * builder keeps its own minimum and maximum.
     */
    int minRate = 0;
    int maxRate = 0;

    //美颜
    boolean isTexture = true;
    boolean enableBeauty = false;
    // 是否开启加密
    boolean enableEncrypt = false;
    // 加密文件路径
    String encryptPath;

    /**
     * Local preview view given to setupLocalVideo. Joins and publishMediaResource cast it to
     * RongRTCVideoView, so only views of that type, such as those from createRendererView, may be
     * stored here.
     */
    private SurfaceView surfaceView = null;
    /**
     * Remote views waiting for a room or a user, keyed by the uid string passed to
     * setupRemoteVideo. Entries are added inside UI-handler posts and removed in joinChannel.
     * leaveChannel clears the cache on its calling thread.
     */
    private HashMap<String, SurfaceView> videoViewCache = new HashMap<>();
    /**
     * Room from the latest successful join. It is used only to register and unregister this object
     * as the status-report listener.
     */
    private RongRTCRoom rtcRoom;
    /**
     * Set by setUserType. The value 2 makes both join paths skip camera capture and stream
     * publishing; every other value captures and publishes.
     */
    private int callUserType = 1;
    /**
     * Worked out again for each remote user in the joinChannel loop: 1 when that user has streams
     * and a subscription is requested, 2 when it has none. It is passed twice to onUserJoined.
     */
    private int remoteUserType = 1;

    /**
     * Created on the first processed frame and refilled for every frame after that, so the
     * caller's frame listener receives the same object each time.
     */
    private CallVideoFrame mVideoFrame;
    private CallVideoFrame tmpCallVideoFrame;

    /**
     * A display orientation of 0 and a frame orientation of -1 are the "unset" values.
     * setCallConfig compares against them before applying either orientation.
     */
    private int cameraDisplayOrientation = 0;
    private int frameOrientation = -1;
    /**
     * setCallConfig changes the builder's audio source only when this field differs from
     * VOICE_COMMUNICATION.
     */
    private int mAudioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;

    // mediaCodec参数
    private boolean highProfile = true;
    /**
     * The codec flags default to true. setCallConfig passes a flag to the builder only when it is
     * false.
     */
    private boolean hwEncode = true;
    private boolean hwDecode = true;


    /**
     * Writes the static server addresses before create() builds the config, so the values also
     * apply to any instance created later.
     */
    public BlinkEngine(String cmpUrl,String snifferUrl) {
        CMP_SERVER_URL_EXTERNAL = cmpUrl;
        SNIFFER_SERVER_URL_EXTERNAL = snifferUrl;
        FinLog.d(TAG,"BlinkEngine int : set cmp--->"+CMP_SERVER_URL_EXTERNAL);
    }

    /**
     * Leaves the static addresses as they are now, whether those are the defaults or values set by
     * an earlier two-argument constructor.
     */
    public BlinkEngine() {
        FinLog.d(TAG,"BlinkEngine int : Default cmp--->"+CMP_SERVER_URL_EXTERNAL);
    }

    @Override
    public void create(Context context, String vendorKey, ICallEngineListener listener) {
        this.context = context;
        this.listener = listener;
        // The center config must exist before the local source manager is initialized below,
        // because init reads getCenterConfig().
        setCallConfig();
        // SDK events reach the caller's listener through this handler. This class only forwards
        // join, stream and statistics results itself.
        RongRTCEventHandler rongRTCEventHandler = new RongRTCEventHandler(listener);
        CenterManager.getInstance()
                .registerEventsListener(rongRTCEventHandler);

        RongRTCLocalSourceManager.getInstance().init(
                this.context, CenterManager.getInstance().getCenterConfig());
    }

    @Override
    public void destroy() {

    }

    @Override
    public SurfaceView createRendererView(Context context) {
        // Returns the SDK's own view type, which is what the RongRTCVideoView casts elsewhere in
        // this class expect.
        return RongRTCEngine.getInstance().createVideoView(context);
    }

    @Override
    public void setupLocalVideo(SurfaceView localView) {
        // Stored even when null, so later joins and publishMediaResource can tell whether there is
        // a local view to bind. A non-null view is also attached to capture at once.
        this.surfaceView = localView;
        if (surfaceView != null) {
            RongRTCCapture.getInstance()
                    .setRongRTCVideoView((RongRTCVideoView) surfaceView);
        }

    }

    @Override
    public void setupRemoteVideo(SurfaceView remoteVideo, String uid) {
        // Runs on the UI handler, so the view is bound or cached only after this method has
        // returned.
        CenterManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                //查找用户[Search for User]
                RongRTCRoom rongRTCRoom = CenterManager.getInstance().getRongRTCRoom();
                if (rongRTCRoom != null) {
                    // The uid holds both a user id and a stream tag, which Utils separates. The
                    // remote user is found by the first part, and the video stream by the tag.
                    String realUserId = Utils.parseUserId(uid);//userId_XXXXX
                    String streamTag = Utils.parseTag(uid);//Tag:RongCloudRTC
                    RongRTCRemoteUser remoteUser = rongRTCRoom.getRemoteUser(realUserId);
                    if (remoteUser != null) {
                        List<RongRTCAVInputStream> remoteAVStreams = remoteUser.getRemoteAVStreams();
                        // Only the first video stream whose tag matches receives the view. If the
                        // user exists but no stream matches, the view is neither bound nor cached.
                        for (RongRTCAVInputStream inputStream : remoteAVStreams) {
                            if (inputStream.getMediaType() == MediaType.VIDEO) {
                                if (TextUtils.equals(inputStream.getTag(), streamTag)) {
                                    inputStream.setRongRTCVideoView((RongRTCVideoView) remoteVideo);
                                    break;
                                }
                            }
                        }
                    } else {
                        // The remote user is not in the room yet, so the view is kept until
                        // joinChannel finds a stream for it.
                        videoViewCache.put(uid, remoteVideo);
                    }
                } else {
                    // There is no room yet, so the view is cached for joinChannel's remote-user
                    // loop.
                    videoViewCache.put(uid, remoteVideo);
                }
            }
        });
    }

    @Override
    public int enableVideo() {
        // Video is turned on by unmuting the local video track. The return value is always 0, and
        // the result of the capture call is not reported.
        muteLocalVideoStream(false);
        return 0;
    }

    @Override
    public int disableVideo() {
        muteLocalVideoStream(true);
        return 0;
    }

    @Override
    public int startPreview() {
        // Posted to the UI handler. It resets isLeaving, starts camera capture and then starts the
        // local source manager's capture.
        CenterManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                isLeaving = false;
                RongRTCCapture.getInstance().startCameraCapture();
                RongRTCLocalSourceManager.getInstance().startCapture();
            }
        });

        return 0;
    }

    @Override
    public int stopPreview() {
        return 0;
    }

    @Override
    public int joinChannel(String key, String channelName, String optionalInfo, String mediaId) {
        // Stores the same value again and logs it. The builder was already built in create(), so
        // this does not change the SDK config.
        setAudioSource(mAudioSource);
        // The join result arrives later in the UI callbacks below. This method itself returns 0 at
        // once.
        RongRTCEngine.getInstance().joinRoom(channelName, new JoinRoomUICallBack() {
            protected void onUiSuccess(RongRTCRoom rongRTCRoom) {
                rtcRoom = rongRTCRoom;
                // 注册状态报告监听
                registerStatusReport();
                // Every user type except 2 starts the camera. If a local view exists it is bound
                // to each local video stream, and then the default streams are published. The
                // publish result is only logged.
                if (callUserType != 2) {
                    RongRTCCapture.getInstance().startCameraCapture();
                    RongRTCLocalUser localUser = rongRTCRoom.getLocalUser();
                    if (surfaceView != null) {
                        List<RongRTCAVOutputStream> localAVStreams = localUser.getLocalAVStreams();
                        for (RongRTCAVOutputStream outputStream : localAVStreams) {

                            if (outputStream.getMediaType() == MediaType.VIDEO) {
                                outputStream.setRongRTCVideoView((RongRTCVideoView) surfaceView);
                            }
                        }
                    }
                    // publish资源[Publish Resources]
                    localUser.publishDefaultAVStream(new RongRTCResultUICallBack() {
                        @Override
                        public void onUiSuccess() {
                            RLog.d(TAG, "publishDefaultAVStream  onUiSuccess");
                        }

                        @Override
                        public void onUiFailed(RTCErrorCode errorCode) {
                            RLog.d(TAG, "publishDefaultAVStream  onUiFailed errorCode ：" + errorCode);
                        }
                    });
                }
                //房间里非自己的用户[A room ,users except me]
                Map<String, RongRTCRemoteUser> remoteUsers = rongRTCRoom.getRemoteUsers();
                // Each remote user already in the room is handled in turn: cached views are bound,
                // extra streams are reported, and subscription is requested before onUserJoined is
                // called.
                for (Map.Entry<String, RongRTCRemoteUser> entry : remoteUsers.entrySet()) {
                    //根据远端资源结合surfaceView列表订阅资源[Subscribe to resources based on remote server resources and the surfaceView list]
                    RongRTCRemoteUser remoteUser = entry.getValue();
                    List<RongRTCAVInputStream> inputStreams = remoteUser.getRemoteAVStreams();
                    for (RongRTCAVInputStream stream : inputStreams) {
                        // Cached views are looked up by the stream's user id and removed once
                        // bound to a video stream, so a cached view is bound at most once. Audio
                        // streams leave the entry in place.
                        SurfaceView cachedView = videoViewCache.get(stream.getUserId());
                        if (cachedView != null) {
                            if (stream.getMediaType() == MediaType.VIDEO) {
                                stream.setRongRTCVideoView((RongRTCVideoView) cachedView);
                                videoViewCache.remove(stream.getUserId());
                            }
                        }
                        //告知调用者收到远端流[Notify the caller of receiving a remote stream]
                        if (!TextUtils.equals("RongCloudRTC", stream.getTag())
                                && listener != null) {
                            // Reached only for streams whose tag is not exactly "RongCloudRTC", so
                            // the listener hears about streams with other tags but not about the
                            // default one.
                            listener.onRemoteUserPublishStream(stream.getUserId(), stream.getMediaId(), stream.getTag());
                        }
                    }
                    //订阅远端所有资源[Subscribe to all remote resources]
                    if (remoteUser.getRemoteAVStreams() != null && remoteUser.getRemoteAVStreams().size() > 0) {

                        // Every remote stream is marked with simulcast "1" before the subscribe
                        // request, which then covers all of that user's streams.
                        for (int i = 0; i < remoteUser.getRemoteAVStreams().size(); i++) {
                            remoteUser.getRemoteAVStreams().get(i).setSimulcast("1");
                        }

                        remoteUserType = 1;
                        // All streams of this user are subscribed in one request. On success
                        // modifyResource reports which of them are disabled; a failure is only
                        // logged.
                        remoteUser.subscribeAVStream(remoteUser.getRemoteAVStreams(), new RongRTCResultUICallBack() {
                            @Override
                            public void onUiSuccess() {
                                RLog.d(TAG, "joinRoom Subscribe onUiSuccess!");
                                //UI更新[UI Update]
                                modifyResource(remoteUser, remoteUser.getRemoteAVStreams());
                            }

                            @Override
                            public void onUiFailed(RTCErrorCode errorCode) {
                                RLog.d(TAG, "joinRoom Subscribe onUiFailed errorCode ：" + errorCode);
                            }
                        });
                    } else {
                        remoteUserType = 2;
                    }
                    // Called for every remote user straight after the subscribe request, without
                    // waiting for its result. Unlike the calls around it, this one expects the
                    // listener set in create() to be non-null.
                    listener.onUserJoined(entry.getValue().getUserId(), remoteUserType, remoteUserType);
                }
                if (listener != null) {
                    // Success is reported after the remote-user loop, with null and 0 as the extra
                    // arguments.
                    listener.onJoinChannelSuccess(channelName, null, 0);
                }
            }

            //加入房间失败[Joining the room failed]
            protected void onUiFailed(RTCErrorCode errorCode) {
                if (listener != null) {
                    // A join failure is reported as error 0. The SDK's error code is not
                    // forwarded.
                    listener.onError(0);
                }
            }
        });
        // Reset on the calling thread, before the join callback runs.
        isLeaving = false;
        return 0;
    }

    /**
     * Does nothing when no join has succeeded yet, because rtcRoom is still null.
     */
    private void registerStatusReport() {
        if (null != rtcRoom) {
            rtcRoom.registerStatusReportListener(this);
        }
    }

    @Override
    public int leaveChannel(final int val) {
        // The cache is cleared and the statistics listener removed on the calling thread, before
        // the posted quit runs.
        if (videoViewCache != null) {
            videoViewCache.clear();
        }
        if (null != rtcRoom) {
            rtcRoom.unregisterStatusReportListener(this);
        }
        CenterManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                // Only the first posted leave after a join or preview runs the quit. Later ones
                // find isLeaving already true and do nothing.
                if (!isLeaving) {
                    // If there is no current room, an empty room id is passed to quitRoom.
                    String roomId = "";
                    if (CenterManager.getInstance().getRongRTCRoom() != null) {
                        roomId = CenterManager.getInstance().getRongRTCRoom().getRoomId();
                    }
                    // Camera and audio capture are released before the room is quit.
                    RongRTCCapture.getInstance().release();
                    // Success and failure both report onLeaveChannel with the caller's val, so the
                    // listener hears of the leave once quitRoom has finished either way.
                    RongRTCEngine.getInstance().quitRoom(roomId, new RongRTCResultUICallBack() {
                        @Override
                        public void onUiSuccess() {
                            FinLog.i("RongCallManager", "quitRoom onUiSuccess.");
                            if (listener != null) {
                                listener.onLeaveChannel(val);
                            }
                        }

                        @Override
                        public void onUiFailed(RTCErrorCode errorCode) {
                            FinLog.e("RongCallManager", "quitRoom onUiFailed : " + errorCode.getValue());
                            if (listener != null) {
                                listener.onLeaveChannel(val);
                            }
                        }
                    });

                    // Set right after the quit request rather than in its callbacks, so a leave
                    // posted before the result arrives is already skipped.
                    isLeaving = true;
                }

            }
        });

        return 0;
    }

    @Override
    public int setChannelProfile(int profile) {
        return 0;
    }

    @Override
    public int startEchoTest() {
        return 0;
    }

    @Override
    public int stopEchoTest() {
        return 0;
    }

    @Override
    public int muteLocalAudioStream(boolean muted) {
        // Mutes or unmutes the microphone on the local capture. Always returns 0.
        RongRTCCapture.getInstance().muteMicrophone(muted);
        return 0;
    }

    @Override
    public int muteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }

    @Override
    public int muteRemoteAudioStream(String mediaId, boolean muted) {
        return 0;
    }

    @Override
    public int setEnableSpeakerphone(boolean enabled) {
        RongRTCCapture.getInstance().setEnableSpeakerphone(enabled);
        return 0;
    }

    @Override
    public int startAudioRecording(String filePath) {
        // Recording is handed to CenterManager with the caller's path. The return value is 0
        // whatever the outcome.
        CenterManager.getInstance().startAudioRecording(filePath);
        return 0;
    }

    @Override
    public int stopAudioRecording() {
        CenterManager.getInstance().stopAudioRecording();
        return 0;
    }

    @Override
    public String getCallId() {
        // No call id is kept, so this always returns null.
        return null;
    }

    @Override
    public int rate(String callId, int rating, String description) {
        return 0;
    }

    @Override
    public int complain(String callId, String description) {
        return 0;
    }

    @Override
    public void monitorHeadsetEvent(boolean monitor) {

    }

    @Override
    public void monitorBluetoothHeadsetEvent(boolean monitor) {

    }

    @Override
    public void monitorConnectionEvent(boolean monitor) {

    }

    @Override
    public boolean isSpeakerphoneEnabled() {
        return false;
    }

    @Override
    public int setSpeakerphoneVolume(int volume) {
        return 0;
    }

    @Override
    public int enableAudioVolumeIndication(int interval, int smooth) {
        return 0;
    }



    private void setBeautyEnable(final boolean enable) {

    }


    @Override
    public int setVideoProfile(String profile) {
        // Only stored. setCallConfig maps the name to an SDK profile through
        // getRongRTCVideoProfile.
        videoProfile = profile;
        return 0;
    }

    @Override
    public int setVideoBitRate(int minRate, int maxRate) {
        // Both rates are stored as given. A zero rate means setCallConfig leaves that builder
        // limit alone.
        this.minRate = minRate;
        this.maxRate = maxRate;
        return 0;
    }

    @Override
    public int setLocalRenderMode(int mode) {
        return 0;
    }

    @Override
    public int setRemoteRenderMode(String mediaId, int mode) {
        return 0;
    }

    @Override
    public void switchView(String mediaId1, String mediaId2) {

    }

    @Override
    public int switchCamera() {
        // Switches the camera without a result callback. The three-argument overload below reports
        // the result.
        RongRTCCapture.getInstance().switchCamera();
        return 0;
    }

    @Override
    public int requestNormalUser() {
        return 0;
    }

    @Override
    public int requestWhiteBoard() {
        return 0;
    }

    @Override
    public int muteLocalVideoStream(boolean muted) {
        // enableVideo, disableVideo and setAudioOnly all go through this same capture mute call.
        RongRTCCapture.getInstance().muteLocalVideo(muted);
        return 0;
    }

    @Override
    public int muteAllRemoteVideoStreams(boolean muted) {
        return 0;
    }

    @Override
    public int muteRemoteVideoStream(String mediaId, boolean muted) {
        return 0;
    }

    @Override
    public int setLogFile(String filePath) {
        return 0;
    }

    @Override
    public int setEnableBeauty(Boolean enable) {
        enableBeauty = enable;
        return 0;
    }

    @Override
    public int setLogFilter(int filter) {
        return 0;
    }

    @Override
    public int startServerRecording(String key) {
        return 0;
    }

    @Override
    public int stopServerRecording(String key) {
        return 0;
    }

    @Override
    public int getServerRecordingStatus() {
        return 0;
    }

    @Override
    public void setUserType(int type) {
        // Read by both join methods when a join succeeds, so it must be set before the join result
        // arrives.
        this.callUserType = type;
    }

    @Override
    public void answerDegradeNormalUserToObserver(String hostId) {

    }

    @Override
    public int answerUpgradeObserverToNormalUser(String userID, boolean isAccept) {
        return 0;
    }

    @Override
    public int answerHostControlUserDevice(String userID, int dType, boolean isOpen, boolean isAccept) {
        return 0;
    }

    @Override
    public void setVideoFrameListener(final ICallEngineVideoFrameListener iVideoFrameListener) {
        // A null listener detaches frame processing, with the texture flag fixed at true.
        if (iVideoFrameListener == null) {
            RongRTCCapture.getInstance()
                    .setLocalVideoFrameListener(true, null);
            return;
        }
        // isTexture is read at the time of this call, so setCaptureType has to come first to
        // affect the mode used here.
        FinLog.d(TAG, "setVideoFrameListener isTexture : " + isTexture);
        RongRTCCapture.getInstance()
                .setLocalVideoFrameListener(isTexture, new ILocalVideoFrameListener() {
                    @Override
                    public RTCVideoFrame processVideoFrame(RTCVideoFrame videoFrame) {
                        // The wrapper is created once and then reused for every frame.
                        if (mVideoFrame == null) {
                            mVideoFrame = new CallVideoFrame();
                        }
                        // Depending on the SDK frame's capture data type, either the texture id or
                        // the byte data is copied into the wrapper, followed by the timestamp,
                        // rotation and size.
                        if (videoFrame.getCurrentCaptureDataType()) {
                            mVideoFrame.setOesTextureId(videoFrame.getTextureId());
                        } else {
                            mVideoFrame.setData(videoFrame.getData());
                        }
                        mVideoFrame.setTimestamp(videoFrame.getTimestamp());
                        mVideoFrame.setRotation(videoFrame.getRotation());
                        mVideoFrame.setHeight(videoFrame.getHeight());
                        mVideoFrame.setWidth(videoFrame.getWidth());

                        // The caller may return the same wrapper, a different frame or null.
                        tmpCallVideoFrame = iVideoFrameListener.processVideoFrame(mVideoFrame);

                        // A null result leaves the SDK frame as it was. Otherwise its fields are
                        // overwritten from the returned frame, choosing texture or data by the
                        // returned frame's own capture type.
                        if (tmpCallVideoFrame != null) {
                            if (tmpCallVideoFrame.getCurrentCaptureDataType()) {
                                videoFrame.setTextureId(tmpCallVideoFrame.getOesTextureId());
                            } else {
                                videoFrame.setData(tmpCallVideoFrame.getData());
                            }
                            videoFrame.setTimestamp(tmpCallVideoFrame.getTimestamp());
                            videoFrame.setRotation(tmpCallVideoFrame.getRotation());
                            videoFrame.setHeight(tmpCallVideoFrame.getHeight());
                            videoFrame.setWidth(tmpCallVideoFrame.getWidth());
                        }
                        return videoFrame;
                    }
                });
    }

    @Override
    public void setAudioOnly(boolean isAudioOnly) {
        // Audio-only mode is reached by muting local video, the same call disableVideo uses.
        RongRTCCapture.getInstance().muteLocalVideo(isAudioOnly);
    }

    @Override
    public void setMediaCodecConfig(boolean highProfile, boolean hwEncode, boolean hwDecode) {
        // Only stored. setCallConfig applies a flag only when it is false.
        this.highProfile = highProfile;
        this.hwEncode = hwEncode;
        this.hwDecode = hwDecode;
    }

    @Override
    public void enableTinyStream(boolean enableTinyStream) {

    }

    /**
     * Per-user receive levels are passed straight to the listener, which must be non-null.
     */
    public void onAudioReceivedLevel(HashMap<String, String> audioLevel) {
        listener.onAudioLevelReceive(audioLevel);
    }

    public void onAudioInputLevel(String audioLevel) {
        listener.onAudioLevelSend(audioLevel);
    }

    /**
     * Kept between reports. If no send key contains the main video stream name, the previous
     * report's loss rate is sent again.
     */
    int lossRate = 0;

    public void onConnectionStats(StatusReport statusReport) {
        if (statusReport != null && listener != null) {
            Iterator<Map.Entry<String, StatusBean>> video_send_it;
            Iterator<Map.Entry<String, StatusBean>> video_it;
            Iterator<Map.Entry<String, StatusBean>> audio_it;
            StatusBean statusBeanAudio;
            Map.Entry<String, StatusBean> entryVideo;
            Map.Entry<String, StatusBean> entryAudio;

            //发送端视频有音频的丢包率
            video_send_it = statusReport.statusVideoSends.entrySet().iterator();
            // When several send entries match, the last one in iteration order sets lossRate.
            while (video_send_it.hasNext()) {
                Map.Entry<String, StatusBean> entry = video_send_it.next();
                if (entry.getKey().contains(NORMAL_VIDEO_STREAM)) {
                    lossRate = (int) entry.getValue().packetLostRate;

                }
            }

            // A video send loss of exactly 100 falls back to the audio send loss, taken from the
            // last audio entry iterated. Example: video loss 100 and audio loss 3 gives
            // onNetworkSendLost(3, rtt).
            if (lossRate == 100) {
                for (StatusBean statusBean : statusReport.statusAudioSends.values()) {
                    lossRate = (int) statusBean.packetLostRate;
                }
            }
            listener.onNetworkSendLost(lossRate, statusReport.rtt);

            //接收端 视频有音频的丢包率
            video_it = statusReport.statusVideoRcvs.entrySet().iterator();
            // One onNetworkReceiveLost call is made per received video entry. Users who only send
            // audio produce no receive-loss report here.
            while (video_it.hasNext()) {
                entryVideo = video_it.next();
                int loss = (int) entryVideo.getValue().packetLostRate;
                // At 100 percent video loss, the audio entry with the same uid supplies the value
                // instead. Example: video from uid A at 100 and audio from A at 12 reports (A,
                // 12); with no audio entry for A it reports 100.
                if (loss == 100) {
                    //视频有声音丢包是100，则获取这音画的丢包率
                    statusBeanAudio = null;
                    audio_it = statusReport.statusAudioRcvs.entrySet().iterator();
                    while (audio_it.hasNext()) {
                        entryAudio = audio_it.next();
                        if (TextUtils.equals(entryAudio.getValue().uid, entryVideo.getValue().uid)) {
                            statusBeanAudio = entryAudio.getValue();
                            break;
                        }
                    }
                    if (statusBeanAudio != null) {
                        loss = (int) statusBeanAudio.packetLostRate;
                    }
                }
                listener.onNetworkReceiveLost(entryVideo.getValue().uid, loss);
            }
        }
    }

    @Override
    public void setCaptureType(boolean isTexture) {
        // Read by setVideoFrameListener and by setCallConfig, which runs in create().
        this.isTexture = isTexture;
    }

    @Override
    public void publishMediaResource(int mediaType, IMediaResourceListener iMediaResourceListener) {
        RLog.i(TAG, "publishMediaResource mediaType :" + mediaType);
        // With no room or no local user the method returns without calling iMediaResourceListener.
        RongRTCRoom rongRTCRoom = CenterManager.getInstance().getRongRTCRoom();
        if (rongRTCRoom == null || rongRTCRoom.getLocalUser() == null) {
            return;
        }
        RongRTCLocalUser localUser = rongRTCRoom.getLocalUser();
        // Type 2 binds the local view and sets video to NORMAL, but only when a local view exists.
        // Type 1 sets video to DISABLED. Any other type republishes without changing stream
        // states.
        if (mediaType == 2) {// 开启视频
            if (surfaceView != null) {
                List<RongRTCAVOutputStream> localAVStreams = localUser.getLocalAVStreams();
                for (RongRTCAVOutputStream outputStream : localAVStreams) {
                    if (outputStream.getMediaType() == MediaType.VIDEO) {
                        outputStream.setRongRTCVideoView((RongRTCVideoView) surfaceView);
                        outputStream.setResourceState(ResourceState.NORMAL);
                    }
                }
            }
        } else if (mediaType == 1) {// 关闭视频
            List<RongRTCAVOutputStream> localAVStreams = localUser.getLocalAVStreams();
            for (RongRTCAVOutputStream stream : localAVStreams) {
                if (stream.getMediaType() == MediaType.VIDEO) {
                    stream.setResourceState(ResourceState.DISABLED);
                }
            }
        }
        // publish资源[Publish Resources]
        localUser.publishDefaultAVStream(new RongRTCResultUICallBack() {
            @Override
            public void onUiSuccess() {
                RLog.d(TAG, "requestNormalUser publishDefaultAVStream  onUiSuccess");
                // A success callback follows a completed publish. A failure forwards only the
                // error's reason string.
                if (iMediaResourceListener != null) {
                    iMediaResourceListener.onUiSuccess();
                }
            }

            @Override
            public void onUiFailed(RTCErrorCode errorCode) {
                RLog.d(TAG, "requestNormalUser publishDefaultAVStream  onUiFailed errorCode ：" + errorCode);
                if (iMediaResourceListener != null) {
                    iMediaResourceListener.onUiFailed(errorCode.gerReason());
                }

            }
        });
    }

    @Override
    public void unPublishMediaResource(IMediaResourceListener iMediaResourceListener) {
        // With no room or local user nothing is unpublished, and iMediaResourceListener is not
        // called.
        if (CenterManager.getInstance().getRongRTCRoom() != null
                && CenterManager.getInstance().getRongRTCRoom().getLocalUser() != null) {
            RongRTCRoom rongRTCRoom = CenterManager.getInstance().getRongRTCRoom();
            RongRTCLocalUser localUser = rongRTCRoom.getLocalUser();
            localUser.unpublishDefaultAVStream(new RongRTCResultUICallBack() {
                @Override
                public void onUiSuccess() {
                    if (iMediaResourceListener != null) {
                        iMediaResourceListener.onUiSuccess();
                    }
                }

                @Override
                public void onUiFailed(RTCErrorCode errorCode) {
                    if (iMediaResourceListener != null) {
                        iMediaResourceListener.onUiFailed(errorCode.gerReason());
                    }
                }
            });
        }
    }

    @Override
    public void startCapture() {
        // Starts only the local source manager's capture. It does not start the camera the way
        // startPreview does.
        RongRTCLocalSourceManager.getInstance().startCapture();
    }

    /**
     * 进入房间、订阅资源、换画等更新UI
     */
    private void modifyResource(final RongRTCRemoteUser remoteUser, List<RongRTCAVInputStream> publishResource) {
        // A null remote user or one with an empty id is logged and no listener calls are made.
        if (remoteUser == null || TextUtils.isEmpty(remoteUser.getUserId())) {
            RLog.e(TAG, "joinRoom. Replacement message. error .");
            return;
        }
        for (RongRTCAVInputStream inputStream : publishResource) {
            // Null entries are skipped, as are entries with no state or media type. When the
            // listener is null, every entry is skipped.
            if (inputStream == null
                    || inputStream.getResourceState() == null
                    || inputStream.getMediaType() == null
                    || listener == null) {
                continue;
            }
            // 远端视频状态
            if (inputStream.getMediaType() == MediaType.VIDEO
                    && inputStream.getResourceState() == ResourceState.DISABLED) {
                RLog.i(TAG, "joinRoom Replacement message.onUserMuteVideo .. userid :" + remoteUser.getUserId());
                // Only DISABLED states are reported, always with true. Streams in other states
                // produce no callback.
                listener.onUserMuteVideo(remoteUser.getUserId(), true);
            }
            // 远端音频状态
            else if (inputStream.getMediaType() == MediaType.AUDIO
                    && inputStream.getResourceState() == ResourceState.DISABLED) {
                RLog.i(TAG, "joinRoom Replacement message.onUserMuteAudio .. userid :" + remoteUser.getUserId());
                listener.onUserMuteAudio(remoteUser.getUserId(), true);
            }
        }
    }

    @Override
    public void setAudioSource(int audioSource) {
        // Only stored and logged. The builder reads it when setCallConfig runs in create().
        mAudioSource = audioSource;
        FinLog.i(TAG, "setAudioSource . mAudioSource :" + mAudioSource);
    }

    @Override
    public void switchCamera(int cameraId, boolean mirror, final CameraSwitchCallBack callBack) {
        // The SDK's switch handler is wrapped so that either outcome reaches the caller's callback
        // when one is given.
        RongRTCCapture.getInstance().switchCamera(cameraId, mirror, new CameraVideoCapturer.CameraSwitchHandler() {
            @Override
            public void onCameraSwitchDone(boolean isFrontCamera) {
                if (callBack != null) {
                    callBack.onCameraSwitchDone(isFrontCamera);
                }
            }

            @Override
            public void onCameraSwitchError(String errorDescription) {
                if (callBack != null) {
                    callBack.onCameraSwitchError(errorDescription);
                }
            }
        });
    }

    @Override
    public void startPreview(final int cameraId, final boolean mirror, final StartCameraCallback callback) {
        CenterManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                // Like the no-argument startPreview, but it passes the camera id and mirror flag
                // and reports the camera result through the callback.
                isLeaving = false;
                RongRTCCapture.getInstance().startCameraCapture(cameraId, mirror, new RongRTCStartCameraCallback() {
                    @Override
                    public void onDone(boolean isFrontCamera) {
                        if (callback != null) {
                            callback.onDone(isFrontCamera);
                        }
                    }

                    @Override
                    public void onError(int state) {
                        if (callback != null) {
                            callback.onError(state);
                        }
                    }
                });
                // Local source capture starts right after the camera start is requested, without
                // waiting for onDone.
                RongRTCLocalSourceManager.getInstance().startCapture();
            }
        });
    }

    @Override
    public void setLocalAudioPCMBufferListener(ILocalAudioPCMBufferListener listener) {
        // The PCM listener is passed straight to local capture, and null is passed on as it is.
        RongRTCCapture.getInstance().setLocalAudioPCMBufferListener(listener);
    }

    @Override
    public void publishCustomVideoStream(String tag, final publishCallBack callBack) {
        // context is set only by create(), so this method fails with UnknownError if create() has
        // not run.
        if (context == null) {
            FinLog.e(TAG, "publishCustomVideoStream error.Context=null.");
            if (callBack != null) {
                callBack.onFailed(RTCErrorCode.UnknownError);
            }
            return;
        }
        // A new video output stream is created with the caller's tag. It is published on its own,
        // separately from the default streams.
        final RongRTCAVOutputStream outputStream = new RongRTCAVOutputStream(MediaType.VIDEO, tag);
        RongRTCLocalUser localUser = CenterManager.getInstance().getLocalUser();
        if (localUser == null) {
            FinLog.e(TAG, "init publishCustomVideoStream. localUser =null.");
            if (callBack != null) {
                callBack.onFailed(RTCErrorCode.UnknownError);
            }
            return;
        }
        // On success the view and track are set up in a further post to the UI handler before the
        // callback gets the stream and view.
        localUser.publishAVStream(outputStream, new RongRTCResultUICallBack() {
            @Override
            public void onUiSuccess() {
                CenterManager.getInstance()
                        .getUiHandler()
                        .post(new Runnable() {
                            @Override
                            public void run() {
                                // View creation and track binding sit inside the callback check,
                                // so both happen only when a callback was supplied.
                                if (callBack != null) {
                                    RongRTCVideoView videoView = RongRTCEngine.getInstance()
                                            .createVideoView(context);
                                    outputStream.setRongRTCVideoView(videoView);
                                    // The track comes from the local source manager's custom-track
                                    // lookup for this output stream.
                                    outputStream.setRongRTCVideoTrack(RongRTCLocalSourceManager.getInstance()
                                            .getCustomVideoTrack(outputStream));
                                    FinLog.i(TAG, "PublishCustomVideoStream onUiSuccess.  outputStream : " +
                                            outputStream + " , videoView : " + videoView);
                                    callBack.onSuccess(outputStream, videoView);
                                }
                            }
                        });

            }

            @Override
            public void onUiFailed(RTCErrorCode errorCode) {
                FinLog.i(TAG, "PublishCustomVideoStream RTCErrorCode :" + errorCode.gerReason());
                if (callBack != null) {
                    callBack.onFailed(errorCode);
                }
            }
        });
    }

    @Override
    public void unpublishCustomVideoStream(final RongRTCAVOutputStream outputStream, final RongRTCResultUICallBack callBack) {
        // A null stream is logged and returned from without calling callBack.
        if (outputStream == null) {
            FinLog.e(TAG, "unpublishCustomVideoStream outputStream =null;");
            return;
        }
        RongRTCLocalUser localUser = CenterManager.getInstance().getLocalUser();
        // With no local user nothing is unpublished and callBack is not called.
        if (localUser != null) {
            localUser.unpublishAVStream(outputStream, callBack);
        }
    }

    @Override
    public void setCameraOrientation(int cameraDisplayOrientation, int frameOrientation) {
        // Only stored. A display orientation of 0 or a frame orientation of -1 leaves the
        // builder's value alone.
        this.cameraDisplayOrientation = cameraDisplayOrientation;
        this.frameOrientation = frameOrientation;
    }

    /**
     * Builder supplied through setRTCConfig. It is null until set.
     */
    private RongRTCConfig.Builder mBuilder = null;

    @Override
    public void setRTCConfig(RongRTCConfig.Builder builder) {
        // setCallConfig uses this builder in place of a new one and applies the class's
        // non-default fields on top of it.
        mBuilder = builder;
    }

    private void setCallConfig() {
        // Any exception is printed, and the center config is then not replaced by this call.
        try {

            RongRTCConfig.Builder builder = null;

            if (mBuilder != null) {
                builder = mBuilder;
            } else builder = new RongRTCConfig.Builder();

            // Each setting below is applied only when it differs from this class's default
            // (profile VD_480x640_15f, rates 0, frame orientation -1, display orientation 0, codec
            // flags true, texture capture true, audio source VOICE_COMMUNICATION), so the builder's
            // own values stay in force otherwise. This runs only from create(), so the matching
            // setters must be called before create() to have any effect here.
            if (!videoProfile.equals(VD_480x640_15f)) {
                RongRTCConfig.RongRTCVideoProfile rongRTCVideoProfile = RongRTCConfig.RongRTCVideoProfile.getRongRTCVideoProfile(videoProfile);
                FinLog.i(TAG, "setVideoParamter profile :" +
                        videoProfile + " , rongRTCVideoProfile :" + rongRTCVideoProfile.name() + " , minRate :" + minRate + " , maxRate :" + maxRate);
                builder.setVideoProfile(rongRTCVideoProfile);
            }
            if (minRate != 0) {
                builder.setMinRate(minRate);
            }
            if (maxRate != 0) {
                builder.setMaxRate(maxRate);
            }

            if (frameOrientation != -1) {
                builder.setFrameOrientation(frameOrientation);
            }
            if (cameraDisplayOrientation != 0) {
                builder.setCameraDisplayOrientation(cameraDisplayOrientation);
            }

            if (!hwEncode) {
                builder.enableHardWareEncode(hwEncode);
            }
            if (!hwDecode) {
                builder.enableHardWareDecode(hwDecode);
            }
            if (!highProfile) {
                builder.enableHardWareEncodeHighProfile(highProfile);
            }
            if (!isTexture) {
                builder.enableVideoTexture(isTexture);
            }

            //更新音频采集源
            if (mAudioSource != MediaRecorder.AudioSource.VOICE_COMMUNICATION) {
                builder.setAudioSource(mAudioSource);
            }

            // Tiny stream and auto-reconnect are switched off whatever builder was supplied, so
            // any earlier setting on it is overridden.
            builder.enableTinyStream(false);
            builder.enableAutoReconnect(false);

            // The two server addresses are always applied, and the built config becomes the
            // center config that create() hands to the local sources.
            builder.setCmpServerUrl(CMP_SERVER_URL_EXTERNAL);
            builder.setSnifferServerUrl(SNIFFER_SERVER_URL_EXTERNAL);
            CenterManager.getInstance().setCenterConfig(builder.build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void joinRoomAndPublishResource(String channelName) {
        // Unlike joinChannel, this join does not bind cached remote views, subscribe or report
        // remote users. Its success path ends in an invite request.
        setAudioSource(mAudioSource);
        RongRTCEngine.getInstance().joinRoom(channelName, new JoinRoomUICallBack() {
            @Override
            protected void onUiSuccess(RongRTCRoom rongRTCRoom) {
                rtcRoom = rongRTCRoom;
                // 注册状态报告监听
                registerStatusReport();
                FinLog.d(TAG, "joinRoomAndPublishResource-onUiSuccess(). callUserType : " + callUserType);
                // User type 2 skips capture and publishing and goes straight to the invite.
                if (callUserType != 2) {
                    RongRTCCapture.getInstance().startCameraCapture();
                    RongRTCLocalUser localUser = rongRTCRoom.getLocalUser();
                    if (surfaceView != null) {
                        List<RongRTCAVOutputStream> localAVStreams = localUser.getLocalAVStreams();
                        for (RongRTCAVOutputStream outputStream : localAVStreams) {
                            if (outputStream.getMediaType() == MediaType.VIDEO) {
                                outputStream.setRongRTCVideoView((RongRTCVideoView) surfaceView);
                                // This path also sets each bound local video stream to NORMAL,
                                // which joinChannel does not do.
                                outputStream.setResourceState(ResourceState.NORMAL);
                            }
                        }
                    }
                    // publish资源[Publish Resources]
                    localUser.publishDefaultAVStream(new RongRTCResultUICallBack() {
                        @Override
                        public void onUiSuccess() {
                            FinLog.d(TAG, "publishDefaultAVStream  onUiSuccess");
                            if (listener != null) {
                                // The invite is sent only after the default streams are published.
                                // A publish failure reports error 0 and sends no invite.
                                listener.sendinInvite();
                            }
                        }

                        @Override
                        public void onUiFailed(RTCErrorCode errorCode) {
                            FinLog.e(TAG, "publishDefaultAVStream  onUiFailed errorCode ：" + errorCode);
                            if (listener != null) {
                                listener.onError(0);
                            }
                        }
                    });
                } else {
                    // 不发布本地资源的用户直接发送邀请
                    if (listener != null) {
                        // No local streams are published, so nothing needs to finish before the
                        // invite.
                        listener.sendinInvite();
                    }
                }
            }

            //加入房间失败[Joining the room failed]
            protected void onUiFailed(RTCErrorCode errorCode) {
                FinLog.e(TAG, "joinRoom  onUiFailed errorCode ：" + errorCode);
                if (listener != null) {
                    // A join failure here is reported as error 100, which lets the listener tell
                    // it apart from a failed publish, reported as 0.
                    listener.onError(100);
                }
            }
        });
        // Reset on the calling thread, as in joinChannel, before the join callback runs.
        isLeaving = false;
    }
}
