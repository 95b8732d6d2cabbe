package cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The part of a card that shows while it is expanded, inflated from its own layout.
 */
public class ExpandCard {

    protected final Context mContext;
    private final int layoutResId;

    public ExpandCard(Context context, int layoutResId) {
        this.mContext = context;
        this.layoutResId = layoutResId;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    /** Binds the inflated part: parent holds it, view is its root. */
    public void setupExpandViews(ViewGroup parent, View view) {
        onBindView(parent, view);
    }

    public void onBindView(ViewGroup parent, View view) {
    }
}
