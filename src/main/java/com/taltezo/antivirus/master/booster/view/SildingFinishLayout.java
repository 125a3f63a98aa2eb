/*
 * A RelativeLayout that scrolls its content sideways with the finger. On release it reports a long
 * enough slide to the left or right listener. onInterceptTouchEvent decides when to take a gesture
 * from the children, and onTouchEvent moves the content and judges the slide. Both record the down
 * point in downX and downY.
 */
package com.taltezo.antivirus.master.booster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A layout its content follows sideways under the finger. A slide of a third of its width or more
 * tells the listener of that side; a shorter one puts the content back.
 */
public class SildingFinishLayout extends RelativeLayout {

    public interface OnLeftSlideFinishListener {
        void onLeftSlideFinish();
    }

    public interface OnRightSlideFinishListener {
        void onRightSlideFinish();
    }

    private final int touchSlop;
    private OnLeftSlideFinishListener leftListener;
    private OnRightSlideFinishListener rightListener;
    private float downX;
    private float downY;

    public SildingFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSildingFinishListener(OnLeftSlideFinishListener listener) {
        leftListener = listener;
    }

    public void setOnSildingRightFinishListener(OnRightSlideFinishListener listener) {
        rightListener = listener;
    }

    /** Takes the touch from the children once it moves sideways more than up or down. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The down point is also recorded here because, once a child has taken the down event,
            // onTouchEvent only sees the later events.
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(event.getX() - downX);
            // The slide must pass the touch slop and be more horizontal than vertical. For
            // example, 30 px across and 10 px down is taken, while 10 across and 30 down is left
            // to the child.
            return dx > touchSlop && dx > Math.abs(event.getY() - downY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // scrollTo uses the opposite sign. A finger moved from x = 100 to x = 400 scrolls
                // to -300, which shows the content shifted 300 px right.
                scrollTo((int) (downX - event.getX()), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dx = event.getX() - downX;
                scrollTo(0, 0);
                // Only an UP can finish, since a CANCEL just puts the content back. On a view 900
                // px wide, a slide of 300 px or more to the right calls the right listener.
                if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(dx) >= getWidth() / 3f) {
                    if (dx > 0 && rightListener != null) {
                        rightListener.onRightSlideFinish();
                    } else if (dx < 0 && leftListener != null) {
                        leftListener.onLeftSlideFinish();
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
