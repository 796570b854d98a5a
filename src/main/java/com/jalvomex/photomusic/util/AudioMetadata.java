/*
 * Gives a track's title from its metadata, falling back to the file name, so "/x/song.mp3" with no
 * title tag gives "song.mp3".
 */
package com.jalvomex.photomusic.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import java.io.File;

public class AudioMetadata {
    public String title;

    public AudioMetadata(Context context, String path) {
        title = AudioUtils.extract(path, MediaMetadataRetriever.METADATA_KEY_TITLE);
        if (title == null) {
            title = new File(path).getName();
        }
    }
}
