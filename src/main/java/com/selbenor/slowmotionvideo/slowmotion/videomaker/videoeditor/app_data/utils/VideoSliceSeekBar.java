/*
 * Draws a track from 0 to maxValue, the range between two thumbs in the accent colour, and
 * optionally a vertical playing mark, and turns drags into new thumb values. toX maps a value to a
 * pixel and toValue maps a pixel back, with thumbRadius of padding at each end. The setters do not
 * clamp, so a value above maxValue is drawn past the track's end. A drag updates one thumb and
 * reports both values to the listener, and setSliceBlocked switches touch off while drawing goes
 * on.
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.R;

/**
 * A bar over 0..maxValue with a left and a right thumb that the user drags to pick a slice, and
 * an optional mark at the playing position. Values are in the caller's unit (milliseconds here).
 */
public class VideoSliceSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This is 10 dp in pixels. It is the thumb radius, the padding at each track end, and, halved,
     * the stroke width of the lines.
     */
    private final float thumbRadius;
    private int maxValue = 100;
    private int leftProgress;
    private int rightProgress;
    private int playingProgress;
    private boolean showPlayingProgress;
    private boolean sliceBlocked;
    /**
     * 0 while no thumb is held, 1 for the left thumb, 2 for the right one.
     */
    private int selectedThumb;
    private SeekBarChangeListener listener;

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 10 * context.getResources().getDisplayMetrics().density;
    }

    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setLeftProgress(int progress) {
        leftProgress = progress;
        invalidate();
    }

    public void setRightProgress(int progress) {
        rightProgress = progress;
        invalidate();
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    /**
     * Shows the playing position as a mark until removeVideoStatusThumb.
     */
    public void videoPlayingProgress(int progress) {
        playingProgress = progress;
        showPlayingProgress = true;
        invalidate();
    }

    public void removeVideoStatusThumb() {
        showPlayingProgress = false;
        invalidate();
    }

    /**
     * While blocked, the thumbs do not move.
     */
    public void setSliceBlocked(boolean blocked) {
        sliceBlocked = blocked;
    }

    private float toX(int value) {
        // Linear map from value to pixel. In a 220 px view with a 10 px radius and maxValue 100,
        // value 50 gives 10 + 200 * 50 / 100 = 110. Math.max keeps a maxValue of 0 from dividing
        // by zero.
        return thumbRadius + (getWidth() - 2 * thumbRadius) * value / Math.max(maxValue, 1);
    }

    private int toValue(float x) {
        // Inverse of toX, clamped to 0..maxValue and rounded. In the same 220 px view, x 5 gives
        // -2.5, which clamps to 0, and x 160 gives 75.
        float value = (x - thumbRadius) * maxValue / (getWidth() - 2 * thumbRadius);
        return Math.round(Math.max(0, Math.min(maxValue, value)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(getContext().getColor(R.color.black_mid));
        // The full track is drawn first, then the range and thumbs over it, because later draws
        // cover earlier ones.
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(getContext().getColor(R.color.colorAccent));
        canvas.drawLine(toX(leftProgress), y, toX(rightProgress), y, paint);
        paint.setColor(getContext().getColor(R.color.colorPrimary));
        canvas.drawCircle(toX(leftProgress), y, thumbRadius, paint);
        canvas.drawCircle(toX(rightProgress), y, thumbRadius, paint);
        if (showPlayingProgress) {
            paint.setColor(getContext().getColor(R.color.black));
            canvas.drawLine(toX(playingProgress), 0, toX(playingProgress), getHeight(), paint);
        }
    }

    /**
     * Down takes the nearer thumb; moving it keeps left at or before right and reports both
     * values to the listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sliceBlocked) {
            // Returning false on ACTION_DOWN means the view gets no more events of that gesture.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A tie picks the left thumb. With both thumbs on one pixel the left one is held,
                // and since it is capped at rightProgress it can only move left.
                selectedThumb = Math.abs(event.getX() - toX(leftProgress)) <= Math.abs(event.getX() - toX(rightProgress)) ? 1 : 2;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selectedThumb == 1) {
                    // The cap keeps leftProgress at or below rightProgress. Dragging past the
                    // right thumb parks the left one on it.
                    leftProgress = Math.min(toValue(event.getX()), rightProgress);
                } else if (selectedThumb == 2) {
                    rightProgress = Math.max(toValue(event.getX()), leftProgress);
                }
                invalidate();
                // The listener hears only MOVE with a held thumb, so a tap without a move reports
                // nothing.
                if (listener != null && selectedThumb != 0) {
                    listener.SeekBarValueChanged(leftProgress, rightProgress);
                }
                return true;
            default:
                // UP, CANCEL and every other action let go of the thumb.
                selectedThumb = 0;
                return true;
        }
    }
}
