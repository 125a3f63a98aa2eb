/*
 * Shows a small draggable floating window with a circular image. A tap on it closes the window and
 * opens PhotoVaultActivity. ACTION_DOWN records where the finger landed and ACTION_MOVE moves the
 * window once a drag threshold is passed. ACTION_UP snaps the window to the nearer side edge,
 * keeps it vertically on screen, and opens the vault if no drag occurred. Size, params and layout
 * are static, so every instance shares the last values written.
 */
package com.taltezo.antivirus.master.booster.photo.lock.floatwindoiw;

import android.content.Context;
import android.content.Intent;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.photo.lock.activity.PhotoVaultActivity;

import java.lang.reflect.Field;

public class FloatWindowSmallView extends RelativeLayout {
    /**
     * 记录小悬浮窗的宽度
     */
    public static int smallWidth;

    /**
     * 记录小悬浮窗的高度
     */
    public static int smallHeight;

    /**
     * 记录系统状态栏的高度
     */
    private static int statusBarHeight;

    /**
     * 小悬浮窗的参数
     */
    public static WindowManager.LayoutParams layoutParams;

    /**
     * 用于更新小悬浮窗的位置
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
     * Raw press coordinates. They stay fixed during the gesture so each move measures total travel
     * from the press.
     */
    private float downRawX;

    private float downRawY;

    /**
     * 记录手指按下时在小悬浮窗的View上的横坐标的值
     */
    private float touchOffsetX;

    /**
     * 记录手指按下时在小悬浮窗的View上的纵坐标的值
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
     * Cleared on ACTION_DOWN and set once a drag passes the threshold. Only a gesture that leaves
     * it false opens the vault.
     */
    private boolean moved;

    private Handler handler = new Handler();

    private ImageView imageView;

    /**
     * Static reference to the most recently inflated small layout.
     */
    public static RelativeLayout smallLayout;


    public FloatWindowSmallView(Context context, String url) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        LayoutInflater.from(context).inflate(R.layout.float_window_small, this);
        imageView = (ImageView) findViewById(R.id.imgv_pic);
        smallLayout = (RelativeLayout) findViewById(R.id.small_window);
        // Size comes from the layout XML's params. smallWidth is also used when snapping to the
        // right edge.
        smallWidth = smallLayout.getLayoutParams().width;
        smallHeight = smallLayout.getLayoutParams().height;
        // Loads the URL as a center-cropped bitmap and shows it as a circular drawable.
        Glide.with(getContext()).load(url).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap bitmap) {
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                roundedBitmapDrawable.setCircular(true);
                imageView.setImageDrawable(roundedBitmapDrawable);
            }
        });
    }

    public void loadImage(String url) {
        // Same circular load as the constructor, with the fade_in animation applied when the image
        // appears.
        Glide.with(getContext()).load(url).asBitmap().centerCrop().animate(R.anim.fade_in).into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap bitmap) {
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                roundedBitmapDrawable.setCircular(true);
                imageView.setImageDrawable(roundedBitmapDrawable);
            }
        });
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
                // currentRaw starts at the press point so a tap without movement still has defined
                // values.
                currentRawX = event.getRawX();
                currentRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                currentRawX = event.getRawX();
                // Window y is measured below the status bar, so the bar height is taken off the
                // raw Y.
                currentRawY = event.getRawY() - getStatusBarHeight();
                // Dragging starts only after more than 8 px of travel on both axes from the press
                // point. Raw Y is compared without the bar offset.
                if (Math.abs(downRawX - currentRawX) > 8 && Math.abs(downRawY - event.getRawY()) > 8){
                    // 手指移动的时候更新小悬浮窗的位置
                    moveWindowToTouch();
                    moved = true;
                }
                break;

            // layoutParams must be set through setParams before the first ACTION_UP, since every
            // branch below dereferences it.
            case MotionEvent.ACTION_UP:
                touching = false;
                // 如果手指离开屏幕时，根据手指位置和屏幕的相对位置关系,将小悬浮窗自动移动到边缘位置
                if (layoutParams.x < screenWidth / 2) {
                    layoutParams.x = 0;
                    updateWindowLayout();
                } else {
                    layoutParams.x = screenWidth - smallWidth;
                    updateWindowLayout();
                }
                if (layoutParams.y < getStatusBarHeight()) {
                    layoutParams.y = getStatusBarHeight();
                    updateWindowLayout();
                }
                // Vertically kept between one bar height from the top and two bar heights above
                // the bottom. With screenHeight 1920 and a 75 px bar, that is 75..1770.
                if (layoutParams.y > screenHeight - getStatusBarHeight() * 2) {
                    layoutParams.y = screenHeight - getStatusBarHeight() * 2;
                    updateWindowLayout();
                }
                if (!moved) {
                    openPhotoVault();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Writes the static field, so all small windows share the params passed last. Dragging and
     * snapping edit this object in place.
     */
    public void setParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }

    public void openPhotoVault() {
        // Removes the floating window before launching. FLAG_ACTIVITY_NEW_TASK is required because
        // the view's context may not be an Activity.
        FloatWindowManager.removeSmallWindow(getContext());
        Intent intent = new Intent(getContext(), PhotoVaultActivity.class);
        intent.putExtra("from", "from_new_photo");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * 用于获取状态栏的高度
     *
     * @return 返回状态栏高度的像素值
     */
    private int getStatusBarHeight() {
        // Looks up the internal status_bar_height dimension by reflection once and caches it
        // statically. If the lookup fails, 0 is returned and the lookup is retried next time.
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
     * 更新小悬浮窗在屏幕中的位置，减去手指在按下时在悬浮窗的偏移值
     */
    private void moveWindowToTouch() {
        // x keeps the finger over the same horizontal spot: rawX 500 with offset 40 gives 460. y
        // subtracts only half the vertical offset.
        layoutParams.x = (int) (currentRawX - touchOffsetX);
        layoutParams.y = (int) (currentRawY - (touchOffsetY/2));
        updateWindowLayout();
    }

    /*
     * 更新悬浮窗位置
     * */
    public void updateWindowLayout() {
        try {
            // isAttachedToWindow exists from API 19, so older versions skip the attachment check.
            // Exceptions are printed and swallowed.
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

}
