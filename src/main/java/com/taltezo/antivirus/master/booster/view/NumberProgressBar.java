/*
 * Forces the horizontal progress bar style and, after the bar is drawn, draws the progress as a
 * whole percentage centred in the view.
 */
package com.taltezo.antivirus.master.booster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar that writes its percentage over the bar.
 */
public class NumberProgressBar extends ProgressBar {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        // Passing the horizontal style attribute lets the one-argument and XML constructors both
        // get a bar instead of a spinner.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Twelve times scaledDensity is 12 sp in pixels, so the text follows the user's font size
        // setting.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // ascent is negative, so this centres the glyphs vertically. For example, with a height of
        // 40, ascent -11 and descent 3, y is (40 + 11 - 3) / 2 = 24.
        float y = (getHeight() - textPaint.ascent() - textPaint.descent()) / 2;
        // Integer arithmetic truncates. For example, progress 33 out of max 200 shows "16%".
        canvas.drawText(getProgress() * 100 / getMax() + "%", getWidth() / 2f, y, textPaint);
    }
}
