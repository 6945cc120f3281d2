/*
 * Reads the shared stopwatch on every draw. It draws a ring and, unless the stopwatch is reset, an
 * arc from 12 o'clock whose sweep is the fraction of the current minute elapsed, plus a dot at the
 * arc's end. While the stopwatch runs, each draw requests the next frame. Once it stops, drawing
 * halts until update() or a layout change invalidates again.
 */
package com.braranex.veloDev.timers.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.braranex.veloDev.R;
import com.braranex.veloDev.timers.stopwach.DataModel;
import com.braranex.veloDev.timers.stopwach.Stopwatch;

/**
 * Draws the stopwatch as a circle: a grey ring, an arc for the seconds of the current minute
 * and a dot at its end. While the stopwatch runs it redraws itself on every animation frame.
 * Reads no styleable attributes.
 */
public class StopwatchCircleView extends View {

    private static final float STROKE_WIDTH_DP = 4;
    private static final float DOT_RADIUS_DP = 6;
    /**
     * One minute in milliseconds; the arc restarts from zero each full minute.
     */
    private static final long MINUTE = 60 * 1000;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    /**
     * Pixel radius of the dot; the ring radius is reduced by this much so the dot stays inside the
     * view.
     */
    private final float dotRadius;

    public StopwatchCircleView(Context context) {
        this(context, null);
    }

    public StopwatchCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StopwatchCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The ring and the arc share this stroke, so the arc exactly covers the ring.
        float strokeWidth = dp(STROKE_WIDTH_DP);
        dotRadius = dp(DOT_RADIUS_DP);

        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(ContextCompat.getColor(context, R.color.velo_gray));

        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        // Round caps give the arc rounded ends.
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(ContextCompat.getColor(context, R.color.velo_blue));

        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(ContextCompat.getColor(context, R.color.velo_blue));
    }

    /**
     * Redraws with the current stopwatch time; while it runs, drawing goes on by itself.
     */
    public void update() {
        // Only schedules a redraw on the next frame; onDraw decides whether to keep animating.
        postInvalidateOnAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Stopwatch stopwatch = DataModel.getDataModel().getStopwatch(false);

        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The smaller side sets the circle, so it stays round in a non-square view; if the dot
        // leaves no room, nothing is drawn.
        float radius = Math.min(width, height) / 2f - dotRadius;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;

        canvas.drawCircle(cx, cy, radius, ringPaint);

        // A reset stopwatch shows only the grey ring.
        if (stopwatch.isReset()) {
            return;
        }
        // Example: 75000 ms gives 15000 ms into the minute, which is 15000/60000 of 360, or 90
        // degrees.
        float sweep = 360f * (stopwatch.getTotalTime() % MINUTE) / MINUTE;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // -90 degrees starts at 12 o'clock; positive sweeps go clockwise.
        canvas.drawArc(arcRect, -90, sweep, false, arcPaint);

        // For a 90-degree sweep the angle is 0, so the dot sits at (cx + radius, cy), at 3
        // o'clock.
        double angle = Math.toRadians(sweep - 90);
        canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), dotRadius, dotPaint);

        // This self-requested frame is what animates the arc; a paused stopwatch draws once and
        // stops.
        if (stopwatch.isRunning()) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * Converts dp to pixels with the current display density.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
