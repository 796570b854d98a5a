package com.jalvomex.photomusic.activity;

import android.media.MediaPlayer;

public class PreparedListener implements MediaPlayer.OnPreparedListener {
    final SongActEdit act;

    public PreparedListener(SongActEdit act, SongActEdit edit) {
        this.act = act;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        player.seekTo((Integer) SongActEdit.getRangeSeekBar(act).getSelectedMinValue());
        player.start();
    }
}
