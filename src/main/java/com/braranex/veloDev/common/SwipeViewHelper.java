/*
 * Drives a side panel that slides in from the right. Dragging leftwards on an edge view pulls the
 * content in, and dragging rightwards or tapping on the background pushes it out. After the first
 * layout the content is parked one width to the right and the touch listeners are installed.
 * onVisibilityChanged animates both views to their final state and reports it through
 * SwipeListener. The isFiltersShown flag decides which of the two touch listeners acts at any
 * time.
 */
package com.braranex.veloDev.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

public class SwipeViewHelper
{

    private static final int ANIMATION_FILTERS_CONTENT_MOVE = 200;
    /**
     * Fraction of the content width a drag must travel to switch state. With a 1000 px wide panel,
     * the drag must exceed 200 px.
     */
    private static final float FILTERS_CONTENT_SWIPE_HARDNESS = 0.2f;
    private static final int ANIMATION_FILTERS_BACKGROUND_ALPHA = 200;

    private View viewFilterSwipe;
    private View content;
    private View background;
    private boolean isFiltersShown = false;
    private SwipeListener callback;

    public SwipeViewHelper(View viewFilterSwipe, View content, View background, SwipeListener callback)
    {
        this.viewFilterSwipe = viewFilterSwipe;
        this.content = content;
        this.background = background;
        this.callback = callback;

        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // The width is known only after layout, so the off-screen start position is set
                // here. The listener then removes itself so this runs once.
                content.setTranslationX(content.getWidth());

                if (Build.VERSION.SDK_INT >= 16)
                    content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                    content.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Touch handling is installed only now, so drags never compute with a zero width.
                setup();
            }
        });
    }

    public boolean isFiltersShown()
    {
        return isFiltersShown;
    }

    private void setup()
    {
        viewFilterSwipe.setOnTouchListener(new View.OnTouchListener()
        {
            // Drag start x, captured on the first ACTION_MOVE rather than on ACTION_DOWN; null
            // means no drag is in progress.
            Float sx = null;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning false while the panel is open lets the event reach other views.
                if (isFiltersShown)
                    return false;

                switch (event.getAction())
                {
                    case MotionEvent.ACTION_UP:
                        if (sx != null)
                        {
                            // Leftward travel decides the outcome. On a 1000 px panel, starting at
                            // 900 and releasing at 650 gives 250 > 200, so the panel opens; a
                            // shorter drag snaps it back closed.
                            if (sx - event.getX() > content.getWidth() * FILTERS_CONTENT_SWIPE_HARDNESS)
                                onVisibilityChanged(true);
                            else
                                onVisibilityChanged(false);
                            sx = null;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (sx == null)
                        {
                            sx = event.getX();
                            background.setVisibility(View.VISIBLE);
                        }
                        // The content follows the finger from its parked offset. Starting at 900
                        // and now at 600 gives 600 - 900 + 1000 = 700, and background alpha 1 -
                        // 700/1000 = 0.3. Dragging left by more than a full width is clamped to 0.
                        float swipeDistance = event.getX() - sx + content.getWidth();
                        if (swipeDistance < 0)
                            swipeDistance = 0;
                        content.setTranslationX(swipeDistance);
                        float backgroundAlpha = 1 - (swipeDistance / content.getWidth());
                        background.setAlpha(backgroundAlpha);
                        break;
                }
                return true;
            }
        });

        background.setOnTouchListener(new View.OnTouchListener()
        {
            Float sx = null;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // While the panel is closed, background touches are passed on unhandled.
                if (!isFiltersShown)
                    return false;

                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // A new touch clears any leftover start position, so each gesture measures
                        // from its own first move.
                        sx = null;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (sx != null)
                        {
                            // Rightward travel over the threshold closes the panel; a shorter drag
                            // snaps it open again.
                            if (event.getX() - sx > content.getWidth() * FILTERS_CONTENT_SWIPE_HARDNESS)
                                onVisibilityChanged(false);
                            else
                                onVisibilityChanged(true);
                            sx = null;
                        }
                        else
                            onVisibilityChanged(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (sx == null)
                            sx = event.getX();
                        // The panel is open here, so translation starts from 0. Dragging left past
                        // the start point is clamped, so the panel cannot move beyond its open
                        // position.
                        float swipeDistance = event.getX() - sx;
                        if (swipeDistance < 0)
                            swipeDistance = 0;
                        content.setTranslationX(swipeDistance);
                        float backgroundAlpha = 1 - (swipeDistance / content.getWidth());
                        background.setAlpha(backgroundAlpha);
                        break;
                }
                return true;
            }
        });

        // Applies the closed state through the normal path, which also calls
        // callback.onChange(false) once during setup.
        onVisibilityChanged(false);
    }

    public void onVisibilityChanged(boolean show)
    {
        // The flag changes before the animations run, so touch routing and isFiltersShown reflect
        // the target state at once.
        isFiltersShown = show;
        if (show)
        {
            background.setVisibility(View.VISIBLE);
            // setListener(null) drops the hide listener left by an earlier close, so the
            // background is not made invisible after it reopens.
            background.animate().alpha(1.0f).setDuration(ANIMATION_FILTERS_BACKGROUND_ALPHA).setListener(null).start();
            content.animate().translationX(0).setDuration(ANIMATION_FILTERS_CONTENT_MOVE).start();
        } else
        {
            background.animate().alpha(0.0f).setDuration(ANIMATION_FILTERS_BACKGROUND_ALPHA).setListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // The background becomes INVISIBLE only once its fade completes. During the
                    // fade its touch listener already ignores events, because the flag is false.
                    background.setVisibility(View.INVISIBLE);
                }
            }).start();
            content.animate().translationX(content.getWidth()).setDuration(ANIMATION_FILTERS_CONTENT_MOVE).start();
        }
        callback.onChange(show);
    }

    /**
     * Returns true when the back press was used to close an open panel, so the caller can skip its
     * default handling.
     */
    public boolean onBackPressed()
    {
        if (isFiltersShown())
        {
            onVisibilityChanged(false);
            return true;
        }
        return false;
    }

    public interface SwipeListener
    {
        void onChange(boolean shown);
    }
}
