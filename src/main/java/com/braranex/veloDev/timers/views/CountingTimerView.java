/*
 * Formats a millisecond time into text and measures the view from a digit-neutral copy of that
 * text, shrinking the font to fit the width. It draws the text centred in both directions. A
 * self-reposting runnable toggles visibility for blinking. A tap runs an optional action once the
 * virtual button is enabled. The layout is redone only when the text length changes; a digit
 * change alone only redraws.
 */
package com.braranex.veloDev.timers.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.braranex.veloDev.R;

import java.util.Locale;

/**
 * Draws an elapsed time as HH:MM:SS (optionally with hundredths), centred and as large as the
 * width allows. It can blink (while the stopwatch is paused) and can act as a button (a tap runs
 * the registered action). Reads no styleable attributes.
 */
public class CountingTimerView extends View {

    /**
     * Half of one blink cycle: shown for 500 ms, then hidden for 500 ms.
     */
    private static final long BLINK_PERIOD = 500;
    private static final float MAX_TEXT_SIZE_SP = 56;
    /**
     * The text may take at most 85% of the width inside the padding.
     */
    private static final float WIDTH_USED = 0.85f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixel size derived from 56 sp, so it follows the user's font scale; it is the upper bound
     * used in onMeasure.
     */
    private final float maxTextSize;

    private String timeText = "";
    private boolean showHundredths = false;

    private boolean virtualButtonEnabled = false;
    private Runnable virtualButtonAction;

    private boolean blinking = false;
    /**
     * Flipped by blinkRunnable; onDraw draws nothing while it is false.
     */
    private boolean timeShown = true;
    /**
     * Reposts itself only while blinking, so clearing the flag ends the loop after at most one
     * more toggle.
     */
    private final Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            timeShown = !timeShown;
            invalidate();
            if (blinking) {
                postDelayed(this, BLINK_PERIOD);
            }
        }
    };

    public CountingTimerView(Context context) {
        this(context, null);
    }

    public CountingTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountingTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MAX_TEXT_SIZE_SP, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        paint.setColor(ContextCompat.getColor(context, R.color.velo_blue));
        paint.setTextSize(maxTextSize);
        // Fills timeText and the content description before the first measure, without
        // invalidating.
        setTime(0, false, false);
    }

    /**
     * @param time           elapsed time in milliseconds
     * @param showHundredths also show hundredths of a second
     * @param update         redraw now
     */
    public void setTime(long time, boolean showHundredths, boolean update) {
        // A negative time is shown as zero.
        if (time < 0) time = 0;
        long seconds = time / 1000;
        // Example: 3725430 ms gives 3725 s, which is "01:02:05"; with hundredths, (430)/10 = 43
        // appends ".43".
        String text = String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
        if (showHundredths) {
            text += String.format(Locale.getDefault(), ".%02d", (time % 1000) / 10);
        }
        // The measured size depends only on the text length, since digits are measured as zeros,
        // so the layout is redone only on a length change or a hundredths toggle.
        boolean lengthChanged = text.length() != timeText.length() || showHundredths != this.showHundredths;
        timeText = text;
        this.showHundredths = showHundredths;
        // Screen readers read the unblinking text.
        setContentDescription(text);
        if (lengthChanged) {
            requestLayout();
        }
        if (update) {
            invalidate();
        }
    }

    /**
     * The text shown (without blinking).
     */
    public String getTimeText() {
        return timeText;
    }

    /**
     * While on, the time is shown and hidden every half second.
     */
    public void blinkTimeStr(boolean blink) {
        // Pending toggles are removed first, so repeated calls never run two blink loops.
        // Resetting timeShown ensures that stopping the blink leaves the text visible.
        removeCallbacks(blinkRunnable);
        blinking = blink;
        timeShown = true;
        if (blink) {
            postDelayed(blinkRunnable, BLINK_PERIOD);
        }
        invalidate();
    }

    public void setVirtualButtonEnabled(boolean enabled) {
        virtualButtonEnabled = enabled;
        // Clickable and focusable let taps and key presses reach performClick.
        setClickable(enabled);
        setFocusable(enabled);
    }

    public void registerVirtualButtonAction(Runnable action) {
        virtualButtonAction = action;
    }

    @Override
    public boolean performClick() {
        // The superclass still runs any OnClickListener and the accessibility event; the action
        // runs in addition and marks the click handled.
        boolean handled = super.performClick();
        if (virtualButtonEnabled && virtualButtonAction != null) {
            virtualButtonAction.run();
            return true;
        }
        return handled;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the blink loop so no callbacks stay queued after detach.
        removeCallbacks(blinkRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        float textSize = maxTextSize;
        // Shrinks only when the width is constrained. Example: 400 px wide with no padding leaves
        // 340 px; a 300 px text keeps the maximum size, while at 300 px wide, 255 available gives
        // 0.85 of the maximum size.
        if (widthMode != MeasureSpec.UNSPECIFIED && widthSize > 0) {
            paint.setTextSize(maxTextSize);
            float textWidth = paint.measureText(getWidestText());
            float available = (widthSize - getPaddingLeft() - getPaddingRight()) * WIDTH_USED;
            if (textWidth > 0 && textWidth > available) {
                // Never below 1 px, so a tiny width cannot give a zero or negative size.
                textSize = Math.max(1, maxTextSize * available / textWidth);
            }
        }
        paint.setTextSize(textSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The all-zero text keeps the width steady as the digits change.
        int desiredWidth = (int) Math.ceil(paint.measureText(getWidestText())) + getPaddingLeft() + getPaddingRight();
        int desiredHeight = (int) Math.ceil(metrics.descent - metrics.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    private String getWidestText() {
        // Only ASCII digits are replaced; separators stay as they are.
        return timeText.replaceAll("[0-9]", "0");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The hidden phase of a blink.
        if (!timeShown) {
            return;
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The ascent is negative, so this shifts the baseline down by half the glyph height,
        // putting the text's vertical middle on centerY.
        float baseline = centerY - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(timeText, x, baseline, paint);
    }
}
