// Stand-in for the ad SDK's obfuscated ad facade (the SDK is not served). It never has an ad
// ready; the views it hands out are empty FrameLayouts, which take no room.
package com.bestgo.adsplugin.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class a_2 {
    private static a_2 instance;
    private final Context context;

    private a_2(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2(context);
        }
        return instance;
    }

    /** An empty banner view for a slot. */
    public View a(int slot) {
        return new FrameLayout(context);
    }

    /** Would place a banner into the container; there is none. */
    public void a(int slot, ViewGroup container, ViewGroup.LayoutParams params) {
    }

    /** Whether a banner is loaded for a slot. */
    public boolean b(int slot) {
        return false;
    }

    /** Resumes the SDK. */
    public void b() {
    }

    /** Whether a full-screen ad is ready for a slot. */
    public boolean c(int slot) {
        return false;
    }

    /** Pauses the SDK. */
    public void c() {
    }

    /** Would show a full-screen ad. */
    public void d(int slot) {
    }

    /** Would load a banner. */
    public void e(int slot) {
    }

    /** Would load a full-screen ad. */
    public void f(int slot) {
    }

    /** An empty native ad view. */
    public View p() {
        return new FrameLayout(context);
    }

    /** Would load a native ad. */
    public void t() {
    }

    /** Would load a native ad. */
    public void u() {
    }

    /** An empty native ad view. */
    public View x() {
        return new FrameLayout(context);
    }
}
