package app.utils;

import android.graphics.BitmapFactory;

/**
 * Sample sizes for decoding large images near the size they are shown at.
 */
public final class BitmapSizes {

    private BitmapSizes() {
    }

    /**
     * The largest power of two that keeps both sides of the decoded image at least the requested
     * size; 1 for an image no larger than that. options holds the bounds of a first decode pass.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
