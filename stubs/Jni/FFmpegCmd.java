// Replacement for the ffmpeg library's native bridge: only keeps the last progress it was given.
package Jni;

public class FFmpegCmd {

    private static volatile float lastProgress;

    private FFmpegCmd() {
    }

    public static void onProgress(float progress) {
        lastProgress = progress;
    }

    public static float getLastProgress() {
        return lastProgress;
    }
}
