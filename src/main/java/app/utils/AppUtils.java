package app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.elnerix.nscexamprep.science.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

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
    public static Bitmap screenShot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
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

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static void showNoInternetDialog(Activity activity) {
        showMessageDialog(activity, activity.getString(R.string.no_internet_title), activity.getString(R.string.no_internet_message));
    }

    public static void showMessageDialog(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /** Asks for the new version, which the store page offers; the dialog stays until a choice. */
    public static void showUpdateDialog(final Activity activity) {
        new AlertDialog.Builder(activity).setTitle(R.string.update_title).setMessage(R.string.update_app_message)
                .setCancelable(false)
                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                }).show();
    }

    /** Keeps the screen in its present orientation until unlockOrientation. */
    public static void lockCurrentOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    public static void unlockOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /** Unzips the stream into the folder, which is made when it is missing; the stream is read to its end. */
    public static void unzip(InputStream zipped, File folder) throws IOException {
        ZipInputStream zip = new ZipInputStream(zipped);
        byte[] buffer = new byte[8192];
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
            File file = new File(folder, entry.getName());
            if (entry.isDirectory()) {
                file.mkdirs();
                continue;
            }
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                for (int read = zip.read(buffer); read > 0; read = zip.read(buffer)) {
                    out.write(buffer, 0, read);
                }
            }
        }
    }
}
