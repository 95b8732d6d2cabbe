package app.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.google.android.material.snackbar.Snackbar;

import java.util.Locale;

/**
 * The player's frame and time arithmetic, the content paths of a question, and small view helpers.
 * Frames play at frameStep frames a second, so a time in seconds is frames / frameStep.
 */
public final class ContentHelper {

    /** Where a question's content lies, relative to the storage root. */
    public static final String CONTENT_ROOT = ".NscExamPrep/NSC_Content/";

    private ContentHelper() {
    }

    /** Seconds that frames take, rounded up: 13 frames at 12 a second take 2 seconds. */
    public static long divideCeil(long frames, int frameStep) {
        return (frames + frameStep - 1) / frameStep;
    }

    /** The frame at which a time in seconds starts. */
    public static int multiplyCeil(long seconds, int frameStep) {
        return (int) (seconds * frameStep);
    }

    /** current as a whole percentage of total; 0 while total is unknown. */
    public static int percentage(long current, long total) {
        return total <= 0 ? 0 : (int) (current * 100 / total);
    }

    /** percent of total, rounded down. */
    public static long percentOf(int percent, int total) {
        return (long) percent * total / 100;
    }

    /** The time of a frame as minutes and seconds, "1:05". */
    public static String formatDuration(int frames, int frameStep) {
        long seconds = divideCeil(frames, frameStep);
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static String contentIndexPath(String subject, String year, String downloadUrl) {
        return questionFolder(subject, year, downloadUrl) + "index.html";
    }

    public static String questionImagePath(String subject, String year, String downloadUrl) {
        return questionFolder(subject, year, downloadUrl) + "question.png";
    }

    private static String questionFolder(String subject, String year, String downloadUrl) {
        return CONTENT_ROOT + subject + "/" + year + "/" + downloadUrl + "/";
    }

    /** Fades the view out; it is invisible from now on, and drawn until the fade ends. */
    public static void hideWithAnimation(View view) {
        Animation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(500);
        view.startAnimation(fade);
        view.setVisibility(View.INVISIBLE);
    }

    /** Shrinks the view away; it is invisible from now on. */
    public static void zoomOutView(View view) {
        Animation zoom = new ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        zoom.setDuration(500);
        view.startAnimation(zoom);
        view.setVisibility(View.INVISIBLE);
    }

    public static void showSnackbar(String message, View view) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }
}
