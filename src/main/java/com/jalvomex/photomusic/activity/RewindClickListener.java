/*
 * While SongActEdit plays, moves playback 5 seconds back; when stopped, moves focus to the start
 * marker instead.
 */
package com.jalvomex.photomusic.activity;

import android.view.View;

public class RewindClickListener implements View.OnClickListener {
    final SongActEdit act;

    public RewindClickListener(SongActEdit act) {
        this.act = act;
    }

    @Override
    public void onClick(View v) {
        if (act.playing) {
            // Song time is the player's time plus playOffset; 5000 ms back, not before playStart.
            int pos = Math.max(act.playbackPlayer.getCurrentPosition() + act.playOffset - 5000, act.playStart);
            // Example: position 2000, offset 3000 and start 4000 give max(0, 4000) = 4000, so the
            // player seeks to 1000.
            act.playbackPlayer.seekTo(pos - act.playOffset);
        } else {
            act.startMarker.requestFocus();
        }
    }
}
