/*
 * Receives MarkerView's drags, arrow-key moves, key releases and focus changes; the marker is
 * passed so one listener can serve several markers.
 */
package com.jalvomex.photomusic.view;

public interface MarkerListener {
    void markerTouchStart(float x);

    void markerTouchMove(MarkerView marker, float x);

    void markerTouchEnd(MarkerView marker);

    void markerLeft(MarkerView marker, int step);

    void markerRight(MarkerView marker, int step);

    void markerKeyUp();

    void markerFocus(MarkerView marker);
}
