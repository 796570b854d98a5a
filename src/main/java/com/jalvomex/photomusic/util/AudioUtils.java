/*
 * Reads one metadata field of an audio file per call, using a new MediaMetadataRetriever that is
 * released on every path.
 */
package com.jalvomex.photomusic.util;

import android.media.MediaMetadataRetriever;

import java.io.IOException;

public class AudioUtils {

    // One metadata field of the file, null when the file can't be read or has no such field
    static String extract(String path, int key) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.extractMetadata(key);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
            }
        }
    }

    public static long getDuration(String path) {
        String duration = extract(path, MediaMetadataRetriever.METADATA_KEY_DURATION);
        // METADATA_KEY_DURATION is in milliseconds; an unknown duration gives 0.
        return duration == null ? 0 : Long.parseLong(duration);
    }
}
