/*
 * A posted task that makes the end marker visible through SongActEdit and sets it fully opaque.
 */
package com.jalvomex.photomusic.activity;

public class EndMarkerRunnable implements Runnable {
    final SongActEdit act;

    public EndMarkerRunnable(SongActEdit act) {
        this.act = act;
    }

    @Override
    public void run() {
        SongActEdit.setEndMarkerVisible(act);
        act.endMarker.setAlpha(255);
    }
}
