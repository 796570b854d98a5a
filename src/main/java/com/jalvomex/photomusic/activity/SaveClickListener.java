/*
 * Starts SongActEdit.runExport with temp, the same call that FfmpegExportCallback makes when it
 * retries.
 */
package com.jalvomex.photomusic.activity;

import android.view.View;

public class SaveClickListener implements View.OnClickListener {
    final SongActEdit act;

    public SaveClickListener(SongActEdit act) {
        this.act = act;
    }

    @Override
    public void onClick(View v) {
        SongActEdit.runExport(act, "temp");
    }
}
