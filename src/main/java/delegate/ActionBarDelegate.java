/*
 * Defines the contract a screen uses to drive its action bar: title and subtitle, visibility,
 * size, background, elevation, home and display flags, and key shortcuts. Subclasses must supply
 * the abstract methods. Options-menu and action-mode support, configuration and night-mode
 * changes, key-shortcut handling and back handling default to doing nothing or reporting false.
 * ActionBarLayoutParams carries a gravity for views placed in the bar, read from XML or set in
 * code.
 */
package delegate;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.R;
import androidx.appcompat.view.ActionMode;

public abstract class ActionBarDelegate {

    abstract public Context getActionBarContext();

    abstract public void setTitle(CharSequence title);

    abstract public void setTitleRes(int resId);

    abstract public void setSubtitle(CharSequence subtitle);

    public abstract void invalidateOptionsMenu();

    public boolean hasOptionsMenu() {
        return false;
    }

    @Deprecated
    public abstract static class ActionBarInfo {
        public abstract CharSequence getTitle();

        public abstract CharSequence getSubtitle();

        public abstract Drawable getIcon();

        public abstract View getCustomView();

        public abstract void finish();
    }

    /**
     * Adds a gravity field to margin layout params. 0 means no gravity, and each constructor sets
     * it in its own way.
     */
    public static class ActionBarLayoutParams extends ViewGroup.MarginLayoutParams {
        public int gravity;

        /**
         * Gravity comes from the android:layout_gravity attribute and is 0 when the attribute is
         * absent. The TypedArray is recycled and must not be read after that.
         */
        public ActionBarLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            this.gravity = 0;
            final TypedArray array = c.obtainStyledAttributes(attrs, R.styleable.ActionBarLayout);
            this.gravity = array.getInt(R.styleable.ActionBarLayout_android_layout_gravity, 0);
            array.recycle();
        }

        /**
         * Params built in code default to start edge and vertical center.
         */
        public ActionBarLayoutParams(int width, int height) {
            super(width, height);
            this.gravity = 0;
            this.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        }

        /**
         * Copy constructor: width, height and margins come through the MarginLayoutParams
         * constructor, and the gravity is taken from the source.
         */
        public ActionBarLayoutParams(ActionBarLayoutParams source) {
            super((ViewGroup.MarginLayoutParams)source);
            this.gravity = 0;
            this.gravity = source.gravity;
        }

        /**
         * Converts generic params. The size is kept, margins start at zero and gravity stays 0,
         * meaning no gravity.
         */
        public ActionBarLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            this.gravity = 0;
        }
    }

    /**
     * Callback for code that reacts when the action bar is shown or hidden.
     */
    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    public abstract void setActionBarBackground(Drawable bg);
    public abstract void setActionBarVisible(boolean visible);
    public abstract boolean isActionBarShowing();
    public abstract int getActionBarSize();
    public abstract void setDisplayHomeAsUp(boolean showHomeAsUp);
    public abstract void setHomeButtonEnabled(boolean enabled);
    public abstract void setElevation(float elevation);
    public abstract void setDisplayShowTitle(boolean flags);
    public abstract void setDisplayShowHome(boolean flags);
    public abstract void setDisplayUseLogo(boolean flags);
    public abstract void setShowHideAnimation(boolean enabled);


    public boolean supportsActionModes() {
        return false;
    }

    /**
     * The base version starts no action mode and returns null, which fits supportsActionModes
     * returning false.
     */
    public ActionMode startActionMode(ActionMode.Callback callback) {
        return null;
    }

    public void applyConfiguration(Configuration config) {
    }

    /**
     * Package-private, so only classes in this package can call or override it. The base version
     * does nothing.
     */
    void applyNightMode() {
    }

    public abstract boolean onKeyShortcut(int keyCode, KeyEvent ev);

    /**
     * Unlike the abstract onKeyShortcut, this has a default that reports the event as not handled.
     */
    public boolean handleKeyShortcut(KeyEvent e) {
        return false;
    }

    /**
     * By default reports that the back press was not handled here.
     */
    public boolean onBackPressedHandled() {
        return false;
    }
}
