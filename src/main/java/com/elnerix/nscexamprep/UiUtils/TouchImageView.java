package com.elnerix.nscexamprep.UiUtils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose image is fitted to the view, then zoomed with two fingers and moved with one,
 * between a minimum and a maximum zoom. Positions are fractions of the image, 0 to 1 on each
 * side. A touch listener set on it hears each touch after the view has handled it.
 */
public class TouchImageView extends AppCompatImageView {

    public interface OnTouchImageViewListener {
        void onMove();
    }

    private final Matrix imageMatrix = new Matrix();
    private final PointF lastTouch = new PointF();
    private ScaleGestureDetector scaleDetector;
    private OnTouchImageViewListener moveListener;
    private OnTouchListener userTouchListener;
    private float currentZoom = 1f;
    private float minZoom = 1f;
    private float maxZoom = 3f;
    /** The point of the image at the centre of the view. */
    private float focusX = 0.5f;
    private float focusY = 0.5f;

    public TouchImageView(Context context) {
        super(context);
        setUp(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp(context);
    }

    private void setUp(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setZoom(currentZoom * detector.getScaleFactor(), focusX, focusY);
                notifyMove();
                return true;
            }
        });
        super.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handleTouch(event);
                if (userTouchListener != null) {
                    userTouchListener.onTouch(v, event);
                }
                return true;
            }
        });
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        userTouchListener = listener;
    }

    public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
        moveListener = listener;
    }

    /** Zooms to scale (within the limits) with the image point (x, y) at the view's centre. */
    public void setZoom(float scale, float x, float y) {
        currentZoom = Math.max(minZoom, Math.min(maxZoom, scale));
        focusX = x;
        focusY = y;
        fitMatrix();
    }

    public void setMinZoom(float min) {
        minZoom = min;
    }

    public void setMaxZoom(float max) {
        maxZoom = max;
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    public boolean isZoomed() {
        return currentZoom != 1f;
    }

    /** The image point at the centre of the view. */
    public PointF getScrollPosition() {
        return new PointF(focusX, focusY);
    }

    /** The part of the image that the view shows. */
    public RectF getZoomedRect() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return new RectF(0, 0, 1, 1);
        }
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        RectF shown = new RectF(0, 0, getWidth(), getHeight());
        inverse.mapRect(shown);
        float w = drawable.getIntrinsicWidth();
        float h = drawable.getIntrinsicHeight();
        return new RectF(Math.max(0, shown.left / w), Math.max(0, shown.top / h),
                Math.min(1, shown.right / w), Math.min(1, shown.bottom / h));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitMatrix();
    }

    private void handleTouch(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    float scale = shownScale();
                    Drawable drawable = getDrawable();
                    if (scale > 0 && drawable != null) {
                        focusX -= (event.getX() - lastTouch.x) / (drawable.getIntrinsicWidth() * scale);
                        focusY -= (event.getY() - lastTouch.y) / (drawable.getIntrinsicHeight() * scale);
                        fitMatrix();
                        notifyMove();
                    }
                }
                lastTouch.set(event.getX(), event.getY());
                break;
            default:
                break;
        }
    }

    private void notifyMove() {
        if (moveListener != null) {
            moveListener.onMove();
        }
    }

    /** Image pixels to view pixels: the fit of the whole image, times the zoom. */
    private float shownScale() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return 0;
        }
        float fit = Math.min(getWidth() / (float) drawable.getIntrinsicWidth(), getHeight() / (float) drawable.getIntrinsicHeight());
        return fit * currentZoom;
    }

    /** Places the image so the focus is centred, with no gap at an edge the image overflows. */
    private void fitMatrix() {
        float scale = shownScale();
        if (scale <= 0) {
            return;
        }
        float imageWidth = getDrawable().getIntrinsicWidth() * scale;
        float imageHeight = getDrawable().getIntrinsicHeight() * scale;
        float dx = place(getWidth(), imageWidth, focusX);
        float dy = place(getHeight(), imageHeight, focusY);
        focusX = (getWidth() / 2f - dx) / imageWidth;
        focusY = (getHeight() / 2f - dy) / imageHeight;
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
    }

    private static float place(float viewSize, float imageSize, float focus) {
        if (imageSize <= viewSize) {
            return (viewSize - imageSize) / 2f;
        }
        float offset = viewSize / 2f - focus * imageSize;
        return Math.max(viewSize - imageSize, Math.min(0, offset));
    }
}
