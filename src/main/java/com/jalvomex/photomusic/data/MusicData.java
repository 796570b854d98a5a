/*
 * Describes the chosen track by path, name and resource id.
 */
package com.jalvomex.photomusic.data;

public class MusicData {
	public String trackPath, trackName;
	// The raw resource of a default track, 0 for a song from the device.
	public int trackId;
}
