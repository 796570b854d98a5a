/*
 * A posted task that makes the start marker visible through SongActEdit and sets it fully opaque.
 */
package com.jalvomex.photomusic.activity;

public class StartMarkerRunnable implements Runnable {
    final SongActEdit act;

    public StartMarkerRunnable(SongActEdit act) {
        this.act = act;
    }

    @Override
    public void run() {
        SongActEdit.setStartMarkerVisible(act);
        act.startMarker.setAlpha(255);
    }
}
