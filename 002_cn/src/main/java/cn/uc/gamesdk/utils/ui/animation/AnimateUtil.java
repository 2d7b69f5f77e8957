package cn.uc.gamesdk.utils.ui.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

public class AnimateUtil {

    public static TweenAnimation alpha(float from, float to) {
        return new TweenAnimation(new AlphaAnimation(from, to));
    }

    /** Scales about the centre. */
    public static TweenAnimation scale(float from, float to) {
        return new TweenAnimation(new ScaleAnimation(from, to, from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
    }

    /** Plays the parts together for the given time; reverse() can play the set backwards. */
    public static TweenAnimation reverseableAnimationSet(boolean shareInterpolator, int duration,
            TweenAnimation[] parts) {
        AnimationSet set = new AnimationSet(shareInterpolator);
        for (TweenAnimation part : parts) {
            set.addAnimation(part.targetAnimation());
        }
        set.setDuration(duration);
        return new TweenAnimation(set);
    }

    /**
     * Plays the view's current animation backwards, through the given interpolator (or the one it
     * had), and tells the listener when it ends.
     */
    public static void reverse(View view, Interpolator interpolator, Animation.AnimationListener listener) {
        Animation animation = view.getAnimation();
        Interpolator forward = interpolator != null ? interpolator : animation.getInterpolator();
        final Interpolator base = forward != null ? forward : new LinearInterpolator();
        animation.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                return base.getInterpolation(1f - input);
            }
        });
        animation.setAnimationListener(listener);
        animation.reset();
        view.startAnimation(animation);
    }
}
