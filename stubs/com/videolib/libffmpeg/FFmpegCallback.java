// Stand-in for the outside ffmpeg library's callback type (no registry serves that library).
package com.videolib.libffmpeg;

public interface FFmpegCallback {
    void onSuccess(String output);

    void onFailure(String output);
}
