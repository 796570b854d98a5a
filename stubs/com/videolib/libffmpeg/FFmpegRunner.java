// Stand-in for the outside ffmpeg library's runner (no registry serves it): runs Debian's
// `ffmpeg` with the given arguments, put after "-y -nostdin" so ffmpeg never waits for an answer.
package com.videolib.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;

public class FFmpegRunner {

    public static FFmpegRunner getInstance(Context context) {
        return new FFmpegRunner();
    }

    // Runs on a worker thread and reports ffmpeg's output on the main thread; success is exit code 0.
    public void execute(String[] args, FFmpegCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String output;
            boolean ok;
            try {
                ArrayList<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-nostdin"));
                command.addAll(Arrays.asList(args));
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                output = new String(process.getInputStream().readAllBytes());
                ok = process.waitFor() == 0;
            } catch (Exception e) {
                output = e.toString();
                ok = false;
            }
            String result = output;
            boolean success = ok;
            main.post(() -> {
                if (success) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(result);
                }
            });
        }).start();
    }
}
