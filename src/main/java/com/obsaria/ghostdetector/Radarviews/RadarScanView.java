/*
 * Draws a radar face and animates its sweep. A runnable posted on the view's own handler advances
 * an angle by a fixed step, asks for a redraw and posts itself again, so the sweep turns only
 * between attach and detach. onSizeChanged builds a gradient shader centred on the view. onDraw
 * rotates that shader by the current angle, then paints the filled disc with four rings and cross
 * hairs over it.
 */
package com.obsaria.ghostdetector.Radarviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * Radar face for the detector screen: rings, cross hairs and a sweep that turns on its own, a few
 * degrees every frame, for as long as the view is attached to a window.
 */
public class RadarScanView extends View {
    /**
     * At 40 ms and 4 degrees a frame, a full turn takes 90 frames, about 3.6 seconds.
     */
    private static final long FRAME_DELAY = 40;
    private static final int DEGREES_PER_FRAME = 4;
    private static final int RADAR_COLOR = Color.rgb(0, 230, 118);

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix sweepMatrix = new Matrix();
    private int degrees;

    private final Runnable sweep = new Runnable() {
        @Override
        public void run() {
            // Wrapping at 360 keeps the angle in 0..356: from 356 the next step gives (356 + 4) %
            // 360 = 0.
            degrees = (degrees + DEGREES_PER_FRAME) % 360;
            invalidate();
            // Re-posting itself is what makes the loop; it ends only when removeCallbacks drops
            // the pending post.
            postDelayed(this, FRAME_DELAY);
        }
    };

    public RadarScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2);
        ringPaint.setColor(RADAR_COLOR);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first means a repeated attach cannot queue a second loop, which would double
        // the turning speed.
        removeCallbacks(sweep);
        postDelayed(sweep, FRAME_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping the pending post ends the loop, so a detached view stops asking for redraws.
        removeCallbacks(sweep);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The sweep fades from clear behind it to the radar colour at its leading edge.
        sweepPaint.setShader(new SweepGradient(width / 2f, height / 2f, Color.TRANSPARENT, RADAR_COLOR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Subtracting the stroke width keeps the outer ring's stroke inside the view; a 200x300
        // view gives centre (100, 150) and radius 100 - 2 = 98.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        sweepMatrix.setRotate(degrees, cx, cy);
        // Rotating the local matrix of the shader from onSizeChanged about the centre turns the
        // gradient without building a new one each frame.
        sweepPaint.getShader().setLocalMatrix(sweepMatrix);
        canvas.drawCircle(cx, cy, radius, sweepPaint);
        for (int ring = 1; ring <= 4; ring++) {
            // Rings at a quarter, half, three quarters and the full radius; with radius 98 that is
            // 24.5, 49, 73.5 and 98.
            canvas.drawCircle(cx, cy, radius * ring / 4, ringPaint);
        }
        canvas.drawLine(cx - radius, cy, cx + radius, cy, ringPaint);
        canvas.drawLine(cx, cy - radius, cx, cy + radius, ringPaint);
    }
}
