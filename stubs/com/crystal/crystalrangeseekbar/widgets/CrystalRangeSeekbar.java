// Replacement for crystal-range-seekbar, written for this project: a small two-thumb range bar of whole values.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

/** Values run from 0 to the max value; touch moves the nearer thumb. */
public class CrystalRangeSeekbar extends View {
    /**
     * Custom XML attributes such as colors or start values are not read from attrs here, unlike
     * the library, which styles and sets up the bar from them.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private float maxValue = 100, minStartValue = 0, maxStartValue = Float.MAX_VALUE;
    private long selectedMin = 0, selectedMax = 100;
    private boolean draggingMin;
    private OnRangeSeekbarChangeListener listener;

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 10 * getResources().getDisplayMetrics().density;
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public CrystalRangeSeekbar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public CrystalRangeSeekbar setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float maxStartValue) {
        this.maxStartValue = maxStartValue;
        return this;
    }

    /** Applies the start values, kept within 0..max and min <= max, and reports them. */
    public void apply() {
        selectedMin = clamp(minStartValue, 0);
        selectedMax = clamp(maxStartValue, selectedMin);
        invalidate();
        report();
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.listener = listener;
        report();
    }

    public Number getSelectedMinValue() {
        return selectedMin;
    }

    public Number getSelectedMaxValue() {
        return selectedMax;
    }

    private long clamp(float value, long low) {
        return Math.max(low, Math.min(Math.round(value), Math.round(maxValue)));
    }

    private void report() {
        if (listener != null) {
            listener.valueChanged(selectedMin, selectedMax);
        }
    }

    private float left() {
        return getPaddingLeft() + radius;
    }

    private float width() {
        return Math.max(1, getWidth() - getPaddingRight() - radius - left());
    }

    private float toX(long value) {
        return left() + (maxValue > 0 ? value / maxValue : 0) * width();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float minX = toX(selectedMin), maxX = toX(selectedMax);
        paint.setStrokeWidth(radius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(left(), y, left() + width(), y, paint);
        paint.setColor(0xFF3F51B5);
        canvas.drawLine(minX, y, maxX, y, paint);
        paint.setColor(0xFF303F9F);
        canvas.drawCircle(minX, y, radius, paint);
        canvas.drawCircle(maxX, y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toMin = Math.abs(x - toX(selectedMin)), toMax = Math.abs(x - toX(selectedMax));
                draggingMin = toMin < toMax || (toMin == toMax && x < toX(selectedMin));
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // falls through: the picked thumb goes to the touch at once
            case MotionEvent.ACTION_MOVE:
                float value = (x - left()) / width() * maxValue;
                long newMin = selectedMin, newMax = selectedMax;
                if (draggingMin) {
                    newMin = Math.min(clamp(value, 0), selectedMax);
                } else {
                    newMax = clamp(value, selectedMin);
                }
                if (newMin != selectedMin || newMax != selectedMax) {
                    selectedMin = newMin;
                    selectedMax = newMax;
                    invalidate();
                    report();
                }
                return true;
            default:
                return true;
        }
    }
}
