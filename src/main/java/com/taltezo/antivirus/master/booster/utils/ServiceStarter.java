/*
 * Starts the app's background services from one call. startAll first runs the app-lock setup, then
 * starts the gallery, call-detection and battery services with no conditions. The app-lock part
 * depends on LockSettings and does nothing when lock is disabled. When lock is enabled, the
 * detector service starts only if permission is granted. The guard is then started, started
 * without permission, or stopped, according to its own flag.
 */
package com.taltezo.antivirus.master.booster.utils;

import android.content.Context;
import android.content.Intent;

import com.taltezo.antivirus.master.booster.app.lock.service.DetectorService;
import com.taltezo.antivirus.master.booster.app.lock.util.AppLockStarter;
import com.taltezo.antivirus.master.booster.app.lock.util.LockSettings;
import com.taltezo.antivirus.master.booster.batterysaver.service.BatteryService;
import com.taltezo.antivirus.master.booster.call.blacker.service.CallDetectService;
import com.taltezo.antivirus.master.booster.photo.lock.GalleryService;

public class ServiceStarter {

	/**
	 * 启动所有守护服务
	 */
	public static void startAll(Context context) {
		startAppLock(context);
		startGalleryService(context);
		startCallService(context);
		startBatteryService(context);
	}

	public static void startAppLock(Context context) {
		LockSettings settings = LockSettings.getInstance(context);
		if (settings.isLockEnabled()) {
			if (settings.isPermissionGranted()) {
				System.out.println("AppListActivity.onStart1");
				Intent iService = new Intent(context, DetectorService.class);
				// service上锁功能
				context.startService(iService);
			} else {
				System.out.println("AppListActivity.onStart2");
				// Without permission the lock flag is cleared. The guard branch below still runs
				// in this same call.
				settings.setLockEnabled(false);
			}

			// The guard is only considered when lock was enabled on entry. It is checked even if
			// the lock flag was just cleared above.
			if (settings.isGuardEnabled()) {
				if (settings.isPermissionGranted()) {
					System.out.println("AppListActivity.onStart3");
					AppLockStarter.startGuard(context);
				} else {
					System.out.println("AppListActivity.onStart4");
					AppLockStarter.startGuardWithoutPermission(context);
				}
			} else {
				System.out.println("AppListActivity.onStart5");
				settings.setGuardEnabled(false);
				// The guard is stopped so that none keeps running while its flag is off.
				AppLockStarter.stopGuard(context);
			}


		}

	}

	/**
	 * startService on a service that is already running sends it another start request; it does
	 * not create a second instance.
	 */
	public static void startGalleryService(Context context) {
		Intent iService = new Intent(context, GalleryService.class);
		context.startService(iService);
	}

	public static void startCallService(Context context) {
		Intent iService = new Intent(context, CallDetectService.class);
		context.startService(iService);
	}

	public static void startBatteryService(Context context) {
		Intent iService = new Intent(context, BatteryService.class);
		context.startService(iService);
	}

}
