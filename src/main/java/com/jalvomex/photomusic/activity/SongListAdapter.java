/*
 * A search-filtered list of SongInfo entries, with each row built in code from a title and an
 * mm:ss length. filterSongs rebuilds the shown index list by matching titles and refreshes the
 * view. Rows map back to songs through shown, and a tap reports the song's full-list index to the
 * SongSelectListener with true.
 */
package com.jalvomex.photomusic.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvomex.photomusic.model.SongInfo;
import com.jalvomex.photomusic.util.SongSelectListener;

import java.util.ArrayList;

public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.Holder> {
    final Context context;
    final ArrayList songs;
    final SongSelectListener listener;
    // Indexes into songs of the rows shown, so a tap hands over the song's index in the full list.
    final ArrayList<Integer> shown = new ArrayList<>();

    public SongListAdapter(Context context, Activity activity, ArrayList songs, SongSelectListener listener) {
        this.context = context;
        this.songs = songs;
        this.listener = listener;
        // Every title contains the empty filter, so all songs are shown at first.
        filterSongs(this, "");
    }

    static void filterSongs(SongListAdapter adapter, String text) {
        // The match ignores case and may fall anywhere in the title. Example: "lo" matches both
        // "Hello" and "LOVE".
        String part = text.toLowerCase();
        adapter.shown.clear();
        for (int i = 0; i < adapter.songs.size(); i++) {
            if (((SongInfo) adapter.songs.get(i)).title.toLowerCase().contains(part)) {
                adapter.shown.add(i);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        // Padding of 12 dp in pixels. Example: at density 2 this is 24 px on each side.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        // Zero width with weight 1 lets the title take the remaining width, while the length keeps
        // its own size at the end of the row.
        row.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView length = new TextView(context);
        row.addView(length);
        return new Holder(row, title, length);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The listener is set again on every bind, so a recycled row reports its current song, not
        // an earlier one.
        final int index = shown.get(position);
        SongInfo song = (SongInfo) songs.get(index);
        // Duration is in milliseconds. Example: 185000 becomes 185 s and shows as 03:05. Minutes
        // are not capped, so 3725 s shows as 62:05.
        long seconds = song.duration / 1000;
        holder.title.setText(song.title);
        holder.length.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
        holder.itemView.setOnClickListener(v -> {
            listener.selectSong(index, true);
        });
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title, length;

        Holder(LinearLayout row, TextView title, TextView length) {
            super(row);
            this.title = title;
            this.length = length;
        }
    }
}
