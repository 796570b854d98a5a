/*
 * An image marker that can be dragged or moved with the D-pad. It only forwards each gesture to
 * its MarkerListener, which does the moving. setListener must be called before any touch, key or
 * focus event reaches the view.
 */
package com.jalvomex.photomusic.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MarkerView extends ImageView {
    private MarkerListener listener;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Focusable, so it receives D-pad keys and onFocusChanged is called.
        setFocusable(true);
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    // Raw screen x, since the marker itself moves while it is dragged.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.markerTouchStart(event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.markerTouchMove(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                listener.markerTouchEnd(this);
                break;
        }
        // Other actions, such as CANCEL, call nothing; returning true claims the gesture, so MOVE
        // and UP keep arriving.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The step in pixels grows by one with each repeat while the key is held.
        int step = 1 + event.getRepeatCount();
        // A first press gives step 1, and the third repeat gives step 4.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            listener.markerLeft(this, step);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            listener.markerRight(this, step);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key release is reported, not only those of arrow keys.
        listener.markerKeyUp();
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            listener.markerFocus(this);
        }
    }
}
