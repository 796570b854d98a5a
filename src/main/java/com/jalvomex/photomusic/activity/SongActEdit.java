/*
 * Lists the device's music from the MediaStore, previews a chosen song, and lets the user pick a
 * time range with a range seek bar. That range is cut into an mp3 by ffmpeg in
 * FileUtils.outputDir. The same activity also hosts a waveform editor. There, start and end
 * markers, the scroll offset and maxPos are all waveform pixels. updateLayout eases scrollOffset
 * toward targetOffset, moves the playhead and places the markers, and is called from touch, fling,
 * marker and draw callbacks. Two MediaPlayers are kept apart: previewPlayer serves the song list
 * and range seek bar, while playbackPlayer is driven by startPlayback and stopPlayback over
 * millisecond bounds playStart and playEnd.
 */
package com.jalvomex.photomusic.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.audio.soundfile.SoundFile;
import com.google.android.gms.ads.AdView;
import com.videolib.libffmpeg.FFmpegRunner;
import com.videolib.libffmpeg.FileUtils;
import com.jalvomex.photomusic.MyApplication;
import com.jalvomex.photomusic.model.SongInfo;
import com.jalvomex.photomusic.util.AdsUtils;
import com.jalvomex.photomusic.util.AudioMetadata;
import com.jalvomex.photomusic.util.AudioUtils;
import com.jalvomex.photomusic.util.SongSelectListener;
import com.jalvomex.photomusic.view.MarkerListener;
import com.jalvomex.photomusic.view.MarkerView;
import com.jalvomex.photomusic.view.RangeSeekBar;
import com.jalvomex.photomusic.view.WaveformListener;
import com.jalvomex.photomusic.view.WaveformView;
import com.jalvomex.shicago.europa.outside.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

public class SongActEdit extends AppCompatActivity implements SearchView.OnQueryTextListener, View.OnClickListener, SongSelectListener, MarkerListener, WaveformListener {

    public static boolean sAlive = false;
    public static boolean isFromSdCard;
    /**
     * SongInfo entries from loadSongs; indexed by selectedIndex in selectSong, exportClip and
     * onClick, and handed to the list adapter.
     */
    ArrayList songList;
    SongListAdapter songAdapter;
    RecyclerView songListView;
    ImageView playIcon;
    TextView songNameText;
    private ImageView nextIcon;
    private ImageView previousIcon;

    /**
     * Player for waveform playback; startPlayback does nothing while this is null.
     */
    MediaPlayer playbackPlayer;
    /**
     * Player for the song-list preview; selectSong creates it and drops the old one on a new
     * selection, and onDestroy releases it.
     */
    MediaPlayer previewPlayer = null;
    /**
     * Set by onPause when it halts a running preview, so the next play tap reselects the song with
     * isFirst true.
     */
    private boolean paused = false;
    boolean previewing = false;
    /**
     * Index into songList of the current song; kept within the list by selectSong and the next and
     * previous buttons.
     */
    int selectedIndex;

    RangeSeekBar rangeSeekBar;

    private AdsUtils adsUtils;

    Handler handler;

    private ImageButton fastForwardButton;
    private View.OnClickListener fastForwardListener = new FastForwardClickListener(this);

    private ImageButton rewindButton;
    private View.OnClickListener rewindClickListener = new RewindClickListener(this);

    private SearchView searchView;
    private Toolbar toolbar;

    private TextView addMusicText;

    private AdView adView;
    ProgressDialog progressDialog;

    private FFmpegRunner ffmpegRunner;
    boolean converted;

    private SoundFile soundFile;
    WaveformView waveformView;
    MarkerView startMarker;
    MarkerView endMarker;
    private ImageButton playButton;

    private float density;
    /**
     * These four pixel offsets are set from screen density in onCreate and position the marker
     * views in updateLayout.
     */
    private int startMarkerOffset;
    private int endMarkerOffset;
    private int startMarkerTop;
    private int markerBottomOffset;
    /**
     * Cleared by updateLayout when a marker scrolls fully off the left edge; setStartMarkerVisible
     * and setEndMarkerVisible set them true again.
     */
    boolean startMarkerVisible;
    boolean endMarkerVisible;

    TextView startText;
    TextView endText;

    ImageButton zoomInButton;
    ImageButton zoomOutButton;

    /**
     * Snapshot taken when a touch begins: finger x, scroll offset, marker positions and start
     * time, used to compute moves and detect taps.
     */
    private float dragStartX;
    private int startDragOffset;
    private int endPositionAtDrag;
    private int startPositionAtDrag;
    private long dragStartTime;

    long loadTime;
    private boolean dragging;
    boolean fileLoaded;
    private boolean scrubbing;
    /**
     * Fling speed consumed by updateLayout, which scrolls by a thirtieth of it per call and decays
     * it by 80 toward zero.
     */
    private int flingVelocity;
    private int waveformWidth;
    private String tempFilePath;
    private Uri tempUri;

    boolean playing;
    /**
     * Milliseconds to add to the player's position to get the song position; it equals playStart
     * when only a byte window of the file is loaded, else 0.
     */
    int playOffset;
    int playStart;
    int playEnd;

    /**
     * maxPos is the last waveform pixel and stays 0 until a sound file is set. scrollOffset is the
     * pixel at the view's left edge, and targetOffset is where scrolling eases to. startPosition
     * and endPosition are the marker pixels.
     */
    int maxPos;
    int scrollOffset;
    int targetOffset;
    int startPosition;
    int endPosition;
    int lastStartPosition;
    int lastEndPosition;

    String emptyLabel = "";

    boolean recording = false;
    boolean forceTranscode = false;

    /**
     * When false, startPlayback keeps the player's current data source and seeks to playStart
     * instead of loading a byte window.
     */
    private boolean subsetPlayable;

    SongInfo selectedSong;
    File audioFile;

    /**
     * Absolute path of the file most recently passed to ffmpeg by exportClip.
     */
    String outputPath = null;
    private boolean converting = false;

    String currentPath = "record";
    private View.OnClickListener recordClickListener = new RecordClickListener(this);
    private View.OnClickListener saveClickListener = new SaveClickListener(this);
    private View.OnClickListener playClickListener = new PlayClickListener(this);

    /**
     * Length in whole seconds of the last export request.
     */
    int clipDuration;

    private TextWatcher timeTextWatcher = new TimeTextWatcher(this);
    Runnable updateRunnable = new UpdateRunnable(this);

    private View.OnClickListener zoomInListener = new ZoomInClickListener(this);
    private View.OnClickListener zoomOutListener = new ZoomOutClickListener(this);

    // Reads all music entries with a file path from the MediaStore, sorted by title
    static ArrayList loadSongs(SongActEdit edit) {
        ArrayList list = new ArrayList<>();
        Cursor cursor = edit.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "title", "_data", "_display_name", "duration"}, "is_music != 0", null, "title ASC");
        int idColumn = cursor.getColumnIndex("_id");
        int titleColumn = cursor.getColumnIndex("title");
        int displayNameColumn = cursor.getColumnIndex("_display_name");
        int dataColumn = cursor.getColumnIndex("_data");
        int durationColumn = cursor.getColumnIndex("duration");
        // TextUtils.isEmpty is true for both null and empty strings, so rows without a file path
        // are left out.
        while (cursor.moveToNext()) {
            String path = cursor.getString(dataColumn);
            if (!TextUtils.isEmpty(path)) {
                SongInfo song = new SongInfo();
                song.id = cursor.getLong(idColumn);
                song.title = cursor.getString(titleColumn);
                song.path = path;
                song.duration = cursor.getLong(durationColumn);
                song.displayName = cursor.getString(displayNameColumn);
                list.add(song);
            }
        }
        // The list keeps only values copied out of the cursor, so closing it here loses nothing.
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Binds songList to a vertical RecyclerView; songList must already be filled, since the
     * adapter is built from it.
     */
    static void setupSongList(SongActEdit edit) {
        edit.songAdapter = new SongListAdapter(edit, edit, edit.songList, edit);
        edit.songListView.setLayoutManager(new LinearLayoutManager(edit.getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        edit.songListView.setItemAnimator(new DefaultItemAnimator());
        edit.songListView.setAdapter(edit.songAdapter);
    }

    /**
     * Points audioFile at currentPath and resets the range seek bar to span the whole track, 0 to
     * its duration in ms, with both thumbs at the ends. parseInt throws if that duration does not
     * fit in an int.
     */
    static void loadAudioFile(SongActEdit edit) {
        edit.audioFile = new File(edit.currentPath);
        AudioMetadata metadata = new AudioMetadata(edit, edit.currentPath);
        edit.rangeSeekBar.setRangeValues(0, Integer.parseInt(String.valueOf(AudioUtils.getDuration(edit.currentPath))));
        edit.rangeSeekBar.setSelectedMinValue(0);
        edit.rangeSeekBar.setSelectedMaxValue(Integer.parseInt(String.valueOf(AudioUtils.getDuration(edit.currentPath))));
        edit.loadTime = System.currentTimeMillis();
        edit.fileLoaded = true;
        edit.songNameText.setText(metadata.title);
    }

    static boolean setStartMarkerVisible(SongActEdit edit) {
        edit.startMarkerVisible = true;
        return true;
    }

    static boolean setEndMarkerVisible(SongActEdit edit) {
        edit.endMarkerVisible = true;
        return true;
    }

    /**
     * Only the reference is cleared; the player itself is not stopped or released here.
     */
    static MediaPlayer clearPreviewPlayer(SongActEdit edit) {
        edit.previewPlayer = null;
        return null;
    }

    /**
     * Lets other classes in the package start an export through the private exportClip.
     */
    static void runExport(SongActEdit edit, String name) {
        edit.exportClip(name);
    }

    // Registers the file in the MediaStore, updating the entry if one already exists for the path
    static boolean addToMediaStore(Context context, String path, String title) {
        // Returns false only when no file exists at path; both the update and insert branches
        // return true.
        boolean added;
        if (!new File(path).exists()) {
            added = false;
        } else {
            ContentValues values = new ContentValues();
            values.put("mime_type", "audio/*");
            values.put("title", title);
            values.put("artist", "Artist");
            values.put("album", "Album");
            values.put("is_music", true);
            values.put("_data", path);
            values.put("duration", FileUtils.getDuration(path));
            ContentResolver contentResolver = context.getContentResolver();
            // Looks for an existing row with the same _data path. If found, that row is updated in
            // place, so repeated exports do not add duplicates.
            Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data = ?",
                    new String[]{path}, null);
            if (cursor != null && cursor.getCount() > 0) {
                contentResolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, "_data = ?",
                        new String[]{path});
                cursor.close();
                added = true;
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                // The new row's content URI from insert is sent with a media-scanner broadcast.
                context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                        contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)));
                added = true;
            }
        }
        return added;
    }

    /**
     * Short-circuits to false when the parent directory or the source is missing, otherwise
     * reports the result of renameTo.
     */
    static boolean renameFile(File source, File target) {
        return source.getParentFile().exists() && source.exists() && source.renameTo(target);
    }

    static String getFormattedTime(SongActEdit edit, int pixels) {
        return edit.formatTime(pixels);
    }

    static boolean setConverted(SongActEdit edit) {
        edit.converted = true;
        return true;
    }

    /**
     * Keeps the zoom buttons' enabled state in step with the waveform's current zoom limits.
     */
    static void updateZoomButtons(SongActEdit edit) {
        edit.zoomInButton.setEnabled(edit.waveformView.canZoomIn());
        edit.zoomOutButton.setEnabled(edit.waveformView.canZoomOut());
    }

    private boolean hasSongs(){
        return songList != null && songList.size()>0;
    }

    // Cuts the selected range of the current song into an mp3 with ffmpeg, copying the stream for mp3 sources
    private void exportClip(String name){
        // For example name "temp" gives temp1.mp3 in FileUtils.outputDir; the directory is created
        // if needed.
        String baseName = name  + "1";
        FileUtils.outputDir.mkdirs();
        File f = new File(FileUtils.outputDir, baseName + ".mp3");

        // An earlier file of the same name is removed first so the new export takes its place.
        if (f.exists()) {
            FileUtils.deleteFile(f);
        }

        outputPath = f.getAbsolutePath();
        int min = (Integer) rangeSeekBar.getSelectedMinValue();
        int max = (Integer) rangeSeekBar.getSelectedMaxValue();
        // Seek bar values are ms, truncated to whole seconds. For example min 1500 and max 9800
        // give start 1 and duration 8300/1000 = 8. A range under one second gives 0 and falls to
        // the failure toast.
        int startSeconds = min/1000;
        int durationInSeconds = (max - min)/1000;
        clipDuration = durationInSeconds;
        // The source is taken from songList at selectedIndex, not from currentPath.
        String songPath=((SongInfo)this.songList.get(this.selectedIndex)).path;
        if(durationInSeconds > 0){

            String[] command;
            // An mp3 source, detected by ".mp3" anywhere in the lowercased path, is stream-copied:
            // "-map 0:a" keeps only audio streams and "-c copy" skips re-encoding. Other sources,
            // or forceTranscode, let ffmpeg encode to match the .mp3 output name.
            if (songPath.toLowerCase().contains(".mp3") && !forceTranscode) {
                command = new String[]{"-i", songPath, "-ss", startSeconds+"", "-t", String.valueOf(durationInSeconds), "-map", "0:a", "-c", "copy", this.outputPath};
            }else{
                command = new String[]{"-i", songPath, "-ss", startSeconds + "", "-t", String.valueOf(durationInSeconds), outputPath};
            }
            // A non-cancelable spinner blocks the screen during the export; the catch below
            // dismisses it when execute throws.
            progressDialog = new ProgressDialog(SongActEdit.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle(" ");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            try {
                // FfmpegExportCallback receives the outcome of the ffmpeg run for this command.
                this.ffmpegRunner.execute(command, new FfmpegExportCallback(this));
                return;
            } catch (Exception e) {
                this.progressDialog.dismiss();
                Toast.makeText(this, "failed", Toast.LENGTH_SHORT).show();
                return;
            }
        }else{
            Toast.makeText(this, "failed",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search action's view sends its query text to this activity's listener methods.
        getMenuInflater().inflate(R.menu.seach_view, menu);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        this.searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filtering is skipped until the song list adapter exists.
        if (this.songAdapter != null) {
            SongListAdapter.filterSongs(this.songAdapter, newText);
        }
        return false;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }


    /**
     * Sets up state, then views, then density-based marker offsets, then the waveform and markers.
     * It then starts loading songs and the periodic update runnable.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.tempFilePath = null;
        this.tempUri = null;
        this.playbackPlayer = null;
        this.playing = false;
        this.soundFile = null;
        this.scrubbing = false;
        this.handler = new Handler();
        setContentView(R.layout.act_mus_add);
        this.adView = (AdView) findViewById(R.id.adView);
        this.adsUtils = new AdsUtils(this);
        this.adsUtils.loadBanner(this.adView);
        this.songListView = (RecyclerView) findViewById(R.id.rvMusicList);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.density = displayMetrics.density;
        // Dp values scaled to pixels; at density 2.0 the start marker offset is 92 px and the end
        // offset 96 px.
        this.startMarkerOffset = (int) (46.0f * this.density);
        this.endMarkerOffset = (int) (48.0f * this.density);
        this.startMarkerTop = (int) (this.density * 10.0f);
        this.markerBottomOffset = (int) (this.density * 10.0f);
        this.startText = (TextView) findViewById(R.id.starttext);
        this.startText.addTextChangedListener(this.timeTextWatcher);
        this.endText = (TextView) findViewById(R.id.endtext);
        this.endText.addTextChangedListener(this.timeTextWatcher);
        this.playButton = (ImageButton) findViewById(R.id.play);
        this.playButton.setOnClickListener(this.playClickListener);
        this.addMusicText = (TextView) findViewById(R.id.tv_add_music);
        this.addMusicText.setOnClickListener(this);
        this.rangeSeekBar = (RangeSeekBar) findViewById(R.id.rangeSeekbar);
        this.ffmpegRunner = FFmpegRunner.getInstance(getApplicationContext());
        this.playIcon = (ImageView) findViewById(R.id.iv_play);
        this.playIcon.setOnClickListener(this);
        this.songNameText = (TextView) findViewById(R.id.tv_name_song);
        this.nextIcon = (ImageView) findViewById(R.id.iv_next);
        this.nextIcon.setOnClickListener(this);
        this.previousIcon = (ImageView) findViewById(R.id.iv_previous);
        this.previousIcon.setOnClickListener(this);
        this.rewindButton = (ImageButton) findViewById(R.id.rew);
        this.rewindButton.setOnClickListener(this.rewindClickListener);
        this.fastForwardButton = (ImageButton) findViewById(R.id.ffwd);
        this.fastForwardButton.setOnClickListener(this.fastForwardListener);
        // playing was just cleared, so this shows the play icon.
        updatePlayButton();

        this.waveformView = (WaveformView) findViewById(R.id.waveform);
        this.waveformView.setListener(this);
        this.maxPos = 0;
        // -1 marks that no marker position has been recorded yet.
        this.lastStartPosition = -1;
        this.lastEndPosition = -1;
        if (this.soundFile != null) {
            this.waveformView.setSoundFile(this.soundFile);
            this.waveformView.zoomCache = null;
            this.waveformView.density = this.density;
            this.waveformView.textPaint.setTextSize((int) (this.density * 12.0f));
            this.waveformView.invalidate();
            this.maxPos = this.waveformView.maxPos();
        }
        this.startMarker = (MarkerView) findViewById(R.id.startmarker);
        this.startMarker.setListener(this);
        this.startMarker.setAlpha(255);
        this.startMarker.setFocusable(true);
        this.startMarker.setFocusableInTouchMode(true);
        this.startMarkerVisible = true;
        this.endMarker = (MarkerView) findViewById(R.id.endmarker);
        this.endMarker.setListener(this);
        this.endMarker.setAlpha(255);
        this.endMarker.setFocusable(true);
        this.endMarker.setFocusableInTouchMode(true);
        this.endMarkerVisible = true;
        updateLayout();
        // The toolbar must be installed as the action bar before getSupportActionBar is used
        // below, or that call returns null.
        setSupportActionBar(toolbar);
        new LoadSongsTask(this).execute();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // First run of updateRunnable, 100 ms after creation.
        this.handler.postDelayed(this.updateRunnable, 100);
        MyApplication.screenId = 6;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    protected void onDestroy() {
        if(this.adView != null){
            this.adView.destroy();
        }
        // Playback is stopped only if running; the reference is then cleared either way.
        if (this.playbackPlayer != null && this.playbackPlayer.isPlaying()) {
            this.playbackPlayer.stop();
        }
        this.playbackPlayer = null;
        if (this.previewPlayer != null) {
            this.previewPlayer.release();
            this.previewPlayer = null;
        }
        // Passing null removes every pending runnable and message, so none of the posted runnables
        // runs after destruction.
        this.handler.removeCallbacksAndMessages(null);
        // The temp file is deleted from disk and its MediaStore row removed through tempUri;
        // either failure is reported with delete_tmp_error.
        if (this.tempFilePath != null) {
            try {
                if (!new File(this.tempFilePath).delete()) {
                    showError(new Exception(), R.string.delete_tmp_error);
                }
                getContentResolver().delete(this.tempUri, null, null);
            } catch (Exception e) {
                showError(e, R.string.delete_tmp_error);
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Space starts playback from the start marker, or stops it if playing.
            case KeyEvent.KEYCODE_SPACE:
                startPlayback(this.startPosition);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final void waveformDraw() {
        this.waveformWidth = this.waveformView.getMeasuredWidth();
        if (this.targetOffset != this.scrollOffset && !this.scrubbing) {
            updateLayout();
        } else if (this.playing) {
            updateLayout();
        } else if (this.flingVelocity != 0) {
            updateLayout();
        }
    }

    @Override
    public final void waveformTouchStart(float x) {
        this.dragging = true;
        this.dragStartX = x;
        this.startDragOffset = this.scrollOffset;
        this.flingVelocity = 0;
        this.dragStartTime = System.currentTimeMillis();
    }

    @Override
    public final void waveformTouchMove(float x) {
        // Dragging left scrolls right. For example offset 100, start x 300 and current x 250 give
        // 150, then clamped to 0..maxPos.
        this.scrollOffset = clampPosition((int) (this.startDragOffset + (this.dragStartX - x)));
        updateLayout();
    }

    @Override
    public final void waveformTouchEnd() {
        this.dragging = false;
        this.targetOffset = this.scrollOffset;
        // A short tap seeks while playing, otherwise starts playback at the tapped position
        if (System.currentTimeMillis() - this.dragStartTime < 300) {
            if (this.playing) {
                // Tap x plus scrollOffset is the waveform pixel under the finger, converted to ms.
                int playOffset = this.waveformView.pixelsToMillisecs((int) (this.dragStartX + this.scrollOffset));
                if (playOffset < this.playStart || playOffset >= this.playEnd) {
                    stopPlayback();
                    return;
                } else {
                    // The player's time is relative to the loaded window, so playOffset is
                    // subtracted. With a window from 12000 ms, a tap at 15000 ms seeks to 3000.
                    this.playbackPlayer.seekTo(playOffset - this.playOffset);
                    return;
                }
            }
            // Only reached when not playing, so startPlayback starts rather than stops.
            startPlayback((int) (this.dragStartX + this.scrollOffset));
        }
    }

    @Override
    public final void waveformFling(float velocity) {
        // The view keeps its current offset as the target, and updateLayout then moves it by the
        // fling speed.
        this.dragging = false;
        this.targetOffset = this.scrollOffset;
        // Negated so a leftward swipe, with negative velocity, increases scrollOffset like a drag
        // does.
        this.flingVelocity = (int) (-velocity);
        updateLayout();
    }

    @Override
    public final void markerTouchStart(float x) {
        this.dragging = true;
        this.dragStartX = x;
        // Positions at touch start; moves are applied to these, not to the running values, so
        // rounding does not build up.
        this.startPositionAtDrag = this.startPosition;
        this.endPositionAtDrag = this.endPosition;
    }

    @Override
    public final void markerTouchMove(MarkerView marker, float x) {
        float delta = x - this.dragStartX;
        // Dragging the start marker shifts the whole range. Start 100 and end 200 with delta 30
        // give 130 and 230. Each end is clamped on its own, so at maxPos the range can narrow.
        if (marker == this.startMarker) {
            this.startPosition = clampPosition((int) (this.startPositionAtDrag + delta));
            this.endPosition = clampPosition((int) (delta + this.endPositionAtDrag));
        } else {
            this.endPosition = clampPosition((int) (delta + this.endPositionAtDrag));
            // The end marker moves alone but is never placed before the start marker.
            if (this.endPosition < this.startPosition) {
                this.endPosition = this.startPosition;
            }
        }
        updateLayout();
    }

    @Override
    public final void markerTouchEnd(MarkerView marker) {
        this.dragging = false;
        // On release, the view scrolls to centre the marker that was dragged.
        if (marker == this.startMarker) {
            scrollToStart();
        } else {
            scrollToEnd();
        }
    }

    @Override
    public final void markerLeft(MarkerView marker, int step) {
        // step is in pixels. Moving the start marker shifts the end by how far
        // the start actually moved, so at the left edge the width is kept; for example start 5
        // with step 10 moves both by 5.
        this.scrubbing = true;
        int oldStart;
        if (marker == this.startMarker) {
            oldStart = this.startPosition;
            this.startPosition = clampPosition(this.startPosition - step);
            this.endPosition = clampPosition(this.endPosition - (oldStart - this.startPosition));
            scrollToStart();
        }
        if (marker == this.endMarker) {
            // With a zero-width range, moving the end left takes the start along so both stay
            // equal.
            if (this.endPosition == this.startPosition) {
                this.startPosition = clampPosition(this.startPosition - step);
                this.endPosition = this.startPosition;
            } else {
                this.endPosition = clampPosition(this.endPosition - step);
            }
            scrollToEnd();
        }
        updateLayout();
    }

    @Override
    public final void markerRight(MarkerView marker, int step) {
        this.scrubbing = true;
        int oldStart;
        // The end follows by how far the start really moved. Start 95, maxPos 100 and step 10 move
        // the start 5 and the end 5, both capped at maxPos.
        if (marker == this.startMarker) {
            oldStart = this.startPosition;
            this.startPosition += step;
            if (this.startPosition > this.maxPos) {
                this.startPosition = this.maxPos;
            }
            this.endPosition = this.endPosition + (this.startPosition - oldStart);
            if (this.endPosition > this.maxPos) {
                this.endPosition = this.maxPos;
            }
            scrollToStart();
        }
        if (marker == this.endMarker) {
            this.endPosition += step;
            if (this.endPosition > this.maxPos) {
                this.endPosition = this.maxPos;
            }
            scrollToEnd();
        }
        updateLayout();
    }

    @Override
    public final void markerKeyUp() {
        // Ends keyboard scrubbing so waveformDraw resumes easing toward the target.
        this.scrubbing = false;
        updateLayout();
    }

    @Override
    public final void markerFocus(MarkerView marker) {
        this.scrubbing = false;
        if (marker == this.startMarker) {
            setTargetOffset(this.startPosition - (this.waveformWidth / 2));
        } else {
            setTargetOffset(this.endPosition - (this.waveformWidth / 2));
        }
        this.handler.postDelayed(new ScrollRunnable(this), 100);
    }

    /**
     * Called on every touch, marker, fling and draw step, and synchronized with startPlayback and
     * stopPlayback since all three read and write the playback fields. While playing it moves the
     * playhead and stops at playEnd. It then scrolls and pushes marker positions to the waveform
     * and marker views.
     */
    final synchronized void updateLayout() {
        int step;
        int endLeft = 0;
        if (this.playing) {
            // Player position plus playOffset is the song time; a window from 12000 ms with the
            // player at 3000 gives 15000.
            int playingPos = this.playbackPlayer.getCurrentPosition() + this.playOffset;
            int screenPos = this.waveformView.millisecsToPixels(playingPos);
            this.waveformView.setPlayback(screenPos);
            // The target keeps the playhead in the middle of the view while playing.
            setTargetOffset(screenPos - (this.waveformWidth / 2));
            if (playingPos >= this.playEnd) {
                stopPlayback();
            }
        }
        if (!this.dragging) {
            if (this.flingVelocity != 0) {
                // Fling scrolls by a decaying velocity
                step = this.flingVelocity / 30;
                if (this.flingVelocity > 80) {
                    this.flingVelocity -= 80;
                } else if (this.flingVelocity < -80) {
                    this.flingVelocity += 80;
                } else {
                    this.flingVelocity = 0;
                }
                this.scrollOffset += step;
                // Scrolling stops, and the fling with it, once the view's centre would pass maxPos
                // or the left edge would go below 0.
                if (this.scrollOffset + (this.waveformWidth / 2) > this.maxPos) {
                    this.scrollOffset = this.maxPos - (this.waveformWidth / 2);
                    this.flingVelocity = 0;
                }
                if (this.scrollOffset < 0) {
                    this.scrollOffset = 0;
                    this.flingVelocity = 0;
                }
                this.targetOffset = this.scrollOffset;
            } else {
                // Otherwise move a tenth of the way towards the target offset
                step = this.targetOffset - this.scrollOffset;
                // Moves a tenth of the remaining distance, but at least 1 px. A gap of 250 moves
                // 25, 7 moves 1, -4 moves -1 and -50 moves -5, so it slows near the target and
                // then lands exactly.
                int delta = step > 10 ? step / 10 : step > 0 ? 1 : step < -10 ? step / 10 : step < 0 ? -1 : 0;
                this.scrollOffset += delta;
            }
        }
        this.waveformView.setParameters(this.startPosition, this.endPosition, this.scrollOffset);
        this.waveformView.invalidate();
        // Screen readers announce each marker with its time from formatTime.
        this.startMarker.setContentDescription(getResources().getText(R.string.start_marker) + " " + formatTime(this.startPosition));
        this.endMarker.setContentDescription(getResources().getText(R.string.end_marker) + " " + formatTime(this.endPosition));
        // Marker x on screen, relative to the view's left edge. A marker entirely off the left is
        // made transparent and pinned at x 0.
        int startX = (this.startPosition - this.scrollOffset) - this.startMarkerOffset;
        if (startX + this.startMarker.getWidth() < 0) {
            if (this.startMarkerVisible) {
                this.startMarker.setAlpha(0);
                this.startMarkerVisible = false;
            }
            startX = 0;
        } else if (!this.startMarkerVisible) {
            // StartMarkerRunnable is posted to run on the handler's next turn; the end marker gets
            // the same treatment below.
            this.handler.postDelayed(new StartMarkerRunnable(this), 0);
        }
        // The end marker's right side sits endMarkerOffset past endPosition. endLeft stays 0 while
        // the marker is hidden.
        int endX = ((this.endPosition - this.scrollOffset) - this.endMarker.getWidth()) + this.endMarkerOffset;
        if (endX + this.endMarker.getWidth() < 0) {
            if (this.endMarkerVisible) {
                this.endMarker.setAlpha(0);
                this.endMarkerVisible = false;
            }
        } else {
            if (!this.endMarkerVisible) {
                this.handler.postDelayed(new EndMarkerRunnable(this), 0);
            }
            endLeft = endX;
        }
        this.startMarker.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, startX, this.startMarkerTop));
        // The end marker is laid out along the bottom of the waveform, markerBottomOffset above
        // its lower edge.
        this.endMarker.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, endLeft, (this.waveformView.getMeasuredHeight() - this.endMarker.getHeight()) - this.markerBottomOffset));
    }

    /**
     * The icon and its spoken description reflect the playing flag: pause while playing, play
     * otherwise.
     */
    private void updatePlayButton() {
        if (this.playing) {
            this.playButton.setImageResource(R.drawable.pause);
            this.playButton.setContentDescription(getResources().getText(R.string.st_stop));
            return;
        }
        this.playButton.setImageResource(R.drawable.play);
        this.playButton.setContentDescription(getResources().getText(R.string.st_play));
    }

    private int clampPosition(int position) {
        // Limits a pixel position to 0..maxPos; with maxPos 500, -3 gives 0 and 620 gives 500.
        return position < 0 ? 0 : position > this.maxPos ? this.maxPos : position;
    }

    private void scrollToStart() {
        // Centring means the left edge sits half a view width before the marker.
        scrollToOffset(this.startPosition - (this.waveformWidth / 2));
    }

    private void scrollToEnd() {
        scrollToOffset(this.endPosition - (this.waveformWidth / 2));
    }

    /**
     * Sets the target and relayouts at once, so easing starts right away.
     */
    private void scrollToOffset(int newOffset) {
        setTargetOffset(newOffset);
        updateLayout();
    }

    private void setTargetOffset(int targetOffset) {
        // Ignored while the finger is down, so touch tracking is not overridden. The result is
        // clamped so the centre stays at or before maxPos and the offset stays non-negative. With
        // maxPos 300 and width 800, the first clamp gives -100 and the second gives 0.
        if (!this.dragging) {
            this.targetOffset = targetOffset;
            if (this.targetOffset + (this.waveformWidth / 2) > this.maxPos) {
                this.targetOffset = this.maxPos - (this.waveformWidth / 2);
            }
            if (this.targetOffset < 0) {
                this.targetOffset = 0;
            }
        }
    }

    // Seconds at the given pixel position, with two decimals
    private String formatTime(int pixels) {
        int frac;
        // Before the waveform is initialized there is no pixel-to-time mapping, so an empty label
        // is shown.
        if (this.waveformView == null || !this.waveformView.initialized) {
            return "";
        }
        double time = this.waveformView.pixelsToSeconds(pixels);
        int whole = (int) time;
        // Rounds hundredths to nearest. 1.5 s gives 50 and "1.50", 1.05 s gives 5 and "1.05"
        // through the zero-padding branch. 3.996 s rounds to 100 and carries into the whole
        // seconds, giving "4.00".
        int frac2 = (int) ((time - whole) * 100.0d + 0.5d);
        if (frac2 >= 100) {
            whole++;
            frac = frac2 - 100;
            if (frac < 10) {
                frac *= 10;
            }
        } else {
            frac = frac2;
        }
        return frac < 10 ? "" + whole + ".0" + frac : "" + whole + "." + frac;
    }

    final synchronized void stopPlayback() {
        // Pausing, not stopping, keeps the player prepared, so a later call can seek and start it
        // without prepare.
        if (this.playbackPlayer != null && this.playbackPlayer.isPlaying()) {
            this.playbackPlayer.pause();
        }
        // -1 removes the playhead from the waveform.
        this.waveformView.setPlayback(-1);
        this.playing = false;
        updatePlayButton();
    }

    /**
     * position is a waveform pixel, -1 for none. A call while playing stops instead, so the
     * same call toggles play and stop.
     */
    final synchronized void startPlayback(int position) {
        if (this.playing) {
            stopPlayback();
        } else if (this.playbackPlayer != null && position != -1) {
            try {
                this.playStart = this.waveformView.pixelsToMillisecs(position);
                // Where playback ends depends on the tap. With markers at 100 and 300, a tap at 50
                // plays up to 100, a tap at 350 plays to maxPos, and a tap at 200 plays to 300.
                if (position < this.startPosition) {
                    this.playEnd = this.waveformView.pixelsToMillisecs(this.startPosition);
                } else if (position > this.endPosition) {
                    this.playEnd = this.waveformView.pixelsToMillisecs(this.maxPos);
                } else {
                    this.playEnd = this.waveformView.pixelsToMillisecs(this.endPosition);
                }
                this.playOffset = 0;
                // Ms bounds are turned into frames, then into byte offsets in the file, to hand
                // the player just that slice.
                int startFrame = this.waveformView.secondsToFrames(this.playStart * 0.001d);
                int endFrame = this.waveformView.secondsToFrames(this.playEnd * 0.001d);
                int startByte = this.soundFile.getFrameOffset(startFrame);
                int endByte = this.soundFile.getFrameOffset(endFrame);
                if (this.subsetPlayable && startByte >= 0 && endByte >= 0) {
                    try {
                        this.playbackPlayer.reset();
                        this.playbackPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        // Player time 0 now means playStart, which is why playOffset takes that
                        // value. If the slice cannot be loaded, the whole file is loaded instead
                        // with offset 0.
                        this.playbackPlayer.setDataSource(new FileInputStream(this.audioFile.getAbsolutePath()).getFD(), startByte, endByte - startByte);
                        this.playbackPlayer.prepare();
                        this.playOffset = this.playStart;
                    } catch (Exception e) {
                        System.out.println("Exception trying to play file subset");
                        this.playbackPlayer.reset();
                        this.playbackPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        this.playbackPlayer.setDataSource(this.audioFile.getAbsolutePath());
                        this.playbackPlayer.prepare();
                        this.playOffset = 0;
                    }
                }
                this.playbackPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
                this.playing = true;
                // With the whole file loaded, the player has to seek to playStart itself.
                if (this.playOffset == 0) {
                    this.playbackPlayer.seekTo(this.playStart);
                }
                this.playbackPlayer.start();
                updateLayout();
                updatePlayButton();
            } catch (Exception e2) {
                showError(e2, R.string.play_error);
            }
        }
    }

    private void showError(Exception exception, int messageResId) {
        // The message resource is both logged with the full stack trace and shown as the dialog
        // text.
        CharSequence title = getResources().getText(messageResId);
        Log.e("", "Error: " + title);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        exception.printStackTrace(new PrintWriter(baos, true));
        Log.e("", baos.toString());
        CharSequence alertTitleFailure = getResources().getText(R.string.alert_title_failure);
        // The dialog can't be dismissed except through its OK button.
        setResult(RESULT_CANCELED, new Intent());
        new AlertDialog.Builder(this, R.style.Theme_MovieMaker_AlertDialog).setTitle(alertTitleFailure).setMessage(title).setPositiveButton(R.string.alert_ok_button, new AlertOkListener(this)).setCancelable(false).show();
    }

    @Override
    public void onBackPressed() {
        // The canceled result is set before super so it is in place when the activity finishes.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        if(recording) playbackPlayer.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A flag set elsewhere in MainAct closes this screen on return; otherwise the banner ad
        // resumes and the paused flag is cleared.
        if (MainAct.shouldFinish) {
            finish();
        } else {
            if (this.adView != null) {
                this.adView.resume();
            }
            paused = false;
            MyApplication.screenId = 6;
        }
    }
    @Override
    protected void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
        // Only a preview that is actually playing is paused; the icon returns to play, and paused
        // makes the next play tap start over.
        if (this.previewPlayer != null && this.previewPlayer.isPlaying()) {
            this.previewPlayer.pause();
            this.previewing = false;
            this.playIcon.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            paused = true;
        }
    }

    // Selects a song; a new selection resets the range and starts the preview, otherwise preview play/pause is toggled
    public final void selectSong(int index, boolean isFirst) {
        this.selectedIndex = index;
        // An index past the end is pulled back to the last entry.
        if (this.selectedIndex > this.songList.size() - 1) {
            this.selectedIndex = this.songList.size() - 1;
        }
        this.selectedSong = (SongInfo) this.songList.get(this.selectedIndex);
        this.currentPath = this.selectedSong.path;
        this.songNameText.setText(this.selectedSong.title);
        if (isFirst) {
            paused = false;
            // The seek bar spans the song in ms, from its MediaStore duration, with both thumbs
            // reset to the ends.
            this.rangeSeekBar.setRangeValues(0, Integer.parseInt(String.valueOf(this.selectedSong.duration)));
            this.rangeSeekBar.setSelectedMinValue(0);
            this.rangeSeekBar.setSelectedMaxValue(Integer.parseInt(String.valueOf(this.selectedSong.duration)));
            this.rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekListener(this, this));
            if (this.previewPlayer != null) {
                this.previewing = false;
                this.playIcon.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                // The previous preview player is stopped, reset and released before a new one is
                // made.
                this.previewPlayer.stop();
                this.previewPlayer.reset();
                this.previewPlayer.release();
                this.previewPlayer = null;
            }
        }
        if (isFirst) {
            try {
                this.previewPlayer = new MediaPlayer();
                // prepare runs synchronously, so IOException from an unreadable path is handled
                // right here.
                this.previewPlayer.setDataSource(this.selectedSong.path);
                this.previewPlayer.prepare();
                this.previewPlayer.setOnPreparedListener(new PreviewPreparedListener(this, this));
                this.playIcon.setImageResource(R.drawable.ic_media_pause_dark);
                this.previewing = true;
            } catch (IOException e) {
                this.previewPlayer.release();
                this.previewPlayer = null;
                Toast.makeText(this, R.string.play_error, Toast.LENGTH_SHORT).show();
            }
        } else if (this.previewing) {
            this.previewing = false;
            this.playIcon.clearAnimation();
            if (this.previewPlayer != null) {
                this.previewPlayer.pause();
                this.playIcon.setVisibility(View.VISIBLE);
                this.playIcon.setImageResource(R.drawable.ic_media_play_dark);
            }
        } else {
            // Without a player, a new one is made and seeked to the range start. The range must
            // span at least one whole second counted in truncated seconds: min 2500 with max 3400
            // passes (3-2), while min 2100 with max 2900 fails (2-2).
            if (this.previewPlayer == null) {
                int min = Integer.parseInt("" + this.rangeSeekBar.getSelectedMinValue());
                int max = Integer.parseInt("" + this.rangeSeekBar.getSelectedMaxValue());
                int startSeconds = min / 1000;
                if (max / 1000 - startSeconds > 0) {
                    try {
                        this.playIcon.setImageResource(R.drawable.ic_media_pause_dark);
                        this.previewPlayer = new MediaPlayer();
                        this.previewPlayer.setDataSource(this.selectedSong.path);
                        this.previewPlayer.prepare();
                        this.previewPlayer.setOnPreparedListener(new PreparedListener(this, this));
                        this.previewPlayer.seekTo((Integer) this.rangeSeekBar.getSelectedMinValue());
                        this.previewing = true;
                    } catch (IOException e2) {
                        this.playIcon.setImageResource(R.drawable.ic_media_play_dark);
                        this.previewPlayer.release();
                        this.previewPlayer = null;
                        Toast.makeText(this, R.string.play_error, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "max > min, can't play", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Resuming seeks back to the range start, so playback restarts at the selected
                // minimum rather than where it paused.
                this.previewing = true;
                this.playIcon.setImageResource(R.drawable.ic_media_pause_dark);
                this.previewPlayer.start();
                this.previewPlayer.seekTo((Integer) this.rangeSeekBar.getSelectedMinValue());
            }
        }
        if (this.handler == null) {
            this.handler = new Handler();
        }
        // Posts PositionUpdateRunnable one second after each selection or toggle.
        this.handler.postDelayed(new PositionUpdateRunnable(this, this), 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Next and previous stop at the list ends, then reselect with isFirst true, which
            // resets the range and rebuilds the preview player.
            case R.id.iv_next:
                Log.e("debug", "tsssssssssss");
                if (hasSongs()) {
                    if (this.selectedIndex < this.songList.size() - 1) {
                        this.selectedIndex++;
                    }
                    selectSong(this.selectedIndex, true);
                    return;
                }
                return;
            case R.id.iv_play:
                if (hasSongs()) {
                    // After onPause the play button restarts the song afresh; otherwise it toggles
                    // the preview.
                    if (paused) {
                        selectSong(this.selectedIndex, true);
                    } else {
                        selectSong(this.selectedIndex, false);
                    }
                }
                return;
            case R.id.iv_previous:
                if (hasSongs()) {
                    if (this.selectedIndex > 0) {
                        this.selectedIndex--;
                    }
                    selectSong(this.selectedIndex, true);
                    return;
                }
                return;
            case R.id.tv_add_music:
                // With no songs the screen just closes. Paths containing ".flac" are refused.
                // Anything else is exported as "temp", that is temp1.mp3, after pausing waveform
                // playback.
                if (!hasSongs()) {
                    finish();
                    return;
                } else if (!((SongInfo) this.songList.get(this.selectedIndex)).path.contains(".flac")) {
                    if (playbackPlayer != null && playbackPlayer.isPlaying()) playbackPlayer.pause();
                    exportClip("temp");
                    return;
                } else {
                    Toast.makeText(getApplicationContext(), "not_support_this_file", Toast.LENGTH_LONG).show();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Gives package classes access to the range seek bar.
     */
    static RangeSeekBar getRangeSeekBar(SongActEdit songActEdit) {
        return songActEdit.rangeSeekBar;
    }


    /**
     * Gives package classes access to the preview player.
     */
    static MediaPlayer getPreviewPlayer(SongActEdit songActEdit) {
        return songActEdit.previewPlayer;
    }
}
