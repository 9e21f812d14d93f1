/*
 * Stand-in for the MPAndroidChart 2.x class of this name, which no package registry here serves.
 * It holds only the members that TestResultActivity calls, written for this project.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;

/** Draws a web of one axis a label and each data set as a closed polygon in its colour. */
public class RadarChart extends View {
    private final YAxis yAxis = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RadarData data;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(RadarData data) {
        this.data = data;
    }

    public RadarData getData() {
        return data;
    }

    public YAxis getYAxis() {
        return yAxis;
    }

    /**
     * This is an empty body in the stub. In MPAndroidChart this call turns touch rotation of the
     * chart on or off.
     */
    public void setRotationEnabled(boolean enabled) {
    }

    public void setSkipWebLineCount(int count) {
    }

    /**
     * The stub ignores this, while MPAndroidChart draws the given text as the chart description.
     */
    public void setDescription(String desc) {
    }

    public void setHighlightEnabled(boolean enabled) {
    }

    /**
     * The stub does nothing here, so the chart is drawn at once. MPAndroidChart animates both axes
     * over the given durations with the given easing.
     */
    public void animateXY(int durationX, int durationY, Easing.EasingOption easingX, Easing.EasingOption easingY) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = data == null ? 0 : data.getXVals().size();
        if (count == 0) {
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.7f;
        paint.setTextSize(radius / 9);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GRAY);
            canvas.drawLine(cx, cy, x(cx, radius, i, count), y(cy, radius, i, count), paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            canvas.drawText(data.getXVals().get(i), x(cx, radius * 1.2f, i, count), y(cy, radius * 1.2f, i, count), paint);
        }
        float range = yAxis.getAxisMaxValue() - yAxis.getAxisMinValue();
        for (RadarDataSet set : data.getDataSets()) {
            Path path = new Path();
            // Each entry takes the axis of its x index.
            for (Entry entry : set.getYVals()) {
                float r = radius * (entry.getVal() - yAxis.getAxisMinValue()) / range;
                float px = x(cx, r, entry.getXIndex(), count), py = y(cy, r, entry.getXIndex(), count);
                if (path.isEmpty()) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
            }
            path.close();
            paint.setColor(set.getColor());
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
            if (set.isDrawFilledEnabled()) {
                paint.setAlpha(80);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawPath(path, paint);
            }
        }
    }

    private static double angle(int index, int count) {
        return Math.toRadians(360.0 * index / count - 90);
    }

    private static float x(float cx, float r, int index, int count) {
        return (float) (cx + r * Math.cos(angle(index, count)));
    }

    private static float y(float cy, float r, int index, int count) {
        return (float) (cy + r * Math.sin(angle(index, count)));
    }
}
