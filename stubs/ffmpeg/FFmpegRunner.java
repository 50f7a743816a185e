// Replacement for the ffmpeg library's runner: runs the system's ffmpeg program (found on PATH) with the given arguments.
package ffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpegRunner {

    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private FFmpegRunner() {
    }

    /**
     * Runs {@code ffmpeg args...} on a background thread. Each {@code time=} ffmpeg prints is reported
     * through onProgress as a fraction of {@code duration} (ms), or as seconds done when duration is 0;
     * then onSuccess on exit code 0, otherwise onFailure. Every callback is posted to the main thread.
     */
    public static void execute(String[] args, final long duration, final CommandListener listener) {
        final List<String> command = new ArrayList<>();
        if (args.length == 0 || !"ffmpeg".equals(args[0])) {
            command.add("ffmpeg");
        }
        command.addAll(Arrays.asList(args));
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    process.getOutputStream().close();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    // ffmpeg ends its status lines with '\r', which readLine also splits on.
                    while ((line = reader.readLine()) != null) {
                        Matcher m = TIME.matcher(line);
                        if (m.find()) {
                            float seconds = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                                    + Float.parseFloat(m.group(3));
                            final float progress = duration > 0 ? Math.min(1f, seconds * 1000f / duration) : seconds;
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(progress);
                                }
                            });
                        }
                    }
                    ok = process.waitFor() == 0;
                } catch (IOException | InterruptedException e) {
                    // ok stays false: ffmpeg could not be run to its end.
                }
                final boolean success = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onSuccess();
                        } else {
                            listener.onFailure();
                        }
                    }
                });
            }
        }).start();
    }
}
