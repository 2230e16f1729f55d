// Stand-in for the call host's video frame processor.
package io.rong.rongcall;

public interface ICallEngineVideoFrameListener {
    CallVideoFrame processVideoFrame(CallVideoFrame frame);
}
