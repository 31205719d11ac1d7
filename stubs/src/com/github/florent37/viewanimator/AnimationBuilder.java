// Stand-in for florent37's ViewAnimator (not served): the property animations of one step for some views.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects property animations (scale, translation, alpha) for its views. Timing (duration,
 * delay, interpolator) belongs to the step, so it applies to every builder of the step
 * ({@link #andAnimate} adds builders that run alongside). {@link #thenAnimate} starts a new step
 * that runs after this one.
 */
public class AnimationBuilder {

    private final ViewAnimator viewAnimator;
    private final View[] views;
    private final List<Animator> animatorList = new ArrayList<>();

    AnimationBuilder(ViewAnimator viewAnimator, View... views) {
        this.viewAnimator = viewAnimator;
        this.views = views;
    }

    private AnimationBuilder property(String propertyName, float... values) {
        for (View view : views) {
            animatorList.add(ObjectAnimator.ofFloat(view, propertyName, values));
        }
        return this;
    }

    /** With one value the views animate from where they are to it; with more, through them. */
    public AnimationBuilder translationX(float... x) {
        return property("translationX", x);
    }

    public AnimationBuilder translationY(float... y) {
        return property("translationY", y);
    }

    public AnimationBuilder alpha(float... alpha) {
        return property("alpha", alpha);
    }

    /** Scales both axes. */
    public AnimationBuilder scale(float... scale) {
        property("scaleX", scale);
        return property("scaleY", scale);
    }

    public AnimationBuilder duration(long duration) {
        viewAnimator.duration(duration);
        return this;
    }

    public AnimationBuilder startDelay(long startDelay) {
        viewAnimator.startDelay(startDelay);
        return this;
    }

    public AnimationBuilder accelerate() {
        viewAnimator.interpolator(new AccelerateInterpolator());
        return this;
    }

    /** Decelerates towards the end of the step. */
    public AnimationBuilder descelerate() {
        viewAnimator.interpolator(new DecelerateInterpolator());
        return this;
    }

    /** Animates more views in the same step, at the same time. */
    public AnimationBuilder andAnimate(View... views) {
        return viewAnimator.addAnimationBuilder(views);
    }

    /** Animates views in a new step once this step has finished. */
    public AnimationBuilder thenAnimate(View... views) {
        return viewAnimator.thenAnimate(views);
    }

    public AnimationBuilder onStop(AnimationListener.Stop stopListener) {
        viewAnimator.onStop(stopListener);
        return this;
    }

    /** Starts the whole chain from its first step. */
    public ViewAnimator start() {
        viewAnimator.start();
        return viewAnimator;
    }

    List<Animator> createAnimators() {
        return animatorList;
    }
}
