/*
 * While SongActEdit plays, moves playback 5 seconds ahead; when stopped, moves focus to the end
 * marker instead.
 */
package com.jalvomex.photomusic.activity;

import android.view.View;

public class FastForwardClickListener implements View.OnClickListener {
    final SongActEdit act;

    public FastForwardClickListener(SongActEdit act) {
        this.act = act;
    }

    @Override
    public void onClick(View v) {
        if (act.playing) {
            // Song time is the player's time plus playOffset; 5000 ms on, not past playEnd.
            int pos = Math.min(act.playbackPlayer.getCurrentPosition() + act.playOffset + 5000, act.playEnd);
            // Example: position 1000, offset 3000 and end 6000 give min(9000, 6000) = 6000, so the
            // player seeks to 3000.
            act.playbackPlayer.seekTo(pos - act.playOffset);
        } else {
            act.endMarker.requestFocus();
        }
    }
}
