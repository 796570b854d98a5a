/*
 * Once the preview player is prepared, seeks to the range seek bar's selected minimum in
 * milliseconds and starts playing from there.
 */
package com.jalvomex.photomusic.activity;

import android.media.MediaPlayer;

public class PreviewPreparedListener implements MediaPlayer.OnPreparedListener {
    final SongActEdit act;

    public PreviewPreparedListener(SongActEdit act, SongActEdit edit) {
        this.act = act;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        player.seekTo((Integer) SongActEdit.getRangeSeekBar(act).getSelectedMinValue());
        player.start();
    }
}
