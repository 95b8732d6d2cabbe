package res;

/**
 * The attributes that an action bar's layout params read, and their indexes in that array.
 */
public final class Styleable {
    public static final int[] actionBarLayoutAttrs = {android.R.attr.layout_gravity};
    public static final int actionBarLayoutGravity = 0;

    private Styleable() {
    }
}
