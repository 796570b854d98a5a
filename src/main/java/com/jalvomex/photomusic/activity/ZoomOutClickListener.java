/*
 * Zooms the waveform out one step and resyncs the positions through
 * ZoomInClickListener.keepPositions.
 */
package com.jalvomex.photomusic.activity;

import android.view.View;

public class ZoomOutClickListener implements View.OnClickListener {
    final SongActEdit act;

    public ZoomOutClickListener(SongActEdit act) {
        this.act = act;
    }

    @Override
    public void onClick(View v) {
        act.waveformView.zoomOut();
        ZoomInClickListener.keepPositions(act);
    }
}
