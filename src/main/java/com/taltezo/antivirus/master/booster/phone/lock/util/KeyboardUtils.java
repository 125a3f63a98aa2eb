package com.taltezo.antivirus.master.booster.phone.lock.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class KeyboardUtils {

    /**
     * Hide soft keyboard from activity.<p/>
     *
     * @param activity The activity to hide keyboard.
     * @return {@code true}: hide successfully <br/> {@code false}: hide failed
     */
    public static boolean hideKeyboard(Activity activity) {
        // Returns false without calling the input method when nothing has focus, because the
        // focused view supplies the window token.
        return activity.getCurrentFocus() != null
                && ((InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(
                        activity.getCurrentFocus().getWindowToken(), 0);
    }

}
