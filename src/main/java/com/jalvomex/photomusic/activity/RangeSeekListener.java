/*
 * Seeks the preview player to the new minimum whenever either thumb moves, so the preview restarts
 * from the range start. Changes are ignored while there is no player.
 */
package com.jalvomex.photomusic.activity;

import android.media.MediaPlayer;

import com.jalvomex.photomusic.view.RangeSeekBar;

public class RangeSeekListener implements RangeSeekBar.OnRangeSeekBarChangeListener<Integer> {
    final SongActEdit act;

    public RangeSeekListener(SongActEdit act, SongActEdit edit) {
        this.act = act;
    }

    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
        MediaPlayer player = SongActEdit.getPreviewPlayer(act);
        if (player != null) {
            player.seekTo(minValue);
        }
    }
}
