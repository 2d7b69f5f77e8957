/*
 * Wraps one Animation so that its settings can be chained. Each setter writes straight to the
 * wrapped animation and returns this.
 */
package cn.uc.gamesdk.utils.ui.animation;

import android.view.animation.Animation;
import android.view.animation.Interpolator;

/**
 * Chained settings on one view animation; targetAnimation() gives the animation itself.
 */
public class TweenAnimation {
    private final Animation animation;

    public TweenAnimation(Animation animation) {
        this.animation = animation;
    }

    public TweenAnimation interpolator(Interpolator interpolator) {
        animation.setInterpolator(interpolator);
        return this;
    }

    public TweenAnimation fillAfter(boolean fillAfter) {
        animation.setFillAfter(fillAfter);
        return this;
    }

    public TweenAnimation duration(int millis) {
        animation.setDuration(millis);
        return this;
    }

    public TweenAnimation listener(Animation.AnimationListener listener) {
        animation.setAnimationListener(listener);
        return this;
    }

    /**
     * The same instance is returned, so settings made later through this wrapper also reach any
     * AnimationSet that holds it.
     */
    public Animation targetAnimation() {
        return animation;
    }
}
