/*
 * Toggles SongActEdit's recording flag on each tap; nothing is started or stopped here.
 */
package com.jalvomex.photomusic.activity;

import android.view.View;

public class RecordClickListener implements View.OnClickListener {
    final SongActEdit act;

    public RecordClickListener(SongActEdit act) {
        this.act = act;
    }

    @Override
    public void onClick(View v) {
        act.recording = !act.recording;
    }
}
