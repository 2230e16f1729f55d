/*
 * Drives BlinkEngine against the SDK's in-memory room server under Robolectric and judges each
 * behavior by what reaches the recorded listener and the SDK objects. Each instance joins a room
 * id made from System.nanoTime(), so the room it gets from the shared RongRTCEngine holds only the
 * remote users this test adds. Every ICallEngineListener call, and every per-call callback made
 * through callback(), is appended to events as "name [args]" in the order it happens. Some results
 * come through the main looper, which CenterManager's UI handler uses, so they appear only after
 * idle(). setUp leaves any room and clears events, so each test starts with an empty list.
 */
package io.rong.blink;

import static android.os.Looper.getMainLooper;
import static io.rong.blink.BlinkCallExample.bean;
import static io.rong.blink.BlinkCallExample.recorder;
import static io.rong.blink.BlinkCallExample.reportStats;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.SurfaceView;

import cn.rongcloud.rtc.CenterManager;
import cn.rongcloud.rtc.RTCErrorCode;
import cn.rongcloud.rtc.RongRTCConfig;
import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.callback.RongRTCResultUICallBack;
import cn.rongcloud.rtc.engine.report.StatusReport;
import cn.rongcloud.rtc.engine.view.RongRTCVideoView;
import cn.rongcloud.rtc.events.ILocalAudioPCMBufferListener;
import cn.rongcloud.rtc.events.RTCVideoFrame;
import cn.rongcloud.rtc.room.RongRTCRoom;
import cn.rongcloud.rtc.stream.MediaType;
import cn.rongcloud.rtc.stream.ResourceState;
import cn.rongcloud.rtc.stream.local.RongRTCAVOutputStream;
import cn.rongcloud.rtc.stream.local.RongRTCCapture;
import cn.rongcloud.rtc.stream.local.RongRTCLocalSourceManager;
import cn.rongcloud.rtc.stream.remote.RongRTCAVInputStream;
import cn.rongcloud.rtc.user.RongRTCLocalUser;
import cn.rongcloud.rtc.user.RongRTCRemoteUser;

import io.rong.rongcall.CameraSwitchCallBack;
import io.rong.rongcall.ICallEngineListener;
import io.rong.rongcall.IMediaResourceListener;
import io.rong.rongcall.StartCameraCallback;
import io.rong.rongcall.publishCallBack;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlinkEngineTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private final RongRTCCapture capture = RongRTCCapture.getInstance();
    /**
     * A new id for each test instance, so getRoom makes a fresh room with no remote users or
     * published streams left by an earlier test.
     */
    private final String roomId = "room-" + System.nanoTime();
    /**
     * The server side of the room the engine joins: tests add remote users and publish their
     * streams through it to play the far side.
     */
    private final RongRTCRoom room = RongRTCEngine.getInstance().getRoom(roomId);
    private BlinkEngine engine;

    @Before
    public void setUp() {
        engine = created(new BlinkEngine());
        // Leaves whatever room an earlier test stayed in.
        engine.leaveChannel(0);
        // Drains the leave's result so its onLeaveChannel event is already in events when the next
        // line clears it.
        idle();
        events.clear();
    }

    /**
     * Calls create with a recorder listener that appends to events; settings given to the engine
     * before this call are expected in the SDK config, as the first test checks.
     */
    private BlinkEngine created(BlinkEngine blinkEngine) {
        blinkEngine.create(context, "key", recorder(ICallEngineListener.class, events::add));
        return blinkEngine;
    }

    /**
     * A recorder for a per-call callback type; its calls land in the same events list as the
     * listener's, so the two interleave in call order.
     */
    private <T> T callback(Class<T> type) {
        return recorder(type, events::add);
    }

    private SurfaceView view() {
        return engine.createRendererView(context);
    }

    /**
     * Runs what is queued on the main looper; anything the engine or the stubs post there stays
     * pending until this runs.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Joins this test's room, drains the join's results and then drops their events, so a test's
     * assertions see only what follows the join.
     */
    private void join() {
        engine.joinChannel("key", roomId, null, null);
        idle();
        events.clear();
    }

    /**
     * Every setter called before create is expected in the config the SDK holds. tinyStream and
     * autoReconnect are set by no call here, yet are expected false, while RongRTCConfig's own
     * defaults for both are true.
     */
    @Test
    public void settingsGivenBeforeCreateReachTheSdkConfig() {
        BlinkEngine blinkEngine = new BlinkEngine("cmp.test:1", "sniffer.test:2");
        blinkEngine.setVideoProfile("VD_720x1280_30f");
        blinkEngine.setVideoBitRate(200, 900);
        blinkEngine.setCameraOrientation(90, 270);
        blinkEngine.setMediaCodecConfig(false, false, false);
        blinkEngine.setCaptureType(false);
        blinkEngine.setAudioSource(1);
        created(blinkEngine);
        // The config is read from the local source manager and must be the very object
        // CenterManager holds, so one config is expected to reach both.
        RongRTCConfig config = RongRTCLocalSourceManager.getInstance().getConfig();
        assertSame(CenterManager.getInstance().getCenterConfig(), config);
        // create is expected to register a RongRTCEventHandler as the SDK's events listener.
        assertTrue(CenterManager.getInstance().getEventsListener() instanceof RongRTCEventHandler);
        assertEquals(RongRTCConfig.RongRTCVideoProfile.VD_720x1280_30f, config.videoProfile);
        // The arguments 90 and 270 of setCameraOrientation are expected as
        // cameraDisplayOrientation 90 and frameOrientation 270, in that order; setAudioSource(1)
        // as audioSource 1.
        assertEquals(asList(200, 900, 90, 270, 1), asList(config.minRate, config.maxRate,
                config.cameraDisplayOrientation, config.frameOrientation, config.audioSource));
        assertEquals(asList(false, false, false, false, false, false), asList(config.hardWareEncode,
                config.hardWareDecode, config.hardWareEncodeHighProfile, config.videoTexture,
                config.tinyStream, config.autoReconnect));
        // The two constructor strings become the cmp and sniffer server URLs, in argument order.
        assertEquals(asList("cmp.test:1", "sniffer.test:2"), asList(config.cmpServerUrl, config.snifferServerUrl));
    }

    /**
     * A builder given through setRTCConfig keeps its own profile and min rate, and what the engine
     * was never told stays at RongRTCConfig's defaults: maxRate 1000, cameraDisplayOrientation 0,
     * frameOrientation -1 and audioSource 7, MediaRecorder's VOICE_COMMUNICATION.
     */
    @Test
    public void settingsLeftAtTheirDefaultsKeepTheBuildersOwnValues() {
        BlinkEngine blinkEngine = new BlinkEngine();
        blinkEngine.setRTCConfig(new RongRTCConfig.Builder()
                .setVideoProfile(RongRTCConfig.RongRTCVideoProfile.VD_240x320_15f).setMinRate(500));
        created(blinkEngine);
        RongRTCConfig config = CenterManager.getInstance().getCenterConfig();
        assertEquals(RongRTCConfig.RongRTCVideoProfile.VD_240x320_15f, config.videoProfile);
        assertEquals(asList(500, 1000, 0, -1, 7), asList(config.minRate, config.maxRate,
                config.cameraDisplayOrientation, config.frameOrientation, config.audioSource));
        assertTrue(config.hardWareEncode && config.hardWareDecode && config.hardWareEncodeHighProfile
                && config.videoTexture);
    }

    /**
     * The renderer view must be the SDK's RongRTCVideoView, and the local one is handed straight
     * to the capture singleton, with no join needed.
     */
    @Test
    public void localViewGoesToCapture() {
        SurfaceView view = view();
        assertTrue(view instanceof RongRTCVideoView);
        engine.setupLocalVideo(view);
        assertSame(view, capture.getRongRTCVideoView());
    }

    /**
     * A remote view given before any join is held rather than attached, and goes to bob's default
     * stream when the join happens. After the join, a uid in mediaId form such as bob_screen
     * attaches to the stream of that tag.
     */
    @Test
    public void remoteViewsAttachByTagOrWaitForTheJoin() {
        RongRTCRemoteUser bob = room.addRemoteUser("bob");
        RongRTCAVInputStream bobVideo = room.publishRemoteStream(bob, MediaType.VIDEO, "RongCloudRTC");
        RongRTCAVInputStream bobScreen = room.publishRemoteStream(bob, MediaType.VIDEO, "screen");
        SurfaceView cached = view();
        SurfaceView screen = view();
        engine.setupRemoteVideo(cached, "bob");
        idle();
        // Still unattached even after the main looper has run, since there is no room yet.
        assertNull(bobVideo.getRongRTCVideoView());
        join();
        assertSame(cached, bobVideo.getRongRTCVideoView());
        assertNull(bobScreen.getRongRTCVideoView());
        engine.setupRemoteVideo(screen, "bob_screen");
        // bob has no stream tagged other, so this view is expected to attach nowhere and leave the
        // default stream's view in place.
        engine.setupRemoteVideo(view(), "bob_other");
        idle();
        assertSame(screen, bobScreen.getRongRTCVideoView());
        assertSame(cached, bobVideo.getRongRTCVideoView());
    }

    /**
     * A plain uid gives the user and the default tag. A mediaId is split at its last underscore,
     * so a user id holding an underscore survives: the mediaId bob_smith_screen gives bob_smith
     * and screen.
     */
    @Test
    public void uidNamesAUserOrOneOfItsStreams() {
        assertEquals(asList("bob", "RongCloudRTC"), asList(Utils.parseUserId("bob"), Utils.parseTag("bob")));
        String mediaId = new RongRTCAVInputStream(MediaType.VIDEO, "screen", "bob_smith").getMediaId();
        assertEquals(asList("bob_smith", "screen"), asList(Utils.parseUserId(mediaId), Utils.parseTag(mediaId)));
    }

    /**
     * capture.release() makes capturing start from off, so the first check shows startPreview
     * switched it on. With a callback, first argument 0 is expected to give onDone [false] and 5
     * to give onError [-1].
     */
    @Test
    public void previewStartsTheCamera() {
        capture.release();
        engine.startPreview();
        idle();
        assertTrue(capture.isCapturing() && RongRTCLocalSourceManager.getInstance().isCapturing());
        StartCameraCallback callback = callback(StartCameraCallback.class);
        engine.startPreview(0, false, callback);
        engine.startPreview(5, false, callback);
        idle();
        assertEquals(asList("onDone [false]", "onError [-1]"), events);
    }

    /**
     * Before the join, bob has audio and a screen stream, dave has none and carol has a disabled
     * default video and audio. Expected order: bob's non-default screen stream is reported first,
     * then one onUserJoined per user in the order added, with type 1 for users with streams and 2
     * for dave. onJoinChannelSuccess follows, and last come the mute events for carol's disabled
     * streams, which follow the subscribe.
     */
    @Test
    public void joinPublishesSubscribesAndReportsTheRoom() {
        RongRTCRemoteUser bob = room.addRemoteUser("bob");
        room.publishRemoteStream(bob, MediaType.AUDIO, "RongCloudRTC");
        room.publishRemoteStream(bob, MediaType.VIDEO, "screen");
        room.addRemoteUser("dave");
        RongRTCRemoteUser carol = room.addRemoteUser("carol");
        room.setRemoteStreamState(room.publishRemoteStream(carol, MediaType.VIDEO, "RongCloudRTC"), ResourceState.DISABLED);
        room.setRemoteStreamState(room.publishRemoteStream(carol, MediaType.AUDIO, "RongCloudRTC"), ResourceState.DISABLED);
        SurfaceView local = view();
        engine.setupLocalVideo(local);
        // Released so the later isCapturing check shows that the join started the camera itself.
        capture.release();
        engine.joinChannel("key", roomId, null, null);
        idle();
        assertEquals(asList("onRemoteUserPublishStream [bob, bob_screen, screen]", "onUserJoined [bob, 1, 1]",
                "onUserJoined [dave, 2, 2]", "onUserJoined [carol, 1, 1]", "onJoinChannelSuccess [" + roomId + ", null, 0]",
                "onUserMuteVideo [carol, true]", "onUserMuteAudio [carol, true]"), events);
        RongRTCLocalUser me = room.getLocalUser();
        // Every local stream is expected published, and index 1, the video stream, carries the
        // view set before the join.
        assertEquals(me.getLocalAVStreams(), me.getPublishedStreams());
        assertSame(local, me.getLocalAVStreams().get(1).getRongRTCVideoView());
        assertTrue(capture.isCapturing());
        // Every remote stream of bob and carol is subscribed, carol's disabled ones included.
        assertEquals(bob.getRemoteAVStreams(), bob.getSubscribedStreams());
        assertEquals(carol.getRemoteAVStreams(), carol.getSubscribedStreams());
    }

    /**
     * An empty room id is expected to fail joinChannel with onError [0] and
     * joinRoomAndPublishResource with onError [100]; neither code is RoomIdEmpty's value, 1.
     */
    @Test
    public void failedJoinsReportTheirErrors() {
        engine.joinChannel("key", "", null, null);
        engine.joinRoomAndPublishResource("");
        idle();
        assertEquals(asList("onError [0]", "onError [100]"), events);
    }

    /**
     * User type 2 joins without publishing or starting the camera, yet still subscribes to bob's
     * stream. Calling joinRoomAndPublishResource for the same room then sends the invite and still
     * publishes nothing.
     */
    @Test
    public void userType2PublishesNothingYetSubscribesAndInvitesAtOnce() {
        RongRTCRemoteUser bob = room.addRemoteUser("bob");
        room.publishRemoteStream(bob, MediaType.VIDEO, "RongCloudRTC");
        engine.setUserType(2);
        capture.release();
        join();
        assertFalse(capture.isCapturing());
        assertEquals(bob.getRemoteAVStreams(), bob.getSubscribedStreams());
        engine.joinRoomAndPublishResource(roomId);
        idle();
        assertEquals(singletonList("sendinInvite"), events);
        assertTrue(room.getLocalUser().getPublishedStreams().isEmpty());
    }

    /**
     * With no earlier join, joinRoomAndPublishResource is expected to join, publish every local
     * stream and record sendinInvite as its only event.
     */
    @Test
    public void joinAndInvitePublishesBeforeTheInvite() {
        engine.joinRoomAndPublishResource(roomId);
        idle();
        assertEquals(singletonList("sendinInvite"), events);
        assertEquals(room.getLocalUser().getLocalAVStreams(), room.getLocalUser().getPublishedStreams());
    }

    /**
     * When the publish fails, joinRoomAndPublishResource is expected to report onError [0] and
     * send no invite.
     */
    @Test
    public void aFailedPublishReportsErrorAndSendsNoInvite() {
        engine.joinRoomAndPublishResource(roomId);
        // The room is left before the join's result runs, so the publish fails.
        RongRTCEngine.getInstance().quitRoom(roomId, new RongRTCResultUICallBack() {
            @Override
            public void onUiSuccess() {
            }

            @Override
            public void onUiFailed(RTCErrorCode errorCode) {
            }
        });
        // The join's queued result runs here, after CenterManager's room was set to null by the
        // quit.
        idle();
        assertEquals(singletonList("onError [0]"), events);
    }

    /**
     * Two leaves in a row must quit once: only the first code, 7, is reported, CenterManager has
     * no room left and the capture is stopped.
     */
    @Test
    public void leaveQuitsOnceAndReportsOnce() {
        join();
        engine.leaveChannel(7);
        engine.leaveChannel(8);
        idle();
        assertEquals(singletonList("onLeaveChannel [7]"), events);
        assertNull(CenterManager.getInstance().getRongRTCRoom());
        assertFalse(capture.isCapturing());
        // With no room the quit fails, and the leave is still reported.
        created(new BlinkEngine()).leaveChannel(9);
        idle();
        assertEquals(asList("onLeaveChannel [7]", "onLeaveChannel [9]"), events);
    }

    /**
     * Each control is checked on the capture singleton with no idle, so these calls are expected
     * to act at once. After switching to camera 1 and then making the no-argument switch, the
     * front camera is expected not in use. Camera 2 is expected to fail with the message no camera
     * 2.
     */
    @Test
    public void localMediaControlsReachCapture() {
        engine.muteLocalAudioStream(true);
        assertTrue(capture.isMicrophoneMuted());
        engine.disableVideo();
        assertTrue(capture.isLocalVideoMuted());
        engine.enableVideo();
        assertFalse(capture.isLocalVideoMuted());
        // setAudioOnly(true) mutes local video as disableVideo does, and
        // muteLocalVideoStream(false) unmutes it again.
        engine.setAudioOnly(true);
        assertTrue(capture.isLocalVideoMuted());
        engine.muteLocalVideoStream(false);
        assertFalse(capture.isLocalVideoMuted());
        engine.setEnableSpeakerphone(true);
        assertTrue(capture.isSpeakerphoneEnabled());
        CameraSwitchCallBack callBack = callback(CameraSwitchCallBack.class);
        engine.switchCamera(1, false, callBack);
        engine.switchCamera();
        assertFalse(capture.isFrontCamera());
        engine.switchCamera(2, false, callBack);
        assertEquals(asList("onCameraSwitchDone [true]", "onCameraSwitchError [no camera 2]"), events);
        engine.startCapture();
        assertTrue(RongRTCLocalSourceManager.getInstance().isCapturing());
        // An empty anonymous listener is enough, since only its identity is checked.
        ILocalAudioPCMBufferListener pcm = new ILocalAudioPCMBufferListener() {
        };
        engine.setLocalAudioPCMBufferListener(pcm);
        assertSame(pcm, capture.getLocalAudioPCMBufferListener());
    }

    /**
     * The publish and unpublish before the join have their events cleared by join(), so the three
     * onUiSuccess events belong to the three calls after it. publishMediaResource(1) is expected
     * to disable the local video stream, 2 to enable it again, and unPublishMediaResource to empty
     * the published list.
     */
    @Test
    public void publishAgainDisablesOrEnablesVideoAndUnpublishes() {
        IMediaResourceListener listener = callback(IMediaResourceListener.class);
        engine.publishMediaResource(2, listener);
        engine.unPublishMediaResource(listener);
        engine.setupLocalVideo(view());
        join();
        RongRTCAVOutputStream video = room.getLocalUser().getLocalAVStreams().get(1);
        engine.publishMediaResource(1, listener);
        idle();
        assertEquals(ResourceState.DISABLED, video.getResourceState());
        engine.publishMediaResource(2, listener);
        idle();
        assertEquals(ResourceState.NORMAL, video.getResourceState());
        engine.unPublishMediaResource(listener);
        idle();
        assertTrue(room.getLocalUser().getPublishedStreams().isEmpty());
        assertEquals(asList("onUiSuccess", "onUiSuccess", "onUiSuccess"), events);
    }

    /**
     * Publishing a custom stream is expected to fail with UnknownError both on a BlinkEngine never
     * created and on one not in a room; this is checked before join() clears events.
     */
    @Test
    public void customVideoStreamIsPublishedWithAViewAndUnpublished() {
        publishCallBack callBack = callback(publishCallBack.class);
        new BlinkEngine().publishCustomVideoStream("screen", callBack);
        engine.publishCustomVideoStream("screen", callBack);
        assertEquals(asList("onFailed [UnknownError]", "onFailed [UnknownError]"), events);
        join();
        engine.publishCustomVideoStream("screen", callBack);
        idle();
        List<RongRTCAVOutputStream> published = room.getLocalUser().getPublishedStreams();
        // The custom stream is published after the two local ones, so it sits at index 2.
        RongRTCAVOutputStream stream = published.get(2);
        assertEquals("screen", stream.getTag());
        // The callback is expected to get the stream itself and its view.
        assertTrue(events.get(0).startsWith("onSuccess [" + stream + ", " + stream.getRongRTCVideoView()));
        assertNotNull(stream.getRongRTCVideoTrack());
        // A null stream is expected to change nothing; only the next call removes the custom
        // stream.
        engine.unpublishCustomVideoStream(null, null);
        engine.unpublishCustomVideoStream(stream, null);
        idle();
        // published was taken before the unpublish, so a size of 2 shows the stream was removed
        // from that same list.
        assertEquals(2, published.size());
    }

    /**
     * The listener changes every field of each frame it gets. A frame given a texture id is a
     * texture frame whose id setOesTextureId changes: id 3 becomes 4, size 4×5 becomes 8×10,
     * rotation 0 becomes 90 and timestamp 0 becomes 1. A byte frame's first byte 7 becomes 8, and
     * its data type stays false.
     */
    @Test
    public void frameListenerProcessesEachFrameOfEitherType() {
        engine.setVideoFrameListener(frame -> {
            if (frame.getCurrentCaptureDataType()) {
                frame.setOesTextureId(frame.getOesTextureId() + 1);
            } else {
                frame.setData(new byte[]{(byte) (frame.getData()[0] + 1)});
            }
            frame.setWidth(frame.getWidth() * 2);
            frame.setHeight(frame.getHeight() * 2);
            frame.setRotation(frame.getRotation() + 90);
            frame.setTimestamp(frame.getTimestamp() + 1);
            return frame;
        });
        RTCVideoFrame texture = new RTCVideoFrame();
        texture.setTextureId(3);
        texture.setWidth(4);
        texture.setHeight(5);
        capture.deliverCameraFrame(texture);
        assertEquals(asList(4L, 8L, 10L, 90L, 1L), asList((long) texture.getTextureId(), (long) texture.getWidth(),
                (long) texture.getHeight(), (long) texture.getRotation(), texture.getTimestamp()));
        RTCVideoFrame bytes = new RTCVideoFrame();
        bytes.setData(new byte[]{7});
        capture.deliverCameraFrame(bytes);
        assertEquals(8, bytes.getData()[0]);
        assertFalse(bytes.getCurrentCaptureDataType());
    }

    /**
     * A listener that returns null leaves the delivered frame as the same object with texture id
     * 3. Replacing a throwing listener with null shows that null detaches the earlier listener,
     * and deliverCameraFrame then returns its input.
     */
    @Test
    public void aNullResultOrANullListenerLeavesTheFrameAsItIs() {
        RTCVideoFrame frame = new RTCVideoFrame();
        frame.setTextureId(3);
        engine.setVideoFrameListener(callFrame -> null);
        assertSame(frame, capture.deliverCameraFrame(frame));
        assertEquals(3, frame.getTextureId());
        engine.setVideoFrameListener(callFrame -> {
            throw new AssertionError("detached");
        });
        engine.setVideoFrameListener(null);
        assertSame(frame, capture.deliverCameraFrame(frame));
    }

    /**
     * The path is expected in CenterManager only between the start and the stop.
     */
    @Test
    public void audioRecordingKeepsThePathWhileRecording() {
        engine.startAudioRecording("/tmp/call.aac");
        assertEquals("/tmp/call.aac", CenterManager.getInstance().getAudioRecordingPath());
        engine.stopAudioRecording();
        assertNull(CenterManager.getInstance().getAudioRecordingPath());
    }

    /**
     * While joined, send loss 3.7 is expected as 3 together with rtt 40, then bob's receive loss
     * 12, bob's level map and the send level 4. The report after the leave adds nothing past
     * onLeaveChannel [0].
     */
    @Test
    public void statsReachTheListenerOnlyWhileInTheRoom() {
        join();
        reportStats(room);
        engine.leaveChannel(0);
        idle();
        reportStats(room);
        assertEquals(asList("onNetworkSendLost [3, 40]", "onNetworkReceiveLost [bob, 12]", "onAudioLevelReceive [{bob=6}]",
                "onAudioLevelSend [4]", "onLeaveChannel [0]"), events);
    }

    /**
     * A send video loss of 100 on the default stream is replaced by the audio send loss 7, not by
     * the screen stream's 50, and rtt, never set here, is reported as 0. bob's receive loss of 100
     * becomes his audio loss 12, while dave, with no audio entry, keeps 100. carol, with audio but
     * no video, gets no event, since events.get(3) already belongs to the second report.
     */
    @Test
    public void lossRatesOf100AreReplacedByAudioLoss() {
        StatusReport report = new StatusReport();
        report.statusVideoSends.put("me_RongCloudRTC_video", bean("me", 100));
        report.statusVideoSends.put("me_screen_video", bean("me", 50));
        report.statusAudioSends.put("me_RongCloudRTC_audio", bean("me", 7));
        report.statusVideoRcvs.put("bob_RongCloudRTC_video", bean("bob", 100));
        report.statusVideoRcvs.put("dave_RongCloudRTC_video", bean("dave", 100));
        report.statusAudioRcvs.put("carol_RongCloudRTC_audio", bean("carol", 30));
        report.statusAudioRcvs.put("bob_RongCloudRTC_audio", bean("bob", 12));
        engine.onConnectionStats(report);
        assertEquals("onNetworkSendLost [7, 0]", events.get(0));
        assertEquals(new HashSet<>(asList("onNetworkReceiveLost [bob, 12]", "onNetworkReceiveLost [dave, 100]")),
                new HashSet<>(events.subList(1, 3)));
        // With no normal video stream in a report, the last send loss is sent again.
        report.statusVideoSends.remove("me_RongCloudRTC_video");
        report.statusVideoRcvs.clear();
        engine.onConnectionStats(report);
        assertEquals("onNetworkSendLost [7, 0]", events.get(3));
    }

    /**
     * erin joins after us with no streams, so she has type 2. Only her screen stream is reported
     * as published; the default ones are not. Her audio, published disabled, is reported muted
     * after the subscribe. The screen's state changes are then reported as video muted true and
     * then false.
     */
    @Test
    public void remoteEventsAfterTheJoinReachTheListener() {
        join();
        RongRTCRemoteUser erin = room.addRemoteUser("erin");
        idle();
        room.publishRemoteStream(erin, MediaType.VIDEO, "RongCloudRTC");
        RongRTCAVInputStream screen = room.publishRemoteStream(erin, MediaType.VIDEO, "screen");
        // Published disabled: the event runs after this.
        room.publishRemoteStream(erin, MediaType.AUDIO, "RongCloudRTC").setResourceState(ResourceState.DISABLED);
        // Runs the publish event for all three streams at once, with the audio stream already
        // disabled.
        idle();
        room.setRemoteStreamState(screen, ResourceState.DISABLED);
        idle();
        room.setRemoteStreamState(screen, ResourceState.NORMAL);
        idle();
        assertEquals(asList("onUserJoined [erin, 2, 2]", "onRemoteUserPublishStream [erin, erin_screen, screen]",
                "onUserMuteAudio [erin, true]", "onUserMuteVideo [erin, true]", "onUserMuteVideo [erin, false]"), events);
        assertEquals(erin.getRemoteAVStreams(), erin.getSubscribedStreams());
    }
}
