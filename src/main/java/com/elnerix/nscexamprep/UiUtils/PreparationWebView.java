/*
 * A WebView that loads a local HTML animation page from app storage and drives it by running
 * JavaScript against the page's global stageMain object. Commands go through evaluateJavascript on
 * KitKat and later, and through javascript: URLs on older versions. Query methods ask the page to
 * call back into a bridge object exposed as "Android", whose methods pass each result to every
 * registered PreparationListener. Results therefore arrive later through listeners rather than as
 * return values, and loadIndex must run first so the bridge is installed. Bridge methods run on
 * the WebView's JavaScript thread, not the main thread.
 */
package com.elnerix.nscexamprep.UiUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnerix.nscexamprep.service.AppService;

import java.io.File;
import java.util.LinkedList;

public class PreparationWebView extends WebView {
    /**
     * Listeners are called in the order they were added; a listener added twice receives each
     * callback twice.
     */
    private LinkedList<PreparationListener> listeners = new LinkedList<>();
    private int xScroll;
    private int yScroll;


    public PreparationWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addListener(PreparationListener listener) {
        listeners.add(listener);
    }

    /**
     * Hides the page's question_mc clip, then jumps to the given frame and stops there.
     */
    public void gotoFrame(int number) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            evaluateJavascript("stageMain.question_mc.visible=false;stageMain.gotoAndStop(" + number + ");", null);
        else
            loadUrl("javascript:stageMain.question_mc.visible=false;stageMain.gotoAndStop(" + number + ");");
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void loadIndex(Context context, boolean demo, String indexPath) {
        // All three branches set a software layer, so the page renders in software on every API
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (AppService.isHardwareAcceleratedEnable()) setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            else setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        } else {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        getSettings().setAllowContentAccess(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        getSettings().setJavaScriptEnabled(true);
        // Installs the bridge under the name "Android", which the query scripts below call.
        addJavascriptInterface(new JavascriptBridge(getContext()), "Android");
        // A plain WebViewClient keeps link navigation inside this view.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient());
        getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // A scale of 1, together with overview mode and a wide viewport, zooms out so the page
        // fits the view's width.
        setInitialScale(1);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(true);
        setVerticalScrollBarEnabled(true);
        setHorizontalScrollBarEnabled(true);
        Log.e("Index Path:", indexPath);
        indexPath.replace(" ", "\\ ");

        String path;

        // From Android Q the page is read from the app's own external files directory; older
        // versions read it from the shared external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            path = "file://" + new File(context.getExternalFilesDir(null) + File.separator + indexPath).getAbsolutePath();
        } else {
            path = "file://" + new File(Environment.getExternalStorageDirectory(), indexPath).getAbsolutePath();
        }
        Log.e("Index_Path:", path);

        if (demo) {
            setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Nothing
                }
            });
        }
        loadUrl(path);
    }

    public void removeListener(PreparationListener listener) {
        listeners.remove(listener);
    }

    public void stopAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) evaluateJavascript("stageMain.stop();", null);
        else loadUrl("javascript:stageMain.stop();");
    }

    /**
     * The page serializes getActivityFrames(stageMain) to JSON and returns it through
     * gotEndpointsObject, so the result reaches onEndpointsObject.
     */
    public void getEndpointsObject() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            evaluateJavascript(
                    "Android.gotEndpointsObject(JSON.stringify(getActivityFrames(stageMain)));",
                    null);
        else {
            loadUrl(
                    "javascript:Android.gotEndpointsObject(JSON.stringify(getActivityFrames(stageMain)));");

        }
    }

    /**
     * The frame rate comes back as a string through gotFrameRate and onFrameRate.
     */
    public void getFrameRate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            evaluateJavascript("Android.gotFrameRate(getFrameRate());", null);
        else loadUrl("javascript:Android.gotFrameRate(getFrameRate());");
    }

    /**
     * The JSON from getAnimationStops arrives through onNumberOfPauses.
     */
    public void getNumberOfPauses() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            evaluateJavascript("Android.gotNumberOfPauses(JSON.stringify(getAnimationStops(stageMain)));", null);
        else
            loadUrl("javascript:Android.gotNumberOfPauses(JSON.stringify(getAnimationStops(stageMain)));");
    }

    public int getXScroll() {
        return xScroll;
    }

    public int getYScroll() {
        return yScroll;
    }

    /**
     * Caches the latest scroll offsets so callers can read them back through getXScroll and
     * getYScroll.
     */
    @Override
    protected void onScrollChanged(int newX, int newY, int oldX, int oldY) {
        super.onScrollChanged(newX, newY, oldX, oldY);
        this.xScroll = newX;
        this.yScroll = newY;
    }

    /**
     * The integer is written into the script text and passed to the page's setFrameRate.
     */
    public void setFrameRate(int frameRate) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            evaluateJavascript("setFrameRate(" + frameRate + ");", null);
        else loadUrl("javascript:setFrameRate(" + frameRate + ");");
    }

    public class JavascriptBridge {
        JavascriptBridge(Context context) {
            // Nothing
        }

        @JavascriptInterface
        public void gotCurrentDuration(String data) {
            for (PreparationListener l : listeners)
                l.onCurrentDuration(PreparationWebView.this, data);
        }

        @JavascriptInterface
        public void gotEndOfVideoStatus(String data) {
            for (PreparationListener l : listeners)
                l.onEndOfVideoStatus(PreparationWebView.this, data);
        }

        @JavascriptInterface
        public void gotEndpointsObject(String data) {
            for (PreparationListener l : listeners)
                l.onEndpointsObject(PreparationWebView.this, data);
        }

        @JavascriptInterface
        public void gotFrameRate(String data) {
            for (PreparationListener l : listeners)
                l.onFrameRate(PreparationWebView.this, data);
        }

        @JavascriptInterface
        public void gotJsonData(String data) {
            for (PreparationListener l : listeners)
                l.onJsonData(PreparationWebView.this, data);
            // Logged after every listener has been notified.
            Log.d("dataobj", data);
        }

        @JavascriptInterface
        public void gotNumberOfPauses(String data) {
            for (PreparationListener l : listeners)
                l.onNumberOfPauses(PreparationWebView.this, data);
        }

        @JavascriptInterface
        public void gotPausedStatus(String data) {
            for (PreparationListener l : listeners)
                l.onPausedStatus(PreparationWebView.this, data);
        }

        @JavascriptInterface
        public void gotTotalDuration(String data) {
            for (PreparationListener l : listeners)
                l.onTotalDuration(PreparationWebView.this, data);
        }

        /**
         * Receives the page's frame count as an int, converted from the JavaScript number.
         */
        @JavascriptInterface
        public void infoLoaded(int frameCount) {
            for (PreparationListener l : listeners)
                l.onInfoLoaded(PreparationWebView.this, frameCount);
        }

    }

    /**
     * Each callback receives the originating view, so one listener can serve several of these
     * views.
     */
    public interface PreparationListener {
        void onCurrentDuration(PreparationWebView pw, String data);

        void onEndOfVideoStatus(PreparationWebView pw, String data);

        void onEndpointsObject(PreparationWebView pw, String data);

        void onFrameRate(PreparationWebView pw, String data);

        void onInfoLoaded(PreparationWebView pw, int frameCount);

        void onJsonData(PreparationWebView pw, String data);

        void onNumberOfPauses(PreparationWebView pw, String data);

        void onPausedStatus(PreparationWebView pw, String data);

        void onTotalDuration(PreparationWebView pw, String data);
    }
}
