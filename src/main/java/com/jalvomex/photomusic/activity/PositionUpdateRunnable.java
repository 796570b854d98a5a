/*
 * Loops the preview over the selected range. While the player plays, it checks once a second and
 * jumps back to the range start once the position has passed the range end.
 */
package com.jalvomex.photomusic.activity;

import android.media.MediaPlayer;

import com.jalvomex.photomusic.view.RangeSeekBar;

public class PositionUpdateRunnable implements Runnable {
    final SongActEdit act;

    public PositionUpdateRunnable(SongActEdit act, SongActEdit edit) {
        this.act = act;
    }

    // Checks once a second while the preview plays; a pause ends the checks and the next
    // selectSong posts a new one.
    @Override
    public void run() {
        MediaPlayer player = SongActEdit.getPreviewPlayer(act);
        if (player == null || !player.isPlaying()) {
            return;
        }
        RangeSeekBar bar = SongActEdit.getRangeSeekBar(act);
        // Values are milliseconds, as seekTo takes them. Example: range 10000 to 20000 at position
        // 20500 seeks to 10000, so playback can overshoot the end by up to a second.
        if (player.getCurrentPosition() > (Integer) bar.getSelectedMaxValue()) {
            player.seekTo((Integer) bar.getSelectedMinValue());
        }
        act.handler.postDelayed(this, 1000);
    }
}
