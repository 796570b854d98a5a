/*
 * Receives the list index of a chosen song and an isFirst flag.
 */
package com.jalvomex.photomusic.util;

public interface SongSelectListener {
    void selectSong(int index, boolean isFirst);
}
