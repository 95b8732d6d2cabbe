/*
 * Stand-in for MPAndroidChart (not served here): a pie chart that draws its slices from the data
 * and reports the slice that was tapped, with the members the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Extends View and draws neither legend nor description in this stub. MPAndroidChart's PieChart is
 * a ViewGroup-based chart that renders both when they are enabled.
 */
public class PieChart extends View {

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;
    private OnChartValueSelectedListener listener;
    private Highlight highlighted;
    private boolean usePercentValues;
    private boolean drawHole = true;
    private boolean drawCenterText = true;
    private boolean rotationEnabled = true;
    private boolean highlightPerTap = true;
    private boolean drawSlicesUnderHole;
    private boolean drawEntryLabels = true;
    private final float[] extraOffsets = new float[4];
    private float dragDecelerationFrictionCoef = 0.9f;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private int transparentCircleAlpha = 100;
    private int holeColor = Color.WHITE;
    private CharSequence centerText = "";
    private Typeface centerTextTypeface;
    private float centerTextSize = 12f;
    private float rotationAngle = 270f;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    /**
     * Only stored, since this stub never spins the pie. MPAndroidChart uses the coefficient for
     * the fling after a rotating drag.
     */
    public void setDragDecelerationFrictionCoef(float coefficient) {
        dragDecelerationFrictionCoef = coefficient;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextTypeface = typeface;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    /** In sp. */
    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    /**
     * Only stored: dragging never turns this pie. In MPAndroidChart an enabled rotation follows
     * the finger.
     */
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    public void setDrawSlicesUnderHole(boolean enabled) {
        drawSlicesUnderHole = enabled;
    }

    public void setDrawSliceText(boolean enabled) {
        drawEntryLabels = enabled;
    }

    /** The chart's data, a PieData. */
    public void setData(ChartData<IPieDataSet> data) {
        this.data = (PieData) data;
        highlighted = null;
        invalidate();
    }

    /** Highlights the first of the given slices; null or none clears the highlight. */
    public void highlightValues(Highlight[] highlights) {
        // Keeps only the first highlight. MPAndroidChart keeps and draws every highlight in the
        // array.
        highlighted = highlights == null || highlights.length == 0 ? null : highlights[0];
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    private float px(float dp, int unit) {
        return TypedValue.applyDimension(unit, dp, getResources().getDisplayMetrics());
    }

    private float total(IPieDataSet set) {
        float total = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += set.getEntryForIndex(i).getY();
        }
        return total;
    }

    /** The pie's square, inside the extra offsets and leaving room for a selected slice. */
    private RectF pieBox() {
        float left = px(extraOffsets[0], TypedValue.COMPLEX_UNIT_DIP);
        float top = px(extraOffsets[1], TypedValue.COMPLEX_UNIT_DIP);
        float width = getWidth() - left - px(extraOffsets[2], TypedValue.COMPLEX_UNIT_DIP);
        float height = getHeight() - top - px(extraOffsets[3], TypedValue.COMPLEX_UNIT_DIP);
        float shift = data == null ? 0 : px(data.getDataSet().getSelectionShift(), TypedValue.COMPLEX_UNIT_DIP);
        float size = Math.max(0, Math.min(width, height) - 2 * shift);
        float cx = left + width / 2;
        float cy = top + height / 2;
        return new RectF(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || total(data.getDataSet()) <= 0) {
            return;
        }
        IPieDataSet set = data.getDataSet();
        RectF box = pieBox();
        viewPortHandler.getContentRect().set(box);
        float radius = box.width() / 2;
        float total = total(set);
        float shift = px(set.getSelectionShift(), TypedValue.COMPLEX_UNIT_DIP);
        float start = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getY() / total * 360f;
            RectF slice = new RectF(box);
            if (highlighted != null && (int) highlighted.getX() == i) {
                slice.inset(-shift, -shift);
            }
            paint.setColor(set.getColor(i));
            // The slice space is taken off each sweep as degrees of arc. MPAndroidChart leaves a
            // gap of that many dp between slices.
            canvas.drawArc(slice, start + set.getSliceSpace() / 2, Math.max(0, sweep - set.getSliceSpace()), true, paint);
            start += sweep;
        }
        if (drawHole) {
            paint.setColor(holeColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(box.centerX(), box.centerY(), radius * transparentCircleRadius / 100, paint);
            paint.setAlpha(255);
            canvas.drawCircle(box.centerX(), box.centerY(), radius * holeRadius / 100, paint);
        }
        drawTexts(canvas, set, box, total);
    }

    private void drawTexts(Canvas canvas, IPieDataSet set, RectF box, float total) {
        float radius = box.width() / 2;
        paint.setTextAlign(Paint.Align.CENTER);
        float start = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry entry = set.getEntryForIndex(i);
            float sweep = entry.getY() / total * 360f;
            double middle = Math.toRadians(start + sweep / 2);
            boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
            // Values placed outside the slices go just past the rim with no connecting line.
            // MPAndroidChart draws the value lines set on the data set.
            float at = outside ? radius * 1.1f : radius * (drawHole ? (1 + holeRadius / 100) / 2 : 0.7f);
            float x = box.centerX() + (float) Math.cos(middle) * at;
            float y = box.centerY() + (float) Math.sin(middle) * at;
            if (data.getValueFormatter() != null) {
                float value = usePercentValues ? entry.getY() / total * 100 : entry.getY();
                paint.setColor(data.getValueTextColor());
                paint.setTextSize(px(data.getValueTextSize(), TypedValue.COMPLEX_UNIT_SP));
                canvas.drawText(data.getValueFormatter().getFormattedValue(value, entry, 0, viewPortHandler), x, y, paint);
            }
            if (drawEntryLabels && entry.getLabel() != null) {
                paint.setColor(entryLabelColor);
                paint.setTextSize(px(entryLabelTextSize, TypedValue.COMPLEX_UNIT_SP));
                canvas.drawText(entry.getLabel(), x, y + paint.getTextSize(), paint);
            }
            start += sweep;
        }
        if (drawCenterText) {
            // The centre text is always dark grey in this stub. MPAndroidChart draws it black by
            // default and lets setCenterTextColor change it.
            paint.setColor(Color.DKGRAY);
            paint.setTypeface(centerTextTypeface);
            paint.setTextSize(px(centerTextSize, TypedValue.COMPLEX_UNIT_SP));
            String[] lines = centerText.toString().split("\n");
            float y = box.centerY() - (lines.length - 1) * paint.getTextSize() / 2 + paint.getTextSize() / 3;
            for (String line : lines) {
                canvas.drawText(line, box.centerX(), y, paint);
                y += paint.getTextSize();
            }
            paint.setTypeface(null);
        }
    }

    /** The index of the slice under a point, or -1 in the hole or off the pie. */
    private int sliceAt(float x, float y) {
        IPieDataSet set = data.getDataSet();
        RectF box = pieBox();
        float radius = box.width() / 2;
        double distance = Math.hypot(x - box.centerX(), y - box.centerY());
        if (distance > radius || (drawHole && !drawSlicesUnderHole && distance < radius * holeRadius / 100)) {
            return -1;
        }
        double angle = Math.toDegrees(Math.atan2(y - box.centerY(), x - box.centerX()));
        double fromStart = ((angle - rotationAngle) % 360 + 360) % 360;
        float total = total(set);
        float end = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            end += set.getEntryForIndex(i).getY() / total * 360f;
            if (fromStart < end) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || !highlightPerTap) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int index = sliceAt(event.getX(), event.getY());
            if (index < 0) {
                highlighted = null;
                if (listener != null) {
                    listener.onNothingSelected();
                }
            } else {
                PieEntry entry = data.getDataSet().getEntryForIndex(index);
                // Tapping the slice that is already highlighted highlights it again here.
                // MPAndroidChart's tap handling instead clears the highlight and reports nothing
                // selected.
                highlighted = new Highlight(index, entry.getY(), 0);
                if (listener != null) {
                    listener.onValueSelected(entry, highlighted);
                }
            }
            invalidate();
        }
        return true;
    }
}
