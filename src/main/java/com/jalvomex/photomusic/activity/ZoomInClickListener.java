package com.jalvomex.photomusic.activity;

import android.view.View;

import com.jalvomex.photomusic.view.WaveformView;

/**
 * Zooms the waveform in one step, then reloads the markers, maximum position and offset from the
 * view so SongActEdit's pixel values match the new scale.
 */
public class ZoomInClickListener implements View.OnClickListener {
    final SongActEdit act;

    public ZoomInClickListener(SongActEdit act) {
        this.act = act;
    }

    @Override
    public void onClick(View v) {
        act.waveformView.zoomIn();
        keepPositions(act);
    }

    // The markers and the offset follow the view's new scale.
    static void keepPositions(SongActEdit act) {
        WaveformView view = act.waveformView;
        act.startPosition = view.getStart();
        act.endPosition = view.getEnd();
        act.maxPos = view.maxPos();
        act.scrollOffset = view.getOffset();
        // Making the target equal the current offset leaves no scroll pending toward a position
        // measured at the old scale.
        act.targetOffset = act.scrollOffset;
        act.updateLayout();
    }
}
