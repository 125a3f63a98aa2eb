/*
 * Animates a two-stroke check mark. startCheck runs a 0-to-1 ValueAnimator whose updates store
 * progress and redraw, onDraw turns progress into how far each stroke reaches, and the animation's
 * end calls the registered EndListener. All points scale with the view's width and height, so the
 * mark fits any size.
 */
package com.taltezo.antivirus.master.booster.view.cleanview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A check mark that draws itself stroke by stroke, then tells its end listener.
 */
public class CheckView extends View {

    public interface EndListener {
        void onEnd();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private EndListener endListener;

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // White, stroked and round-capped, so each segment is drawn as a line with rounded ends
        // instead of a filled shape.
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setEndListener(EndListener endListener) {
        this.endListener = endListener;
    }

    /** Draws the mark over 500 ms. */
    public void startCheck() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is read when the animation ends, not when it starts, so one set
                // during the 500 ms still gets the call.
                if (endListener != null) {
                    endListener.onEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Width is recomputed on every draw, for example 10 px for a 120 px wide view.
        paint.setStrokeWidth(w / 12);
        // The short stroke takes the first third of the progress, the long one the rest.
        float x0 = w * 0.25f, y0 = h * 0.5f, x1 = w * 0.42f, y1 = h * 0.68f, x2 = w * 0.75f, y2 = h * 0.32f;
        // Worked: at progress 0.5, first is min(1.5, 1) = 1, so the short stroke is complete, and
        // second is (0.5 - 1/3) * 1.5 = 0.25 of the long stroke.
        float first = Math.min(progress * 3, 1f);
        canvas.drawLine(x0, y0, x0 + (x1 - x0) * first, y0 + (y1 - y0) * first, paint);
        if (progress > 1f / 3) {
            // The factor 1.5 maps the remaining two thirds onto 0..1, so at progress 1 the long
            // stroke ends exactly at (x2, y2).
            float second = (progress - 1f / 3) * 1.5f;
            canvas.drawLine(x1, y1, x1 + (x2 - x1) * second, y1 + (y2 - y1) * second, paint);
        }
    }
}
