// Stand-in for the Facebook SDK's obfuscated holder of the application context (not served).
package com.facebook;

import android.content.Context;

public class i {
    private static Context context;

    public static void a(Context applicationContext) {
        context = applicationContext;
    }

    public static Context f() {
        return context;
    }
}
