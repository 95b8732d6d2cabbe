/*
 * Stand-in for wunderlist's SlidingLayer (not served here): a layer over the screen that is opened
 * (shown) and closed (hidden); while sliding is enabled, a tap outside its children closes it.
 */
package com.wunderlist.slidinglayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SlidingLayer extends FrameLayout {

    private boolean opened;
    private boolean slidingEnabled = true;

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(INVISIBLE);
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean isClosed() {
        return !opened;
    }

    public void openLayer(boolean smoothAnimation) {
        opened = true;
        setVisibility(VISIBLE);
    }

    public void closeLayer(boolean smoothAnimation) {
        opened = false;
        setVisibility(INVISIBLE);
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (slidingEnabled && opened && event.getActionMasked() == MotionEvent.ACTION_UP) {
            closeLayer(true);
        }
        return opened;
    }
}
