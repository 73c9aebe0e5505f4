/*
 * Places a set of keywords as tappable oval labels at random spots inside this frame. Keywords are
 * collected with addKeyWord and appear only when show is called, which rebuilds every label from
 * the list. Each label is tagged with its keyword, so removeKeyWord can find and drop it later.
 * Taps are forwarded to whichever listener is set when the tap happens.
 */
package com.obsaria.ghostdetector.Radarviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Holds keywords and, on show, places each one at a random spot inside the view, rippling out from
 * nothing. Tapping a shown keyword hands its view to the OnRippleViewClickListener.
 */
public class RandomTextView extends FrameLayout {
    private final List<String> keyWords = new ArrayList<>();
    private final Random random = new Random();
    /**
     * Read at tap time, not when a label is built, so a listener set after show still gets taps;
     * while it is null, taps do nothing.
     */
    private OnRippleViewClickListener onRippleViewClickListener;

    public interface OnRippleViewClickListener {
        void onRippleViewClicked(View view);
    }

    public RandomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRippleViewClickListener(OnRippleViewClickListener listener) {
        onRippleViewClickListener = listener;
    }

    /** A keyword is held once, however often it is added. */
    public void addKeyWord(String keyWord) {
        if (!keyWords.contains(keyWord)) {
            keyWords.add(keyWord);
        }
    }

    /** Forgets the keyword and takes it off the screen. */
    public void removeKeyWord(String keyWord) {
        // The label is found by its tag, which is the keyword string itself; if show has not run
        // yet, there is no view and only the list entry goes.
        keyWords.remove(keyWord);
        View shown = findViewWithTag(keyWord);
        if (shown != null) {
            removeView(shown);
        }
    }

    public void show() {
        // Clearing first makes a repeated show replace the labels instead of stacking a second
        // copy of each.
        removeAllViews();
        for (String keyWord : keyWords) {
            TextView text = new TextView(getContext());
            text.setTag(keyWord);
            text.setText(keyWord);
            text.setTextColor(Color.WHITE);
            text.setTypeface(Typeface.DEFAULT_BOLD);
            text.setPadding(24, 16, 24, 16);
            GradientDrawable ripple = new GradientDrawable();
            ripple.setShape(GradientDrawable.OVAL);
            ripple.setColor(Color.argb(170, 211, 47, 47));
            ripple.setStroke(4, Color.WHITE);
            text.setBackground(ripple);
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onRippleViewClickListener != null) {
                        onRippleViewClickListener.onRippleViewClicked(view);
                    }
                }
            });

            // A random spot that keeps the whole keyword inside the view.
            text.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The bound is the free width left beside the label; Math.max keeps it at least 1,
            // since nextInt needs a positive bound. So before layout (width 0), or with a label
            // wider than the view, the margin is 0. A 500 px view with a 120 px label gives a
            // margin in 0..379.
            params.leftMargin = random.nextInt(Math.max(1, getWidth() - text.getMeasuredWidth()));
            params.topMargin = random.nextInt(Math.max(1, getHeight() - text.getMeasuredHeight()));
            addView(text, params);

            // Starting at scale 0 and animating to 1 over 600 ms with an overshoot makes each
            // label pop slightly past full size before it settles.
            text.setScaleX(0);
            text.setScaleY(0);
            text.animate().scaleX(1).scaleY(1).setDuration(600)
                    .setInterpolator(new OvershootInterpolator()).start();
        }
    }
}
