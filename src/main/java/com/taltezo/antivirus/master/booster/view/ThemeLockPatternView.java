/*
 * Lets a theme replace the base lock pattern view's dots with its own drawables and set its line
 * colour and width. The setters store the value and invalidate. drawDot draws the image for the
 * dot's state, or falls back to the base drawing when that state has no image.
 */
package com.taltezo.antivirus.master.booster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.taltezo.antivirus.master.booster.phone.lock.view.LockPatternView;

/**
 * The pattern keypad of a theme: its dots are the theme's images, its line the theme's colour and
 * width.
 */
public class ThemeLockPatternView extends LockPatternView {
    private Drawable normalDrawable;
    private Drawable selectedDrawable;

    public ThemeLockPatternView(Context context) {
        super(context);
    }

    public void setNormalDrawable(Drawable drawable) {
        normalDrawable = drawable;
        invalidate();
    }

    public void setSelectedDrawable(Drawable drawable) {
        selectedDrawable = drawable;
        invalidate();
    }

    public void setPathColor(int color) {
        // pathColor and pathSize are fields of LockPatternView, and each setter redraws
        // immediately.
        pathColor = color;
        invalidate();
    }

    public void setPathSize(int size) {
        pathSize = size;
        invalidate();
    }

    @Override
    protected void drawDot(Canvas canvas, float x, float y, float radius, boolean selected, int color) {
        Drawable drawable = selected ? selectedDrawable : normalDrawable;
        if (drawable == null) {
            // Either state can be themed alone, because the base dot is drawn only for the state
            // that has no image.
            super.drawDot(canvas, x, y, radius, selected, color);
            return;
        }
        // The image fills the dot's cell: twice the selected dot's radius on each side.
        int half = (int) (radius * (selected ? 2 : 3));
        // A dot with radius 10 at (100, 100) gets bounds 80 to 120 when selected (half 20) and 70
        // to 130 when not (half 30).
        drawable.setBounds((int) x - half, (int) y - half, (int) x + half, (int) y + half);
        drawable.draw(canvas);
    }
}
