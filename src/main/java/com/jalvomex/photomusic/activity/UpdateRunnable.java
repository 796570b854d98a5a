/*
 * Polls every 100 ms and writes the start and end marker positions into their fields as formatted
 * times when they change, but never into a field that has focus. The last positions remember what
 * was written; a focused field's update waits until focus leaves.
 */
package com.jalvomex.photomusic.activity;

public class UpdateRunnable implements Runnable {
    final SongActEdit act;

    public UpdateRunnable(SongActEdit act) {
        this.act = act;
    }

    @Override
    public void run() {
        if (act.startPosition != act.lastStartPosition && !act.startText.hasFocus()) {
            act.startText.setText(SongActEdit.getFormattedTime(act, act.startPosition));
            act.lastStartPosition = act.startPosition;
        }
        if (act.endPosition != act.lastEndPosition && !act.endText.hasFocus()) {
            act.endText.setText(SongActEdit.getFormattedTime(act, act.endPosition));
            act.lastEndPosition = act.endPosition;
        }
        act.handler.postDelayed(this, 100);
    }
}
