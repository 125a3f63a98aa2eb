/*
 * Shows a small draggable floating banner with a circular image that dismisses itself. A
 * one-second Handler timer starts in the constructor and is restarted by loadImage. When it fires,
 * fadeOut fades the content out over 500 ms and then removes the window through
 * FloatWindowManager. Touch handling drags the window with the finger once it passes a small
 * threshold, keeps it vertically on screen when released, and treats a gesture that never dragged
 * as a tap. Position, size and layout fields are static, so all instances share the last values
 * set.
 */
package com.taltezo.antivirus.master.booster.photo.lock.floatwindoiw;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.taltezo.antivirus.master.booster.R;

import java.lang.reflect.Field;

public class FloatWindowBannerView extends RelativeLayout {
    /**
     * 记录横幅悬浮窗的宽度
     */
    public static int bannerWidth;

    /**
     * 记录横幅悬浮窗的高度
     */
    public static int bannerHeight;

    /**
     * 记录系统状态栏的高度
     */
    private static int statusBarHeight;

    /**
     * 横幅悬浮窗的参数
     */
    public static WindowManager.LayoutParams layoutParams;

    /**
     * 用于更新横幅悬浮窗的位置
     */
    private WindowManager windowManager;

    /**
     * 记录当前手指位置在屏幕上的横坐标值
     */
    private float currentRawX;

    /**
     * 记录当前手指位置在屏幕上的纵坐标值
     */
    private float currentRawY;

    /**
     * Raw screen coordinates of ACTION_DOWN. They stay fixed for the whole gesture so each
     * ACTION_MOVE can measure the total travel from the press point.
     */
    private float downRawX;

    private float downRawY;

    /**
     * 记录手指按下时在横幅悬浮窗的View上的横坐标的值
     */
    private float touchOffsetX;

    /**
     * 记录手指按下时在横幅悬浮窗的View上的纵坐标的值
     */
    private float touchOffsetY;

    /**
     * 记录屏幕宽度
     */
    private int screenWidth;

    /**
     * 记录屏幕高度
     */
    private int screenHeight;

    private boolean touching;

    /**
     * Set once a move passes the drag threshold. ACTION_UP treats the gesture as a tap only while
     * this is still false.
     */
    private boolean moved;

    private ImageView imageView;

    private TextView titleView;

    /**
     * Static, so it refers to the layout of the most recently constructed banner. fadeOut animates
     * this view's alpha.
     */
    public static RelativeLayout bannerLayout;


    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the view. The fade timer runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * The running fade animation and the pending delayed fade. scheduleFade and cancelFade replace
     * or clear them.
     */
    private AnimatorSet fadeAnimator;
    private Runnable fadeRunnable;

    public FloatWindowBannerView(Context context, String url) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        LayoutInflater.from(context).inflate(R.layout.float_window_banner, this);
        imageView = (ImageView) findViewById(R.id.imgv_pic);
        titleView = (TextView) findViewById(R.id.tv_title);
        bannerLayout = (RelativeLayout) findViewById(R.id.banner_window_layout);
        // Size is read from the inflated root's layout params, that is, the values in the layout
        // XML. It is published statically so callers can size the window.
        bannerWidth = bannerLayout.getLayoutParams().width;
        bannerHeight = bannerLayout.getLayoutParams().height;
        // Loads the URL as a center-cropped bitmap and shows it through a circular
        // RoundedBitmapDrawable instead of Glide's default drawable.
        Glide.with(getContext()).load(url).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap bitmap) {
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                roundedBitmapDrawable.setCircular(true);
                imageView.setImageDrawable(roundedBitmapDrawable);
            }
        });
        // Starts auto-dismiss: one second after construction the banner fades and removes itself,
        // unless loadImage or cancelFade intervenes.
        scheduleFade();
    }

    public void loadImage(String url) {
        Glide.with(getContext()).load(url).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap bitmap) {
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                roundedBitmapDrawable.setCircular(true);
                imageView.setImageDrawable(roundedBitmapDrawable);
            }
        });

        // Cancelling first stops a fade that is already running, so the one-second countdown
        // restarts from this load.
        cancelFade();
        scheduleFade();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                touching = true;
                // 手指按下时记录必要数据
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // currentRaw starts at the press point, so a tap with no move still has defined
                // values.
                currentRawX = event.getRawX();
                currentRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                currentRawX = event.getRawX();
                // Window y is measured below the status bar, so the bar height is subtracted. For
                // example, rawY 800 with a 75 px bar gives 725.
                currentRawY = event.getRawY() - getStatusBarHeight();
                // The window follows only after the finger has travelled more than 8 px on both
                // axes from the press point. Raw Y is compared unshifted here, so the status-bar
                // offset does not affect the threshold.
                if (Math.abs(downRawX - currentRawX) > 8 && Math.abs(downRawY - event.getRawY()) > 8) {
                    // 手指移动的时候更新横幅悬浮窗的位置
                    moveWindowToTouch();
                    moved = true;
                }
                break;

            case MotionEvent.ACTION_UP:
                // layoutParams must have been set through setParams before the first ACTION_UP,
                // because the clamping below dereferences it.
                touching = false;
                // 手指离开屏幕时，将横幅悬浮窗的纵坐标限制在状态栏以下的屏幕范围内
                if (layoutParams.y < getStatusBarHeight()) {
                    layoutParams.y = getStatusBarHeight();
                    updateWindowLayout();
                }
                // The bottom limit is two bar heights above the screen bottom. With screenHeight
                // 1920 and a 75 px bar, y ends up in 75..1770, and each clamp pushes the new
                // position to the window manager.
                if (layoutParams.y > screenHeight - getStatusBarHeight() * 2) {
                    layoutParams.y = screenHeight - getStatusBarHeight() * 2;
                    updateWindowLayout();
                }
                // A gesture that never passed the drag threshold counts as a tap.
                if (!moved) {
                    onClick();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Stores into a static field, so every banner shares the params passed last. Dragging and
     * clamping edit this object in place.
     */
    public void setParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }

    /**
     * Tap hook called from ACTION_UP. It is empty here, so a tap has no effect unless a subclass
     * overrides it.
     */
    public void onClick() {

    }

    /**
     * 用于获取状态栏的高度
     *
     * @return 返回状态栏高度的像素值
     */
    private int getStatusBarHeight() {
        // Reads the internal status_bar_height dimension by reflection once and caches it
        // statically. If the lookup fails the value stays 0: callers get 0 and the lookup is
        // retried on the next call.
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    /**
     * 更新横幅悬浮窗在屏幕中的位置，减去手指在按下时在悬浮窗的偏移值
     */
    private void moveWindowToTouch() {
        // x keeps the finger over the same horizontal spot: rawX 500 with a 40 px touch offset
        // gives 460. Only half the vertical offset is subtracted: currentRawY 725 with offset 60
        // gives 695.
        layoutParams.x = (int) (currentRawX - touchOffsetX);
        layoutParams.y = (int) (currentRawY - (touchOffsetY/2));
        updateWindowLayout();
    }

    /*
     * 更新悬浮窗位置
     * */
    public void updateWindowLayout() {
        try {
            // isAttachedToWindow exists from API 19 onward. On older versions the update is
            // attempted regardless, and any exception is printed and swallowed.
            if (Build.VERSION.SDK_INT >= 19) {
                if (windowManager != null && this != null && this.isAttachedToWindow()) {
                    windowManager.updateViewLayout(this, layoutParams);
                }
            } else {
                if (windowManager != null && this != null) {
                    windowManager.updateViewLayout(this, layoutParams);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * 实现渐隐效果
    * */
    public void fadeOut() {
        // Cancelling the previous set keeps two fades from running on the same view.
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        fadeAnimator = new AnimatorSet();
        //设置 透明度渐变
        ObjectAnimator anim = ObjectAnimator.ofFloat(bannerLayout, "alpha", 1f, 0);
        fadeAnimator.setDuration(500);
        fadeAnimator.play(anim);
        fadeAnimator.start();

        // When the fade ends, the whole banner window is removed. cancelFade strips this listener
        // before cancelling.
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                FloatWindowManager.removeBannerWindow(getContext());
            }
        });
    }

    /*
    * 1秒后渐隐消失
    * */
    private void scheduleFade() {
        // Removing the previous runnable leaves only one pending fade. Calling this twice, 0.5 s
        // apart, fades one second after the second call.
        if (fadeRunnable != null) {
            handler.removeCallbacks(fadeRunnable);
            fadeRunnable = null;
        }

        fadeRunnable = new Runnable() {
            @Override
            public void run() {
                fadeOut();
            }
        };
        handler.postDelayed(fadeRunnable, 1000);
    }

    /*
    * 取消待执行的渐隐和正在进行的渐隐动画
    * */
    public void cancelFade() {
        // Removes the pending delayed fade but keeps the reference. The next scheduleFade clears
        // it.
        if (fadeRunnable != null) {
            handler.removeCallbacks(fadeRunnable);
        }
        if (fadeAnimator != null){
            // Cancelling also ends the set; without its listener that end keeps the banner.
            fadeAnimator.removeAllListeners();
            fadeAnimator.cancel();
        }

    }

}
