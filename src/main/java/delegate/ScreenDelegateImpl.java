/*
 * Sends one screen's work through one object. View lookup, content and window features go to the
 * window taken at construction, and the title goes to whichever host was given. Each of the four
 * content setters changes the window first and then calls the callback. The two constructors each
 * fill exactly one of activity and dialog, and setTitle relies on that. Most lifecycle hooks do
 * nothing; only onCreate and onDestroy act.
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
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * The delegate of one Activity or Dialog: content, views, title and window features go to the
 * screen's window. It is registered from onCreate until onDestroy, and has no action bar of its
 * own.
 */
class ScreenDelegateImpl extends ScreenDelegate {

    /**
     * Exactly one of activity and dialog is non-null, fixed by the constructor used; setTitle
     * picks its branch by testing activity alone.
     */
    private final Activity activity;
    private final Dialog dialog;
    /**
     * For a dialog this is the dialog's own context, not an activity, so the menu inflater built
     * from it follows that context.
     */
    private final Context context;
    /**
     * Taken once from the host; every view lookup, content change and feature request goes to this
     * window.
     */
    private final Window window;
    private final DelegateCallback callback;

    ScreenDelegateImpl(Activity activity, DelegateCallback callback) {
        this.activity = activity;
        this.dialog = null;
        this.context = activity;
        this.window = activity.getWindow();
        this.callback = callback;
    }

    ScreenDelegateImpl(Dialog dialog, DelegateCallback callback) {
        this.activity = null;
        this.dialog = dialog;
        this.context = dialog.getContext();
        this.window = dialog.getWindow();
        this.callback = callback;
    }

    @Override
    public <T extends View> T findViewById(int id) {
        return window.findViewById(id);
    }

    @Override
    public ActionBarDelegate getActionBarDelegate() {
        // The delegate has no action bar of its own, so callers of this method must handle null.
        return null;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // A new inflater on each call, bound to the stored context.
        return new MenuInflater(context);
    }

    @Override
    public void installViewFactory() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        registerDelegate(this);
    }

    @Override
    public void onDestroy() {
        unregisterDelegate(this);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onPostResume() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void setContentView(View view) {
        // The window is changed before the callback runs, so the callback already finds the new
        // views.
        window.setContentView(view);
        callback.onContentChanged();
    }

    @Override
    public void setContentViewRes(int resId) {
        window.setContentView(resId);
        callback.onContentChanged();
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        // Unlike attachContentView, this adds the view beside the existing content instead of
        // replacing it.
        window.addContentView(view, params);
        callback.onContentChanged();
    }

    @Override
    public void setTitle(CharSequence title) {
        if (activity != null) {
            activity.setTitle(title);
        } else {
            dialog.setTitle(title);
        }
    }

    /** Only an AppCompat activity takes a toolbar as its action bar. */
    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        // A plain Activity or a dialog ignores the toolbar without any error.
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        }
    }

    @Override
    public boolean requestWindowFeature(int featureId) {
        // Android accepts a window feature only before content is set, so this must run before any
        // of the content setters.
        return window.requestFeature(featureId);
    }

    @Override
    public void attachContentView(View view, ViewGroup.LayoutParams params) {
        // Replaces the whole content with this view and its layout params, then tells the
        // callback.
        window.setContentView(view, params);
        callback.onContentChanged();
    }
}
