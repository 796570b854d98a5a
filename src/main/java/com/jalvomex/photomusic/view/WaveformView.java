/*
 * Draws a sound file's per-frame gains as a waveform between two markers, with zoom levels and a
 * playback line. setSoundFile picks the zoom at which the whole file fits the screen. zoomIn and
 * zoomOut rescale start, end and offset, which are all pixels at the current zoom, and drop
 * zoomCache so the next onDraw rebuilds it. The conversion methods relate pixels to seconds,
 * milliseconds and frames at the current zoom. Touches, flings and every draw go to the
 * WaveformListener, which must be set before the view is drawn or touched.
 */
package com.jalvomex.photomusic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.audio.soundfile.SoundFile;

public class WaveformView extends View {
    // Highest frame gain per pixel at the current zoom level; rebuilt by the next draw when null.
    public int[] zoomCache;
    public float density;
    public Paint textPaint = new Paint();
    public boolean initialized;
    private Paint wavePaint = new Paint();
    private Paint playPaint = new Paint();
    private WaveformListener listener;
    private GestureDetector gestureDetector;
    private SoundFile soundFile;
    private int zoomLevel;
    private int maxZoomLevel;
    /**
     * The loudest gain in the whole file, at least 1; rebuilt together with zoomCache.
     */
    private int peak;
    /**
     * Pixel of the left marker at the current zoom; the waveform is drawn from here.
     */
    private int start;
    /**
     * Pixel of the right marker; drawing stops before it.
     */
    private int end;
    /**
     * The first pixel shown at the view's left edge.
     */
    private int offset;
    /**
     * -1 hides the playback line.
     */
    private int playback = -1;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(Color.BLUE);
        playPaint.setColor(Color.RED);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                listener.waveformFling(velocityX);
                return true;
            }
        });
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    public void setSoundFile(SoundFile file) {
        soundFile = file;
        // Zoom level z shows 2^z frames per pixel. The highest level is the first at which all
        // frames fit in the screen's width; the view starts there.
        int width = getResources().getDisplayMetrics().widthPixels;
        maxZoomLevel = 0;
        // For 5000 frames on a 1080 px screen: 2500 at level 1 and 1250 at level 2 are too wide,
        // and 625 at level 3 fits, so maxZoomLevel is 3.
        while ((file.getNumFrames() >> maxZoomLevel) > width) {
            maxZoomLevel++;
        }
        zoomLevel = maxZoomLevel;
        zoomCache = null;
        initialized = true;
    }

    public int maxPos() {
        // Rounds up so a partial last pixel counts: 5000 frames at level 3 give 625 pixels, and
        // 5001 give 626.
        return soundFile == null ? 0 : (soundFile.getNumFrames() + (1 << zoomLevel) - 1) >> zoomLevel;
    }

    public boolean canZoomIn() {
        return zoomLevel > 0;
    }

    public boolean canZoomOut() {
        return zoomLevel < maxZoomLevel;
    }

    // One level doubles or halves the pixels, so the markers and the offset scale with it.
    public void zoomIn() {
        if (canZoomIn()) {
            zoomLevel--;
            // Start 100 at level 3 becomes 200 at level 2; zooming out truncates odd values, so
            // 201 becomes 100.
            start *= 2;
            end *= 2;
            offset *= 2;
            zoomCache = null;
        }
    }

    public void zoomOut() {
        if (canZoomOut()) {
            zoomLevel++;
            start /= 2;
            end /= 2;
            offset /= 2;
            zoomCache = null;
        }
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getOffset() {
        return offset;
    }

    // A pixel is 2^zoomLevel frames of samplesPerFrame samples at sampleRate; 0 with no file.
    private double secondsPerPixel() {
        // 1152 samples per frame at 44100 Hz and level 3 give 9216 / 44100, about 0.209 s per
        // pixel.
        return soundFile == null ? 0 : (double) (soundFile.getSamplesPerFrame() << zoomLevel) / soundFile.getSampleRate();
    }

    public double pixelsToSeconds(int pixels) {
        return pixels * secondsPerPixel();
    }

    public int pixelsToMillisecs(int pixels) {
        // The + 0.5 rounds to the nearest millisecond.
        return (int) (pixels * secondsPerPixel() * 1000.0d + 0.5d);
    }

    public int millisecsToPixels(int msecs) {
        double seconds = secondsPerPixel();
        // With no file, seconds is 0, and 0 is returned instead of dividing by it.
        return seconds == 0 ? 0 : (int) (msecs * 0.001d / seconds + 0.5d);
    }

    public int secondsToFrames(double seconds) {
        // Independent of zoom; rounds to the nearest frame.
        return soundFile == null ? 0 : (int) (seconds * soundFile.getSampleRate() / soundFile.getSamplesPerFrame() + 0.5d);
    }

    public void setPlayback(int pos) {
        playback = pos;
    }

    /**
     * Stores the values as given, without clamping or redrawing; they take effect at the next
     * draw.
     */
    public void setParameters(int start, int end, int offset) {
        this.start = start;
        this.end = end;
        this.offset = offset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (soundFile != null) {
            if (zoomCache == null) {
                int[] gains = soundFile.getFrameGains();
                // Sized by maxPos, so f >> zoomLevel stays in range for every frame below
                // getNumFrames().
                zoomCache = new int[maxPos()];
                // At least 1, so silence divides safely.
                peak = 1;
                for (int f = 0; f < gains.length; f++) {
                    // Each pixel keeps the highest gain of its 2^zoomLevel frames: at level 2,
                    // frames 0 to 3 share pixel 0.
                    zoomCache[f >> zoomLevel] = Math.max(zoomCache[f >> zoomLevel], gains[f]);
                    peak = Math.max(peak, gains[f]);
                }
            }
            int mid = getMeasuredHeight() / 2;
            // Drawing stops at the nearest of the right marker, the end of the data and the view's
            // right edge.
            int last = Math.min(Math.min(end, zoomCache.length), offset + getMeasuredWidth());
            // Levels are drawn between the markers only, mirrored around the middle.
            for (int p = Math.max(Math.max(start, offset), 0); p < last; p++) {
                // Scaled so that the peak gain reaches the top and bottom of the view.
                float h = (float) zoomCache[p] * mid / peak;
                canvas.drawLine(p - offset, mid - h, p - offset, mid + h, wavePaint);
            }
            if (playback >= 0) {
                canvas.drawLine(playback - offset, 0, playback - offset, getMeasuredHeight(), playPaint);
            }
        }
        // Called on every draw, including when no sound file is set.
        listener.waveformDraw();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A fling ends the touch in waveformFling instead of waveformTouchEnd.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.waveformTouchStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.waveformTouchMove(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                listener.waveformTouchEnd();
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
