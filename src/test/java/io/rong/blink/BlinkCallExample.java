package io.rong.blink;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.engine.report.StatusBean;
import cn.rongcloud.rtc.engine.report.StatusReport;
import cn.rongcloud.rtc.room.RongRTCRoom;
import cn.rongcloud.rtc.stream.MediaType;
import cn.rongcloud.rtc.user.RongRTCRemoteUser;

import io.rong.rongcall.ICallEngineListener;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the call host's part once: bob, with a default audio and video stream and a "screen" video
 * stream, is in the room; BlinkEngine joins it, gets one stats report and leaves. Every listener
 * event is printed, one a line. Run: mvn -q test -Dtest=BlinkCallExample
 */
@RunWith(RobolectricTestRunner.class)
public class BlinkCallExample {
    /** A host callback of the given type that hands each call, as "name [args]", to the sink. */
    static <T> T recorder(Class<T> type, Consumer<String> sink) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            sink.accept(method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
            return null;
        }));
    }

    /** The far side: one stats report, with bob's audio level, to the room's listeners. */
    static void reportStats(RongRTCRoom room) {
        StatusReport report = new StatusReport();
        report.rtt = 40;
        report.statusVideoSends.put("me_RongCloudRTC_video", bean("me", 3.7));
        report.statusVideoRcvs.put("bob_RongCloudRTC_video", bean("bob", 12));
        HashMap<String, String> levels = new HashMap<>();
        levels.put("bob", "6");
        room.reportStatus(report, levels, "4");
    }

    static StatusBean bean(String uid, double packetLostRate) {
        StatusBean bean = new StatusBean();
        bean.uid = uid;
        bean.packetLostRate = packetLostRate;
        return bean;
    }

    @Test
    public void call() {
        RongRTCRoom room = RongRTCEngine.getInstance().getRoom("example-room");
        RongRTCRemoteUser bob = room.addRemoteUser("bob");
        room.publishRemoteStream(bob, MediaType.AUDIO, "RongCloudRTC");
        room.publishRemoteStream(bob, MediaType.VIDEO, "RongCloudRTC");
        room.publishRemoteStream(bob, MediaType.VIDEO, "screen");

        Context context = RuntimeEnvironment.getApplication();
        BlinkEngine engine = new BlinkEngine();
        engine.create(context, "key", recorder(ICallEngineListener.class, System.out::println));
        engine.setupLocalVideo(engine.createRendererView(context));
        engine.setupRemoteVideo(engine.createRendererView(context), "bob");
        engine.joinChannel("key", "example-room", null, null);
        shadowOf(getMainLooper()).idle();

        reportStats(room);

        engine.leaveChannel(0);
        shadowOf(getMainLooper()).idle();
    }
}
