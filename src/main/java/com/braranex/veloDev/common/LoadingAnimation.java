/*
 * Controls a loading overlay made of a layout view that fades in and out, an icon inside it that
 * rotates, and an optional text view. Factory methods find the overlay by fixed ids in an
 * activity, a view or a dialog, or take the views directly. show(true) fades the layout in and
 * starts the rotation. show(false) fades it out, and once the fade ends it hides the layout,
 * restores the default text and stops the rotation. For dialogs, the overlay height can follow
 * another view's height through layout callbacks.
 */
package com.braranex.veloDev.common;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranex.veloDev.R;

public class LoadingAnimation
{

    /**
     * Fade duration in milliseconds, used for both fade-in and fade-out.
     */
    private static final int ANIMATION_PROGRESS_VIEW_ALPHA_TIME = 100;

    private View progressView;
    private View progressViewLayout;
    private TextView tvText;
    private Animation animationProgressViewRotating;
    /**
     * Set only by the dialog factory that takes a content view. When present, its height is copied
     * to the overlay each time the overlay is shown.
     */
    private View dialogContent = null;
    /**
     * Selects INVISIBLE instead of GONE at the end of the fade-out, so the hidden overlay keeps
     * its space in the layout.
     */
    private boolean makeInvisibleInsteadOfGone = false;

    public void setMakeInvisibleInsteadOfGone(boolean makeInvisibleInsteadOfGone)
    {
        this.makeInvisibleInsteadOfGone = makeInvisibleInsteadOfGone;
    }

    /**
     * The fromDefault variants look for progressView_icon and progressView_layout in the searched
     * hierarchy. The layout must be found, because the constructor looks up the text view inside
     * it straight away.
     */
    public static LoadingAnimation fromDefault(Context context, View root)
    {
        final View progressView = root.findViewById(R.id.progressView_icon);
        final View progressViewLayout = root.findViewById(R.id.progressView_layout);
        return new LoadingAnimation(context, progressView, progressViewLayout);
    }

    public static LoadingAnimation fromDefault(Activity activity)
    {
        // Searches the activity's content root, so setContentView must already have run.
        final View root = activity.findViewById(android.R.id.content);
        final View progressView = root.findViewById(R.id.progressView_icon);
        final View progressViewLayout = root.findViewById(R.id.progressView_layout);
        return new LoadingAnimation(activity, progressView, progressViewLayout);
    }

    public static LoadingAnimation fromDefault(Context context, Dialog dialog)
    {
        final View progressView = dialog.findViewById(R.id.progressView_icon);
        final View progressViewLayout = dialog.findViewById(R.id.progressView_layout);
        return new LoadingAnimation(context, progressView, progressViewLayout);
    }

    public static LoadingAnimation fromDefault(Context context, Dialog dialog, View dialogContent)
    {
        final LoadingAnimation instance = LoadingAnimation.fromDefault(context, dialog);
        if (dialogContent != null)
        {
            instance.dialogContent = dialogContent;
            // This listener is not removed in the shown code, so it keeps matching the overlay
            // height to dialogContent on each layout pass of that tree.
            dialogContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    instance.setContentHeight(dialogContent.getHeight());
                }
            });
        }
        return instance;
    }

    /**
     * The single view acts as both the fading layout and the rotating icon.
     */
    public static LoadingAnimation fromView(Context context, View progressView)
    {
        return new LoadingAnimation(context, progressView);
    }

    public static LoadingAnimation fromViewWithLayout(Context context, View progressView, View progressViewLayout)
    {
        return new LoadingAnimation(context, progressView, progressViewLayout);
    }

    private LoadingAnimation(Context context, View progressView, View progressViewLayout)
    {
        this.animationProgressViewRotating = getProgressViewAnimation(context);
        this.progressView = progressView;
        this.progressViewLayout = progressViewLayout;
        // The text view is optional; setText and setDefaultText do nothing when this lookup finds
        // none.
        this.tvText = this.progressViewLayout.findViewById(R.id.progressView_text);
    }

    private LoadingAnimation(Context context, View progressViewLayout)
    {
        this(context, progressViewLayout, progressViewLayout);
    }

    public void show(boolean visible)
    {
        if (visible)
        {
            if(dialogContent != null)
            {
                setContentHeight(dialogContent.getHeight());
            }
            // Starting at alpha 0 makes the fade-in run from transparent. setListener(null) drops
            // an earlier fade-out listener before alpha() cancels that fade-out, which would
            // otherwise hide the overlay just shown.
            progressViewLayout.setAlpha(0.0f);
            progressViewLayout.setVisibility(View.VISIBLE);
            progressViewLayout.animate()
                    .setListener(null)
                    .alpha(1.0f)
                    .setDuration(ANIMATION_PROGRESS_VIEW_ALPHA_TIME)
                    .start();
            // Rotation starts on the icon while the layout fades in. It is stopped only after a
            // fade-out completes.
            progressView.startAnimation(animationProgressViewRotating);
        } else
        {
            // The fade-out animates from whatever alpha the layout currently has, so calling it
            // during a fade-in reverses from that point.
            progressViewLayout.animate()
                    .alpha(0.0f)
                    .setDuration(ANIMATION_PROGRESS_VIEW_ALPHA_TIME)
                    .setListener(new Animator.AnimatorListener()
                    {
                        @Override
                        public void onAnimationStart(Animator animation)
                        {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            // Hiding the layout, resetting the text and stopping the rotation all
                            // wait for the fade to finish, so a custom text stays on screen until
                            // the overlay is gone. reset returns the rotation to its start for the
                            // next show.
                            progressViewLayout.setVisibility(makeInvisibleInsteadOfGone ? View.INVISIBLE : View.GONE);
                            setDefaultText();
                            animationProgressViewRotating.cancel();
                            animationProgressViewRotating.reset();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation)
                        {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation)
                        {
                        }
                    })
                    .start();
        }
    }

    public boolean isLoading()
    {
        // Reports true from the moment show(true) makes the layout visible until a fade-out has
        // finished, including while that fade-out runs.
        return progressViewLayout.getVisibility() == View.VISIBLE;
    }

    public void setText(String text)
    {
        if (tvText != null)
            tvText.setText(text);
    }

    public void setDefaultText()
    {
        if (tvText != null)
            tvText.setText(R.string.default_loading_text);
    }

    /**
     * The animation is loaded on every call, so each instance holds its own Animation object.
     */
    public static Animation getProgressViewAnimation(Context context)
    {
        return AnimationUtils.loadAnimation(context, R.anim.progress_view_icon_rotating);
    }

    public void setContentHeight(int height)
    {
        // New params request another layout, whose listener comes back here: equal heights stop.
        if (progressViewLayout.getLayoutParams().height == height) return;
        // New RelativeLayout params are built that keep only the width. Margins or layout rules
        // from the previous params are not copied over.
        progressViewLayout.setLayoutParams(new RelativeLayout.LayoutParams(progressViewLayout.getLayoutParams().width, height));
    }
}
