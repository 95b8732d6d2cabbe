package animation;

import animator.AnimatorBuilder;

/**
 * Starts an animation of the given type: {@code with(type).duration(ms).playOn(view)}.
 */
public final class AnimationHelper {

    private AnimationHelper() {
    }

    public static AnimatorBuilder with(AnimationType type) {
        return new AnimatorBuilder(type.technique);
    }
}
