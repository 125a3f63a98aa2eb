/*
 * Keeps at most one small window and one banner in static fields, and these fields also serve as
 * the shown state: non-null means the view was added to the WindowManager. Show builds a new view
 * and adds it with overlay parameters, while update only reloads the image in a view already
 * shown. Remove takes the view out and nulls the field, so a later show adds a fresh one.
 */
package com.taltezo.antivirus.master.booster.photo.lock.floatwindoiw;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * Shows, updates and removes the two floating windows of a new photo: the small one at the right
 * edge (it opens the vault) and the banner at the top (it fades out by itself).
 */
public class FloatWindowManager {

    private static FloatWindowSmallView smallWindow;

    private static FloatWindowBannerView bannerWindow;

    public static boolean isFloatWindowShown() {
        return smallWindow != null;
    }

    public static boolean isPopupWindowShown() {
        return bannerWindow != null;
    }

    /**
     * Adds the small window at the right edge, halfway down the screen.
     */
    public static void showFloatWindow(Context context, String path) {
        WindowManager windowManager = getWindowManager(context);
        smallWindow = new FloatWindowSmallView(context, path);
        WindowManager.LayoutParams params = newParams(FloatWindowSmallView.smallWidth, FloatWindowSmallView.smallHeight);
        // Right-aligns the window using top-left gravity. On a 1080 px wide screen with a 150 px
        // wide window, x is 930. y puts the window's top edge, not its centre, at half the screen
        // height.
        params.x = windowManager.getDefaultDisplay().getWidth() - FloatWindowSmallView.smallWidth;
        params.y = windowManager.getDefaultDisplay().getHeight() / 2;
        smallWindow.setParams(params);
        windowManager.addView(smallWindow, params);
    }

    public static void updateFloatWindow(Context context, String path) {
        if (smallWindow != null) {
            smallWindow.loadImage(path);
        }
    }

    public static void removeSmallWindow(Context context) {
        if (smallWindow != null) {
            getWindowManager(context).removeView(smallWindow);
            // Nulling the field makes isFloatWindowShown false again and lets the next show add a
            // fresh view.
            smallWindow = null;
        }
    }

    /**
     * Adds the banner centred at the top of the screen.
     */
    public static void showPopupWindow(Context context, String path) {
        WindowManager windowManager = getWindowManager(context);
        bannerWindow = new FloatWindowBannerView(context, path);
        WindowManager.LayoutParams params = newParams(FloatWindowBannerView.bannerWidth, FloatWindowBannerView.bannerHeight);
        // Centres the banner horizontally, so on a 1080 px screen a 600 px banner gets x = 240.
        params.x = (windowManager.getDefaultDisplay().getWidth() - FloatWindowBannerView.bannerWidth) / 2;
        params.y = 0;
        bannerWindow.setParams(params);
        windowManager.addView(bannerWindow, params);
    }

    public static void updatePopupWindow(Context context, String path) {
        if (bannerWindow != null) {
            bannerWindow.loadImage(path);
        }
    }

    public static void removeBannerWindow(Context context) {
        if (bannerWindow != null) {
            getWindowManager(context).removeView(bannerWindow);
            bannerWindow = null;
        }
    }

    private static WindowManager.LayoutParams newParams(int width, int height) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From API 26 apps cannot use TYPE_PHONE, so the overlay type is chosen by version. Both
        // types need the permission to draw over other apps.
        params.type = Build.VERSION.SDK_INT >= 26
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so touches outside the window and key input go to the
        // app underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = width;
        params.height = height;
        return params;
    }

    private static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
