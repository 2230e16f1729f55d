// Stand-in for the RTC SDK's camera frame: it carries a texture id or byte data, and its capture
// data type is true for a texture frame.
package cn.rongcloud.rtc.events;

public class RTCVideoFrame {
    private boolean textureFrame;
    private int textureId;
    private byte[] data;
    private long timestamp;
    private int rotation;
    private int width;
    private int height;

    public boolean getCurrentCaptureDataType() {
        return textureFrame;
    }

    public int getTextureId() {
        return textureId;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
        textureFrame = true;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
        textureFrame = false;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
