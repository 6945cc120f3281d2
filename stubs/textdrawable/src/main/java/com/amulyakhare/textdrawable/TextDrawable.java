// Stand-in for com.amulyakhare:com.amulyakhare.textdrawable (TextDrawable), which no registry
// here serves. Own code, written from the app's one call: TextDrawable.builder().buildRound(text, color).
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * A filled circle with short text (e.g. initials) drawn centred on it in white. It has no
 * intrinsic size, so it takes the bounds of the view that shows it.
 */
public class TextDrawable extends ShapeDrawable {
    private final String text;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(String text, int color) {
        super(new OvalShape());
        this.text = text != null ? text : "";
        getPaint().setColor(color);
        getPaint().setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static IShapeBuilder builder() {
        return TextDrawable::new;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        if (text.isEmpty() || bounds.isEmpty()) return;
        int size = Math.min(bounds.width(), bounds.height());
        // Longer initials get a smaller font so they stay inside the circle.
        textPaint.setTextSize(size / (text.length() > 2 ? 2.8f : 2.2f));
        float y = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, bounds.exactCenterX(), y, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return -1;
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    public interface IShapeBuilder {
        /**
         * A circle of the given colour with the text on it.
         */
        TextDrawable buildRound(String text, int color);
    }
}
