/*
 * Declares the abstract per-screen delegate, with lifecycle callbacks from onCreate to onDestroy,
 * content-view, menu, title and toolbar methods. createForActivity and createForDialog each return
 * a new ScreenDelegateImpl for the given host. A static, lock-guarded set of weak references
 * tracks registered delegates without keeping them alive, and cleared entries are pruned whenever
 * a delegate is registered or unregistered. Night mode starts as
 * AppCompatDelegate.MODE_NIGHT_UNSPECIFIED, both for the shared default and for each delegate.
 */
package delegate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArraySet;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public abstract class ScreenDelegate {

    /**
     * Written only in the static initializer, so getDefaultNightMode always returns
     * MODE_NIGHT_UNSPECIFIED.
     */
    private static int defaultNightMode;
    private static final Object delegatesLock;
    /**
     * Weak references let listed delegates be garbage collected. An entry whose reference has been
     * cleared counts as stale and is removed on the next pass.
     */
    private static final ArraySet<WeakReference<ScreenDelegate>> activeDelegates;

    public void setThemeResource(final int themeId) {
    }

    @Deprecated
    public void attachContext(final Context context) {
    }

    static {
        // getLocalNightMode returns this same value by default.
        ScreenDelegate.defaultNightMode = AppCompatDelegate.MODE_NIGHT_UNSPECIFIED;
        delegatesLock = new Object();
        activeDelegates = new ArraySet<WeakReference<ScreenDelegate>>();
    }

    public abstract <T extends View> T findViewById(final int id);

    public abstract ActionBarDelegate getActionBarDelegate();

    public abstract MenuInflater getMenuInflater();

    public int getLocalNightMode() {
        return AppCompatDelegate.MODE_NIGHT_UNSPECIFIED;
    }

    public abstract void installViewFactory();

    public abstract void onConfigurationChanged(final Configuration newConfig);

    public abstract void onCreate(final Bundle savedInstanceState);

    public abstract void onDestroy();

    public abstract void onPostCreate(final Bundle savedInstanceState);

    public abstract void onPostResume();

    public abstract void onSaveInstanceState(final Bundle outState);

    public abstract void onStop();

    public abstract void onResume();

    public abstract void onStart();

    public abstract void setContentView(final View view);

    public abstract void setContentViewRes(final int resId);

    public abstract void addContentView(final View view, final ViewGroup.LayoutParams params);

    public abstract void setTitle(final CharSequence title);

    public abstract void setSupportActionBar(final Toolbar toolbar);

    public abstract boolean requestWindowFeature(final int featureId);

    public abstract void attachContentView(final View view, final ViewGroup.LayoutParams params);

    /**
     * Each call returns a new ScreenDelegateImpl bound to the given activity and callback.
     */
    public static ScreenDelegate createForActivity(final Activity activity, final DelegateCallback callback) {
        return new ScreenDelegateImpl(activity, callback);
    }

    public static ScreenDelegate createForDialog(final Dialog dialog, final DelegateCallback callback) {
        return new ScreenDelegateImpl(dialog, callback);
    }

    public static int getDefaultNightMode() {
        return ScreenDelegate.defaultNightMode;
    }

    /**
     * WeakReference keeps identity equality, so without removing the old entry first, registering
     * the same delegate twice would store two entries. This way it keeps one.
     */
    static void registerDelegate(final ScreenDelegate delegate) {
        synchronized (ScreenDelegate.delegatesLock) {
            removeDelegateEntry(delegate);
            ScreenDelegate.activeDelegates.add(new WeakReference<ScreenDelegate>(delegate));
        }
    }

    // Drops the given delegate and any entries whose delegate was already collected.
    private static void removeDelegateEntry(final ScreenDelegate delegate) {
        // Re-entering the lock is allowed: registerDelegate and unregisterDelegate already hold
        // delegatesLock, and Java monitors let the same thread lock again.
        synchronized (ScreenDelegate.delegatesLock) {
            final Iterator<WeakReference<ScreenDelegate>> i = ScreenDelegate.activeDelegates.iterator();
            while (i.hasNext()) {
                final ScreenDelegate d = i.next().get();
                if (d == delegate || d == null) {
                    i.remove();
                }
            }
        }
    }

    /**
     * Removing a delegate that was never registered changes nothing, apart from pruning cleared
     * entries.
     */
    static void unregisterDelegate(final ScreenDelegate delegate) {
        synchronized (ScreenDelegate.delegatesLock) {
            removeDelegateEntry(delegate);
        }
    }

    /**
     * Calls attachContext, which is empty in this class, and returns the same context unchanged.
     * Subclasses can override either method.
     */
    public Context wrapContext(final Context context) {
        this.attachContext(context);
        return context;
    }

    /**
     * Package-private constructor, so only classes in this package, such as ScreenDelegateImpl,
     * can subclass it.
     */
    ScreenDelegate() {
    }
}
