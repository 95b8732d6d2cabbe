/*
 * A finger-painting view that keeps finished strokes on an offscreen bitmap sized to the view, and
 * draws the stroke in progress on top of it each frame. In draw mode, touch events build a Path
 * that is written into the bitmap on ACTION_UP and then reset. In erase mode, they clear circles
 * straight out of the bitmap. One shared Paint holds the width, color or pattern shader, alpha and
 * erase transfer mode, so each setter changes how the next stroke looks. The bitmap and its canvas
 * exist only after onSizeChanged, so clearCanvas and touch handling need the view to have been
 * laid out first.
 */
package com.elnerix.nscexamprep.UiUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.elnerix.nscexamprep.App;
import com.elnerix.nscexamprep.science.R;

public class DrawingView extends View {
    /**
     * Holds every committed stroke; each size change replaces it with a new blank bitmap, so
     * earlier drawing is lost at that point.
     */
    private Bitmap bitmap;
    private Paint bitmapPaint;
    private Canvas canvas;
    /**
     * The stroke still under the finger; it is shown by onDraw but reaches the bitmap only when
     * the finger lifts.
     */
    private Path path;
    private float brushSize;
    /**
     * Kept only for callers through the getter and setter; drawing never reads it.
     */
    private float lastBrushSize;

    private Paint paint;
    /**
     * The last solid color, reapplied by setPaintAlpha when it rebuilds the paint's color.
     */
    private int paintColor = 0xFF660000;
    /**
     * Stored on the 0–255 scale, while setPaintAlpha and getPaintAlpha work in percent.
     */
    private int paintAlpha = 255;

    private boolean erasing = false;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();

    }

    private void initPaints() {
        // The resource value is used as a raw pixel width here, whereas setBrushSize converts from
        // dp.
        brushSize = getResources().getInteger(R.integer.medium_size);
        lastBrushSize = brushSize;
        path = new Path();
        paint = new Paint();
        paint.setColor(paintColor);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(brushSize);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        bitmapPaint = new Paint(Paint.DITHER_FLAG);
    }

    public void clearCanvas() {
        // CLEAR mode sets every bitmap pixel to transparent; the in-progress path is not touched.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
    }




    public float getLastBrushSize() {
        return lastBrushSize;
    }

    public int getPaintAlpha() {
        // Converts back to percent: 255 gives 100, and 128 gives 50.2, which rounds to 50.
        return Math.round((float) paintAlpha / 255 * 100);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap is drawn first so the live path lands on top and shows before it is
        // committed.
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();


        // Any action other than down, move or up returns false and is not consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // With the paint's STROKE style, a radius-35 circle at width 50 clears a ring from
                // 10 to 60 px around the touch point. The white color, width 50 and CLEAR mode
                // stay on the shared paint after erasing ends.
                if (erasing) {
                    paint.setColor(App.getInstance().getResources().getColor(R.color.white));
                    paint.setAlpha(0xff);
                    paint.setStrokeWidth(50);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    canvas.drawCircle(touchX, touchY, 35, paint);
                }
                else {
                    // Starts a new subpath at the finger, so separate strokes are not joined.
                    path.moveTo(touchX, touchY);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(erasing) {
                    paint.setColor(App.getInstance().getResources().getColor(R.color.white));
                    paint.setAlpha(0xff);
                    paint.setStrokeWidth(50);
                    canvas.drawCircle(touchX, touchY, 35, paint);
                }
                else {
                    path.lineTo(touchX, touchY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if(erasing) {
                    paint.setColor(App.getInstance().getResources().getColor(R.color.white));
                    paint.setAlpha(0xff);
                    paint.setStrokeWidth(50);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    canvas.drawCircle(touchX, touchY, 0, paint);
                }
                else {
                    path.lineTo(touchX, touchY);
                    // Commits the stroke into the bitmap, then resets the path so onDraw stops
                    // drawing it a second time.
                    canvas.drawPath(path, paint);
                    path.reset();
                }
                break;

            default:
                return false;
        }
        // Returning true keeps the move and up events coming for this gesture.
        invalidate();
        return true;
    }

    public void setBrushSize(float newSize) {
        // Converts dp to pixels: 10 dp at density 2.0 gives 20 px. lastBrushSize is left
        // unchanged.
        float pixelAmount = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                newSize, getResources().getDisplayMetrics());
        brushSize = pixelAmount;
        paint.setStrokeWidth(brushSize);
    }

    public void setColor(String newColor) {
        invalidate();
        // A value starting with "#" is parsed as a color; any other value is looked up as a
        // drawable resource name and used as a tiled pattern.
        if (newColor.startsWith("#")) {
            paintColor = Color.parseColor(newColor);
            paint.setColor(paintColor);
            paint.setShader(null);
            // Solid colors are drawn at alpha 0x41 (65 of 255), overriding any alpha set through
            // setPaintAlpha.
            paint.setAlpha(0x41);
        } else {
            int patternID = getResources().getIdentifier(newColor, "drawable", getContext().getPackageName());
            Bitmap patternBMP = BitmapFactory.decodeResource(getResources(), patternID);
            BitmapShader patternBMPshader = new BitmapShader(patternBMP,
                    Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            // Opaque white makes the shader's own pixels draw at full alpha.
            paint.setColor(Color.WHITE);
            paint.setShader(patternBMPshader);
        }
    }

    public void setErase(boolean isErase) {
        erasing = isErase;
        if (erasing) {
            // With CLEAR, anything drawn with this paint wipes pixels to transparent instead of
            // painting them.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setXfermode(null);
        }
    }

    public void setLastBrushSize(float lastSize) {
        lastBrushSize = lastSize;
    }

    public void setPaintAlpha(int newAlpha) {
        // Percent to 0–255: 50 gives 127.5, which rounds to 128. Setting the color first resets
        // alpha before the new value is applied.
        paintAlpha = Math.round((float) newAlpha / 100 * 255);
        paint.setColor(paintColor);
        paint.setAlpha(paintAlpha);
    }
}
