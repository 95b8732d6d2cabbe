package app.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Helpers the screens share: captures of views, images scaled for showing, saved screenshots.
 */
public final class AppUtils {

    private static final String TAG = "AppUtils";

    private AppUtils() {
    }

    /** What the web view shows, scrolled to x and y; null before it has a size. */
    public static Bitmap captureWebView(WebView webView, int scrollX, int scrollY) {
        if (webView.getWidth() == 0 || webView.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-scrollX, -scrollY);
        webView.draw(canvas);
        return bitmap;
    }

    /** The view as drawn now, with its background. */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap screenShot(View view) {
        return captureView(view);
    }

    /** The image file at a file uri, decoded near 700 by 1200; null when it cannot be read. */
    public static Bitmap loadScaledBitmap(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri.getPath(), options);
        options.inSampleSize = BitmapSizes.calculateInSampleSize(options, 700, 1200);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(uri.getPath(), options);
    }

    /** Saves the bitmap as NscExamPrep/screenshots/name.jpg in the app's storage. */
    public static void saveScreenshot(Activity activity, Bitmap bitmap, String name) {
        String relative = "NscExamPrep/screenshots/" + name + ".jpg";
        File file = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? new File(activity.getExternalFilesDir(null), relative)
                : new File(Environment.getExternalStorageDirectory(), relative);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "Cannot save " + file, e);
        }
    }
}
