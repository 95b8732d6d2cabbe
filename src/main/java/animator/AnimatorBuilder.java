/*
 * Wraps one composer from the android-animations library, created from a technique. Each setter
 * passes its value to the composer and returns this, so calls chain, and playOn hands the composer
 * a view to animate. The builder keeps nothing but the composer, so settings given before playOn
 * are the ones that play.
 */
package animator;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Interpolator;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

/**
 * One animation being set up: its duration, interpolator and callback, then played on a view by
 * the served android-animations library.
 */
public class AnimatorBuilder {

    /**
     * Every callback receives this builder rather than the platform Animator, so one listener can
     * serve several builders and tell them apart.
     */
    public interface AnimatorCallback {
        void onAnimationStart(AnimatorBuilder animatorBuilder);

        void onAnimationEnd(AnimatorBuilder animatorBuilder);

        void onAnimationCancel(AnimatorBuilder animatorBuilder);
    }

    private final YoYo.AnimationComposer composer;

    public AnimatorBuilder(Techniques technique) {
        composer = YoYo.with(technique);
    }

    public AnimatorBuilder duration(long millis) {
        composer.duration(millis);
        return this;
    }

    public AnimatorBuilder interpolator(Interpolator interpolator) {
        composer.interpolate(interpolator);
        return this;
    }

    public AnimatorBuilder listener(final AnimatorCallback callback) {
        // Adapts the platform listener to AnimatorCallback; repeat events are dropped because the
        // callback has no method for them.
        composer.withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                callback.onAnimationStart(AnimatorBuilder.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                callback.onAnimationEnd(AnimatorBuilder.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                callback.onAnimationCancel(AnimatorBuilder.this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        return this;
    }

    public void playOn(View view) {
        composer.playOn(view);
    }
}
