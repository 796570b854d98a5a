/*
 * Overrides nothing, so it behaves exactly like PreviewPreparedListener under another name.
 */
package com.jalvomex.photomusic.activity;

// Starts the preview from the range's start, as PreviewPreparedListener does.
public class PreparedListener extends PreviewPreparedListener {
    public PreparedListener(SongActEdit act, SongActEdit edit) {
        super(act, edit);
    }
}
