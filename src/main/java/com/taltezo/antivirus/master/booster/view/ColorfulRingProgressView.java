/*
 * Draws a translucent white background ring and then a rounded arc whose sweep is percent of 360
 * degrees, with setPercent triggering the redraw.
 */
package com.taltezo.antivirus.master.booster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose coloured arc, from the top clockwise, shows a percent over a faint full ring.
 */
public class ColorfulRingProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Not clamped, so values outside 0 to 100 draw a sweep outside 0 to 360 degrees.
     */
    private int percent;

    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setPercent(int percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the shorter side, and the oval is inset by that much. A 200 by
        // 200 view gets a stroke of 20 and an oval from 20 to 180.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(0x33FFFFFF);
        canvas.drawArc(oval, 0, 360, false, paint);
        // Above 80 percent the arc uses one colour, and at 80 or below the other.
        paint.setColor(percent > 80 ? Color.rgb(0xFF, 0x57, 0x22) : Color.rgb(0x4C, 0xAF, 0x50));
        // An angle of -90 is the top of the ring. For example, 25 percent sweeps 90 degrees
        // clockwise to the right-hand side.
        canvas.drawArc(oval, -90, 360f * percent / 100, false, paint);
    }
}
