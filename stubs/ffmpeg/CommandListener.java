// Replacement for the ffmpeg library's callback: FFmpegRunner calls these on the main thread.
package ffmpeg;

public interface CommandListener {
    void onSuccess();

    void onProgress(float progress);

    void onFailure();
}
