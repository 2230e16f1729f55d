package io.rong.blink;

/**
 * Splits the uid given to setupRemoteVideo: a plain user id names that user's default stream (tag
 * "RongCloudRTC"); "&lt;userId&gt;_&lt;tag&gt;", a stream's mediaId, names the stream of that tag.
 */
public class Utils {
    private static final String DEFAULT_TAG = "RongCloudRTC";

    public static String parseUserId(String uid) {
        int split = uid.lastIndexOf('_');
        return split < 0 ? uid : uid.substring(0, split);
    }

    public static String parseTag(String uid) {
        int split = uid.lastIndexOf('_');
        return split < 0 ? DEFAULT_TAG : uid.substring(split + 1);
    }
}
