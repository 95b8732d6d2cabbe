package com.elnerix.nscexamprep.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * {@link ViewPager} that has toggleable paging on or off.
 */
public class CustomViewPager extends ViewPager{
    /**
     * Starts disabled, so swipes are ignored until setPagingEnabled(true) is called.
     */
    private boolean pagingEnabled = false;

    /**
     * Constructor used when inflating the View from XML.
     *
     * @param context The Context the View is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the View.
     */
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Intercept any touch event if paging is enabled.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When disabled, super is never called, so the pager neither steals the gesture nor tracks
        // it.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    /**
     * Touch events is propagated to any Views below if paging is disabled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    /**
     * This takes effect from the next touch event.
     */
    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

}
