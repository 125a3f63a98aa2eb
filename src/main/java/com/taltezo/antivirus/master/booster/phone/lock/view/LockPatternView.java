/*
 * Turns touches into a pattern. ACTION_DOWN resets and starts an entry, and each DOWN or MOVE adds
 * the dot whose inner circle lies under the finger. ACTION_UP hands the finished list to the
 * pattern listener and its digit string to the validate listener. The dot list and the selected
 * grid always change together, so a dot is used at most once per entry. onDraw paints the
 * connecting lines, a trailing line to the finger while drawing, and all nine dots, shaped by the
 * display mode and stealth mode.
 */
package com.taltezo.antivirus.master.booster.phone.lock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.app.lock.contract.StealthLockView;
import com.taltezo.antivirus.master.booster.phone.lock.listener.PasswordValidateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots to draw a pattern through. A finished pattern goes to the validate listener
 * as one character a dot, "1" to "9" row by row, so "1235" is the top row and then the centre.
 */
public class LockPatternView extends View implements StealthLockView {

    /** How the drawn dots look: as entered, or as a refused pattern. */
    public enum DisplayMode {
        Correct, Wrong
    }

    /** Follows the drawing of a pattern. */
    public interface PatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /** One dot of the grid. */
    public static class Cell {
        public final int row;
        public final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    /**
     * The dots in the order they were reached; patternToString and onDraw both follow this order.
     */
    private final List<Cell> pattern = new ArrayList<>();
    /**
     * Indexed [row][column]. It mirrors pattern so addCellAt can refuse an already used dot with a
     * single lookup.
     */
    private final boolean[][] selected = new boolean[3][3];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalColor = Color.WHITE;
    private int highlightColor = Color.WHITE;
    private DisplayMode displayMode = DisplayMode.Correct;
    private PasswordValidateListener validateListener;
    private PatternListener patternListener;
    /**
     * True from ACTION_DOWN until ACTION_UP or a reset. onDraw draws the trailing line to the
     * finger only while it is true.
     */
    private boolean inProgress;
    private boolean stealthMode;
    private boolean tactileFeedback;
    /** The line's colour and width; 0 keeps the highlight colour and a width from the dot size. */
    protected int pathColor;
    protected float pathSize;
    /**
     * The last touch position, which onDraw reads for the line from the last dot to the finger.
     */
    private float touchX;
    private float touchY;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNormalColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setHightlightColor(int color) {
        highlightColor = color;
        invalidate();
    }

    public void setNormalColorResourceId(int resId) {
        setNormalColor(getResources().getColor(resId));
    }

    public void setHightlightColorResourceId(int resId) {
        setHightlightColor(getResources().getColor(resId));
    }

    @Override
    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    /** In stealth mode the drawn line and the chosen dots are not shown. */
    @Override
    public void setInStealthMode(boolean inStealthMode) {
        stealthMode = inStealthMode;
        invalidate();
    }

    /** The entry was right: clears it, so the lock shows an empty grid next time. */
    @Override
    public void onPasswordAccepted() {
        clearPattern();
    }

    /** The entry was wrong: shows it as refused and shakes, then clears it. */
    @Override
    public void onPasswordRejected() {
        // Wrong mode makes onDraw show the entry in red, even in stealth mode, until clearPattern
        // resets it to Correct.
        setDisplayMode(DisplayMode.Wrong);
        Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Disabling during the shake makes onTouchEvent ignore touches, so a new entry
                // cannot start on top of the refused one.
                setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setEnabled(true);
                // Clearing waits for the shake to end, so the red pattern stays visible for the
                // whole animation.
                clearPattern();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(shake);
    }

    @Override
    public void setOnValidatePasswordListener(PasswordValidateListener listener) {
        validateListener = listener;
    }

    public void setOnPatternListener(PatternListener listener) {
        patternListener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    /** Clears the dots without telling the pattern listener. */
    public void resetPattern() {
        pattern.clear();
        selected[0] = new boolean[3];
        selected[1] = new boolean[3];
        selected[2] = new boolean[3];
        inProgress = false;
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    /** Clears the dots and tells the pattern listener. */
    public void clearPattern() {
        resetPattern();
        if (patternListener != null) {
            patternListener.onPatternCleared();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred side is 280 dp, which is 560 px at density 2.0. resolveSize shrinks it to
        // a smaller AT_MOST limit or replaces it with an EXACTLY size.
        int side = (int) (280 * getResources().getDisplayMetrics().density);
        int width = resolveSize(side, widthMeasureSpec);
        int height = resolveSize(side, heightMeasureSpec);
        // Square, as large as both sides allow.
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        // Gives the centre of a column. On a 300 px wide view with no padding, columns 0, 1 and 2
        // centre at 50, 150 and 250.
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts from an empty grid, dropping any pattern still on screen.
                resetPattern();
                inProgress = true;
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                inProgress = false;
                // If the touch never reached a dot's inner circle, neither listener is told
                // anything.
                if (!pattern.isEmpty()) {
                    if (patternListener != null) {
                        // Listeners get a copy, so later resets do not change the list they hold.
                        patternListener.onPatternDetected(new ArrayList<>(pattern));
                    }
                    if (validateListener != null) {
                        // The dots stay on screen after this until onPasswordAccepted or
                        // onPasswordRejected clears them.
                        validateListener.validatePassword(patternToString());
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture clears the grid and tells the pattern listener, but never
                // reaches the validate listener.
                clearPattern();
                break;
        }
        // Redraws on every event so the trailing line follows the finger even when no dot was
        // added.
        invalidate();
        return true;
    }

    /** Adds the dot under the finger, if there is one not yet in the pattern. */
    private void addCellAt(float x, float y) {
        // Casting truncates toward zero, so a touch up to one cell left of or above the grid gives
        // 0 rather than -1. The radius test below then rejects it as too far from the dot's
        // centre.
        int column = (int) ((x - getPaddingLeft()) / cellWidth());
        int row = (int) ((y - getPaddingTop()) / cellHeight());
        if (row < 0 || row > 2 || column < 0 || column > 2 || selected[row][column]) {
            return;
        }
        // Only the inner part of a cell counts, so a diagonal stroke does not catch its neighbours.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        // With 100 px cells the radius is 35 px, so a touch 40 px from a dot's centre adds
        // nothing.
        if (Math.hypot(x - centerX(column), y - centerY(row)) > radius) {
            return;
        }
        // onPatternStart fires on the first dot added, not on ACTION_DOWN. A touch that starts
        // between dots reports the start only when the finger reaches one.
        if (pattern.isEmpty() && patternListener != null) {
            patternListener.onPatternStart();
        }
        selected[row][column] = true;
        pattern.add(new Cell(row, column));
        if (tactileFeedback) {
            // The two flags make the tick happen even when the system setting or this view has
            // haptic feedback turned off.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        }
        if (patternListener != null) {
            patternListener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    private String patternToString() {
        StringBuilder builder = new StringBuilder();
        for (Cell cell : pattern) {
            // Numbers dots row by row from 1, so row 1, column 2 gives 1*3+2+1 = 6.
            builder.append(cell.row * 3 + cell.column + 1);
        }
        return builder.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dot radius is an eighth of the smaller cell side. For example, 100 px cells give
        // 12.5 px dots, 18.75 px when selected, and a 6.25 px line unless pathSize is set.
        float dot = Math.min(cellWidth(), cellHeight()) / 8f;
        // Wrong always draws in red. Otherwise a non-zero pathColor overrides the highlight
        // colour.
        int lineColor = displayMode == DisplayMode.Wrong ? Color.RED : (pathColor != 0 ? pathColor : highlightColor);
        // A refused entry is shown even in stealth mode, so the user sees the red pattern.
        boolean showEntry = !stealthMode || displayMode == DisplayMode.Wrong;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(pathSize > 0 ? pathSize : dot / 2);
        paint.setColor(lineColor);
        for (int i = 1; showEntry && i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1);
            Cell to = pattern.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), paint);
        }
        if (showEntry && inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean shown = showEntry && selected[row][column];
                // Dots not shown use the normal colour at base size. In stealth mode this makes
                // all nine dots look the same while drawing.
                drawDot(canvas, centerX(column), centerY(row), shown ? dot * 1.5f : dot, shown, shown ? lineColor : normalColor);
            }
        }
    }

    /** Draws one dot; a themed view draws its own images instead. */
    protected void drawDot(Canvas canvas, float x, float y, float radius, boolean selected, int color) {
        paint.setColor(color);
        canvas.drawCircle(x, y, radius, paint);
    }
}
