package com.jalvomex.photomusic.activity;

import android.view.View;

import com.jalvomex.photomusic.view.WaveformView;

public class ZoomOutClickListener implements View.OnClickListener {
    final SongActEdit act;

    public ZoomOutClickListener(SongActEdit act) {
        this.act = act;
    }

    @Override
    public void onClick(View v) {
        WaveformView view = act.waveformView;
        view.zoomOut();
        act.startPosition = view.getStart();
        act.endPosition = view.getEnd();
        act.maxPos = view.maxPos();
        act.scrollOffset = view.getOffset();
        act.targetOffset = act.scrollOffset;
        act.updateLayout();
    }
}
