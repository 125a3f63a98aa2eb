/*
 * Shows short toasts through one reused Toast built on the application context. Later calls
 * replace its text and show it again, so a new message takes the place of the current one instead
 * of waiting in a queue.
 */
package com.taltezo.antivirus.master.booster.utils;

import android.widget.Toast;

import com.taltezo.antivirus.master.booster.common.AntiVirusApplication;

public class ToastUtil {
    public static boolean enabled = true;
    private static Toast toast;


    public static void showToast(String txt){
        if (toast == null) {
            toast = Toast.makeText(AntiVirusApplication.instance, txt, Toast.LENGTH_SHORT);
        }else {//toast不为空
            toast.setText(txt);
        }
        toast.show();
    }

}
