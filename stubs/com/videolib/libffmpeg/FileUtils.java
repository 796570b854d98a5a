// Stand-in for the outside ffmpeg library's file helpers (no registry serves it): the app's folders
// on external storage, and durations read with Debian's `ffprobe`.
package com.videolib.libffmpeg;

import android.os.Environment;

import java.io.File;

public class FileUtils {
    public static File tempDirectory, outputDir, frameFile;

    static {
        File app = new File(Environment.getExternalStorageDirectory(), "PhotoMusic");
        tempDirectory = new File(app, "temp");
        outputDir = new File(app, "output");
        frameFile = new File(tempDirectory, "frame.png");
        tempDirectory.mkdirs();
        outputDir.mkdirs();
    }

    public static void deleteFile(File file) {
        file.delete();
    }

    // Milliseconds, 0 when ffprobe can't read the file
    public static int getDuration(String path) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "csv=p=0", path).redirectErrorStream(true).start();
            String output = new String(process.getInputStream().readAllBytes()).trim();
            process.waitFor();
            return (int) (Double.parseDouble(output) * 1000);
        } catch (Exception e) {
            return 0;
        }
    }
}
