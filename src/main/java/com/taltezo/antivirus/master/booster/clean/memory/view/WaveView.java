/*
 * Draws a water fill as two closed sine paths that reuse one Path object. Each path starts at the
 * bottom-left corner, follows a wave one period wide across the view at the current level, and
 * closes through the bottom-right corner. The front wave is a quarter period ahead of the one
 * behind it. Every setter invalidates, so the next frame picks up the change. Nothing shifts the
 * waves sideways, so visible motion comes only from the level changing.
 */
package com.taltezo.antivirus.master.booster.clean.memory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two waves filling the view from the bottom up to the water level.
 */
public class WaveView extends View {
    private final Paint behindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float waterLevel;
    private boolean showWave = true;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColors(0x40FFFFFF, 0x30FFFFFF);
    }

    public void setColors(int behindColor, int frontColor) {
        behindPaint.setColor(behindColor);
        frontPaint.setColor(frontColor);
        invalidate();
    }

    /** The water level, from 0 (empty) to 1 (full). */
    public void setWaterLevel(float level) {
        waterLevel = level;
        invalidate();
    }

    public void setShowWave(boolean show) {
        showWave = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!showWave || getWidth() == 0) {
            return;
        }
        drawWave(canvas, behindPaint, 0f);
        drawWave(canvas, frontPaint, (float) Math.PI / 2);
    }

    private void drawWave(Canvas canvas, Paint paint, float shift) {
        int width = getWidth();
        int height = getHeight();
        // With level 0.25 on a 400 px tall view, the wave's centre line sits at y = 300, a quarter
        // of the height up from the bottom. Levels outside 0..1 are not clamped.
        float top = height * (1 - waterLevel);
        // The wave swings 3% of the view height above and below the level line, so on a 400 px
        // view that is 12 px each way.
        float amplitude = height * 0.03f;
        path.reset();
        path.moveTo(0, height);
        for (int x = 0; x <= width; x += 4) {
            path.lineTo(x, top + amplitude * (float) Math.sin(2 * Math.PI * x / width + shift));
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
