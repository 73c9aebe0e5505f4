// Stand-in for ViewAnimator (com.github.florent37, not served here): each effect is a property
// animation of all the given views that ends with them as they were, or fully shown for the
// entrance effects (bounceIn, zoomIn, standUp, slideTopIn).
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ViewAnimator {
    private final View[] views;
    private final Map<String, float[]> steps = new LinkedHashMap<>();
    private long duration = 3000;
    private Interpolator interpolator;
    private boolean standUp;

    private ViewAnimator(View... views) {
        this.views = views;
    }

    /**
     * Here animate returns the animator itself, so effects, duration and start all chain on one
     * object; in the library, animate returns an AnimationBuilder, and its start is what gives the
     * ViewAnimator.
     */
    public static ViewAnimator animate(View... views) {
        return new ViewAnimator(views);
    }

    private ViewAnimator with(String property, float... values) {
        steps.put(property, values);
        return this;
    }

    public ViewAnimator bounceIn() {
        return with("alpha", 0, 1, 1, 1).with("scaleX", 0.3f, 1.05f, 0.9f, 1).with("scaleY", 0.3f, 1.05f, 0.9f, 1);
    }

    public ViewAnimator tada() {
        return with("scaleX", 1, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1)
                .with("scaleY", 1, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1)
                .with("rotation", 0, -3, -3, 3, -3, 3, -3, 3, -3, 0);
    }

    public ViewAnimator zoomIn() {
        return with("scaleX", 0.45f, 1).with("scaleY", 0.45f, 1).with("alpha", 0, 1);
    }

    public ViewAnimator flash() {
        return with("alpha", 1, 0, 1, 0, 1);
    }

    public ViewAnimator pulse() {
        return with("scaleX", 1, 1.1f, 1).with("scaleY", 1, 1.1f, 1);
    }

    public ViewAnimator standUp() {
        standUp = true;
        return with("rotationX", 55, -30, 15, -15, 0);
    }

    public ViewAnimator slideTopIn() {
        float height = views.length > 0 ? views[0].getHeight() : 0;
        return with("translationY", -height, 0).with("alpha", 0, 1);
    }

    public ViewAnimator flipHorizontal() {
        return with("rotationY", 0, 180, 360);
    }

    public ViewAnimator interpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public ViewAnimator duration(long duration) {
        this.duration = duration;
        return this;
    }

    public ViewAnimator start() {
        List<Animator> animators = new ArrayList<>();
        for (View view : views) {
            if (standUp) {
                view.setPivotX(view.getWidth() / 2f);
                view.setPivotY(view.getHeight());
            }
            List<PropertyValuesHolder> holders = new ArrayList<>();
            for (Map.Entry<String, float[]> step : steps.entrySet()) {
                holders.add(PropertyValuesHolder.ofFloat(step.getKey(), step.getValue()));
            }
            animators.add(ObjectAnimator.ofPropertyValuesHolder(view,
                    holders.toArray(new PropertyValuesHolder[0])));
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        if (interpolator != null) {
            set.setInterpolator(interpolator);
        }
        set.start();
        return this;
    }
}
