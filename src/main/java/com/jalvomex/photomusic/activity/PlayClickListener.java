/*
 * Starts SongActEdit's playback from startPosition, the start marker's position.
 */
package com.jalvomex.photomusic.activity;

import android.view.View;

public class PlayClickListener implements View.OnClickListener {
    final SongActEdit act;

    public PlayClickListener(SongActEdit act) {
        this.act = act;
    }

    @Override
    public void onClick(View v) {
        act.startPlayback(act.startPosition);
    }
}
