/*
 * Ends SongActEdit's playback state when the media player reaches the end of its source.
 */
package com.jalvomex.photomusic.activity;

import android.media.MediaPlayer;

public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final SongActEdit act;

    public PlaybackCompletionListener(SongActEdit act) {
        this.act = act;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        act.stopPlayback();
    }
}
