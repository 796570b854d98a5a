/*
 * Turns seconds typed into SongActEdit's start or end field into a marker position in waveform
 * pixels, then redoes the layout.
 */
package com.jalvomex.photomusic.activity;

import android.text.Editable;
import android.text.TextWatcher;

public class TimeTextWatcher implements TextWatcher {
    final SongActEdit act;

    public TimeTextWatcher(SongActEdit act) {
        this.act = act;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    // Reads the focused field, not s: UpdateRunnable may be writing the other one. Text that is no
    // number is ignored.
    @Override
    public void afterTextChanged(Editable s) {
        boolean isStart = act.startText.hasFocus();
        // With neither field focused, the change came from code and is ignored, so only typing
        // moves a marker.
        if (!isStart && !act.endText.hasFocus()) {
            return;
        }
        int pos;
        try {
            // Example: "12.5" becomes 12500 ms, which the waveform converts to a pixel position.
            pos = act.waveformView.millisecsToPixels((int) (Double.parseDouble((isStart ? act.startText : act.endText).getText().toString()) * 1000.0d));
        } catch (NumberFormatException e) {
            return;
        }
        if (isStart) {
            act.startPosition = pos;
        } else {
            act.endPosition = pos;
        }
        act.updateLayout();
    }
}
