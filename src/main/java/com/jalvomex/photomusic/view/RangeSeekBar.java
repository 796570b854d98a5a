/*
 * A horizontal two-thumb range picker over any Number type. setRangeValues sets the ends and the
 * two setSelected methods place the thumbs. fraction and toX map a value to x, and toValue maps x
 * back. A touch takes the nearer thumb on down and moves it on each move without passing the other
 * thumb; only on up is the new range reported to the listener. Drawing and touch skip the thumbs
 * until a range is set, and both selected values must be set before then.
 */
package com.jalvomex.photomusic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar<T extends Number> extends View {
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Thumb radius in pixels (10 dp); the line is inset by it so both thumbs stay inside the view.
    final float radius;
    /**
     * absoluteMin stays null until a range is set; onDraw and onTouchEvent check it.
     */
    T absoluteMin, absoluteMax, selectedMin, selectedMax;
    // 1 while the min thumb is dragged, 2 for the max thumb, 0 otherwise
    int dragged;
    OnRangeSeekBarChangeListener<T> listener;

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 10 * context.getResources().getDisplayMetrics().density;
    }

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public void setRangeValues(T min, T max) {
        absoluteMin = min;
        absoluteMax = max;
        invalidate();
    }

    public void setSelectedMinValue(T value) {
        selectedMin = value;
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        selectedMax = value;
        invalidate();
    }

    public T getSelectedMinValue() {
        return selectedMin;
    }

    public T getSelectedMaxValue() {
        return selectedMax;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    // Where a value sits between the range's ends, from 0 to 1
    double fraction(T value) {
        double span = absoluteMax.doubleValue() - absoluteMin.doubleValue();
        // A span of 0 gives 0, so both thumbs sit at the left end; for a range 0..200, value 50
        // gives 0.25.
        return span == 0 ? 0 : (value.doubleValue() - absoluteMin.doubleValue()) / span;
    }

    float toX(T value) {
        // With width 220 and radius 10 the line runs from 10 to 210, so fraction 0.25 gives x = 10
        // + 0.25 * 200 = 60.
        return (float) (radius + fraction(value) * (getWidth() - 2 * radius));
    }

    // The value under x, of the same number type as the range's min
    @SuppressWarnings("unchecked")
    T toValue(float x) {
        // Clamped to 0..1, so touches past the ends give the range's ends; for a range 0..200, x =
        // 60 gives 50.
        double f = Math.min(1, Math.max(0, (x - radius) / (getWidth() - 2 * radius)));
        double v = absoluteMin.doubleValue() + f * (absoluteMax.doubleValue() - absoluteMin.doubleValue());
        // Integer ranges are rounded to the nearest whole number; other types come back as Double.
        return (T) (absoluteMin instanceof Integer ? (Number) (int) Math.round(v) : (Number) v);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(radius / 3);
        paint.setColor(0xFF9E9E9E);
        // The full track is drawn even before a range is set.
        canvas.drawLine(radius, y, getWidth() - radius, y, paint);
        if (absoluteMin == null) {
            return;
        }
        float minX = toX(selectedMin), maxX = toX(selectedMax);
        paint.setColor(0xFF2196F3);
        canvas.drawLine(minX, y, maxX, y, paint);
        canvas.drawCircle(minX, y, radius, paint);
        canvas.drawCircle(maxX, y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (absoluteMin == null) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; on a tie the side of the finger decides.
                float toMin = Math.abs(x - toX(selectedMin)), toMax = Math.abs(x - toX(selectedMax));
                // On a tie, as when both thumbs sit at x 60, a finger at 55 takes the min thumb
                // and one at 65 the max thumb, so overlapping thumbs can be pulled apart either
                // way.
                dragged = toMin < toMax || (toMin == toMax && x < toX(selectedMin)) ? 1 : 2;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // UP also applies the finger's last position before the range is reported.
                T value = toValue(x);
                // The min thumb can't pass the max thumb, nor the max thumb the min one.
                if (dragged == 1) {
                    // A value past the other thumb is replaced by that thumb's value, so min never
                    // exceeds max.
                    selectedMin = value.doubleValue() > selectedMax.doubleValue() ? selectedMax : value;
                } else if (dragged == 2) {
                    selectedMax = value.doubleValue() < selectedMin.doubleValue() ? selectedMin : value;
                }
                invalidate();
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    dragged = 0;
                    if (listener != null) {
                        listener.onRangeSeekBarValuesChanged(this, selectedMin, selectedMax);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel ends the drag without reporting; any thumb already moved stays where it
                // is.
                dragged = 0;
                return true;
        }
        return false;
    }
}
