/*
 * Handles the end of the ffmpeg export started by SongActEdit.runExport. Success publishes the cut
 * file as the app's musicData, named after the selected song, sets the SD-card flag and returns
 * RESULT_OK. Failure either retries once or shows a toast.
 */
package com.jalvomex.photomusic.activity;

import android.app.Activity;
import android.widget.Toast;

import com.jalvomex.photomusic.MyApplication;
import com.jalvomex.photomusic.data.MusicData;
import com.jalvomex.photomusic.model.SongInfo;
import com.videolib.libffmpeg.FFmpegCallback;

public class FfmpegExportCallback implements FFmpegCallback {
    final SongActEdit act;

    public FfmpegExportCallback(SongActEdit act) {
        this.act = act;
    }

    @Override
    public void onSuccess(String output) {
        act.progressDialog.dismiss();
        MusicData data = new MusicData();
        data.trackPath = act.outputPath;
        // Reads the title at selectedIndex, so the selection must still point at the exported
        // song.
        data.trackName = ((SongInfo) act.songList.get(act.selectedIndex)).title;
        MyApplication.getInstance().musicData = data;
        SongActEdit.isFromSdCard = true;
        act.setResult(Activity.RESULT_OK);
        act.finish();
    }

    // A stream copy can fail on an mp3 ffmpeg can't cut without re-encoding; that is retried
    // once with forceTranscode.
    @Override
    public void onFailure(String output) {
        act.progressDialog.dismiss();
        String path = ((SongInfo) act.songList.get(act.selectedIndex)).path;
        // Any path containing .mp3 matches, ignoring case, such as Song.MP3. forceTranscode stays
        // true after the retry, so a second failure ends in the toast. Other formats never retry.
        if (!act.forceTranscode && path.toLowerCase().contains(".mp3")) {
            act.forceTranscode = true;
            SongActEdit.runExport(act, "temp");
        } else {
            Toast.makeText(act, "failed", Toast.LENGTH_SHORT).show();
        }
    }
}
