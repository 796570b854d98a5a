/*
 * Runs SongActEdit.loadSongs off the main thread. On the main thread it then stores the list,
 * builds the song list view and selects the first song.
 */
package com.jalvomex.photomusic.activity;

import android.os.AsyncTask;

import java.util.ArrayList;

public class LoadSongsTask extends AsyncTask<Void, Void, ArrayList> {
    final SongActEdit act;

    public LoadSongsTask(SongActEdit act) {
        this.act = act;
    }

    @Override
    protected ArrayList doInBackground(Void... voids) {
        return SongActEdit.loadSongs(act);
    }

    @Override
    protected void onPostExecute(ArrayList songs) {
        act.songList = songs;
        SongActEdit.setupSongList(act);
        // With an empty list, nothing is selected.
        if (songs.size() > 0) {
            act.selectSong(0, true);
        }
    }
}
