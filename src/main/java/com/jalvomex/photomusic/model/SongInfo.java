/*
 * Plain holder for one song's id, title, path, display name and duration.
 */
package com.jalvomex.photomusic.model;

public class SongInfo {
    public long id;
    public String title, path, displayName;
    public long duration;
}
