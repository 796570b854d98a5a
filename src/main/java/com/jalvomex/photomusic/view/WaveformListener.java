/*
 * Receives WaveformView's calls after each draw and for touches and flings, with x in view
 * coordinates.
 */
package com.jalvomex.photomusic.view;

public interface WaveformListener {
    void waveformDraw();

    void waveformTouchStart(float x);

    void waveformTouchMove(float x);

    void waveformTouchEnd();

    void waveformFling(float velocity);
}
