/*
 * Reacts to an app being installed by opening the install scan screen for it, passing on the
 * broadcast's package URI.
 */
package com.taltezo.antivirus.master.booster.antivirus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taltezo.antivirus.master.booster.activity.InstallAppScanActivity;

/**
 * Opens InstallAppScanActivity on the package: data of a newly installed app.
 */
public class PackageAddedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity.
        context.startActivity(new Intent(context, InstallAppScanActivity.class)
                .setData(intent.getData()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
