package animation;

import com.daimajia.androidanimations.library.Techniques;

/**
 * The animations the screens play on a view, each one of the served library's techniques.
 */
public enum AnimationType {
    Tada(Techniques.Tada),
    Pulse(Techniques.Pulse),
    Shake(Techniques.Shake),
    BounceInRight(Techniques.BounceInRight),
    ZoomOutRight(Techniques.ZoomOutRight);

    final Techniques technique;

    AnimationType(Techniques technique) {
        this.technique = technique;
    }
}
