/*
 * Each frame draws one arc per configured colour, dividing the full circle evenly. The start angle
 * then moves forward and the next frame is requested, so the ring keeps turning for as long as the
 * view is drawn.
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.Arc_Dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A ring cut into one arc per colour that turns while it is shown.
 */
public class SimpleArcLoader extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final int[] colors;
    private float angle;

    public enum STYLE {
        COMPLETE_ARC
    }

    public SimpleArcLoader(Context context, ArcConfiguration configuration) {
        super(context);
        colors = configuration.colors;
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the width, and the oval is inset by that amount; a 120 px
        // view gets a 10 px stroke.
        float stroke = getWidth() / 12f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        float sweep = 360f / colors.length;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawArc(oval, angle + i * sweep, sweep, false, paint);
        }
        // The angle wraps at 360, so each frame turns the ring 6 degrees; at 60 frames a second
        // that is one full turn per second.
        angle = (angle + 6) % 360;
        postInvalidateOnAnimation();
    }
}
