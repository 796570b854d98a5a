/*
 * A posted task that recomputes SongActEdit's layout through updateLayout.
 */
package com.jalvomex.photomusic.activity;

public class ScrollRunnable implements Runnable {
    final SongActEdit act;

    public ScrollRunnable(SongActEdit act) {
        this.act = act;
    }

    @Override
    public void run() {
        act.updateLayout();
    }
}
