/*
 * Builds the list of running apps for the memory cleaner. For each process it reads private dirty
 * memory from ActivityManager and drops processes under 1 MB or whose base name matches a system,
 * launcher, input, home or own-package pattern. The remaining processes get a label and icon from
 * PackageManager and are merged by label, so each app appears once with its summed memory. The two
 * entry points differ only in where the process list comes from and in how package data is looked
 * up.
 */
package com.taltezo.antivirus.master.booster.clean.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.clean.memory.model.ProcessInfo;
import com.taltezo.antivirus.master.booster.common.AntiVirusApplication;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProcessLister
{
    /**
     * Returns a new list that is never null. It is empty when the system reports no processes or
     * every process is filtered out. Each new entry starts out checked.
     */
    public static List<ProcessInfo> getRunningAppList(Context context)
    {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        List<ProcessInfo> apps = null;

        List<ActivityManager.RunningAppProcessInfo> process = mActivityManager.getRunningAppProcesses();
        apps = new ArrayList<>();
        if (process != null)
        {
            for(ActivityManager.RunningAppProcessInfo runningAppProcessInfo : process)
            {

                ProcessInfo entry = new ProcessInfo();
                String processName = runningAppProcessInfo.processName;
                entry.setChecked(true);
                // One pid is passed per call, so index 0 of the result always belongs to this
                // process.
                Debug.MemoryInfo[] memoryInfoArray = mActivityManager.getProcessMemoryInfo(new int[]{runningAppProcessInfo.pid});
                // The memory figure is in kilobytes and is scaled to bytes, e.g. 2048 kB becomes
                // 2,097,152 bytes, which passes the 1 MB check below.
                long totalMemory = memoryInfoArray[0].getTotalPrivateDirty() * 1024;
				
                // skip processes using less than 1 MB
                if(totalMemory>= 1024*1024)
                {
					entry.setMemSize(totalMemory);
					// Keeps only the part before the colon, e.g. "com.example.app:remote" becomes
					// "com.example.app". A sub-process then resolves to its package and merges
					// with the main process.
					if (processName.contains(":"))
					{
						processName = processName.split(":")[0];
					}
					// These are substring matches, so a name containing "home" or "input" anywhere
					// is skipped. A skipped process is never added, even though its memory was
					// already read.
					if (processName.contains("com.android")
							|| processName.contains("cm.security")
							|| processName.contains("android")
							|| processName.contains("launcher")
							|| processName.contains("input")
							|| processName.contains("home")
							|| processName.contains(AntiVirusApplication.getAppContext().getPackageName())) {
						continue;
					}

					entry.setPackName(processName);
					try
					{
						// If the name is not an installed package, the catch below keeps the
						// process name as the label and uses the app's own launcher icon.
						PackageInfo packageInfo = pm.getPackageInfo(processName, 0);

						entry.setAppIcon(packageInfo.applicationInfo.loadIcon(pm));
						entry.setAppName(packageInfo.applicationInfo.loadLabel(pm).toString());

					}
					catch (PackageManager.NameNotFoundException e)
					{
						entry.setAppName(processName);
						entry.setAppIcon(context.getResources().getDrawable(R.drawable.ic_launcher));
					}

					// merge processes of the same app into one entry
					if (apps != null && apps.size() > 0) {
						// An entry with the same label absorbs this process's memory and the new
						// entry is dropped. Matching is by label, not package name, so two
						// packages sharing a label are combined.
						boolean isFound = false;
						for (ProcessInfo pInfo: apps)
						{
							if (pInfo.getAppName().equals(entry.getAppName()))
							{
								isFound = true;
								pInfo.setMemSize(pInfo.getMemSize()+totalMemory);
								break;
							}
						}
						if(!isFound)
						{
							apps.add(entry);
						}
					}
					else
					{

						apps.add(entry);
					}
				}
					

            }
        }

        return apps;
    }

    /**
     * Same filtering and merging as getRunningAppList, but the process list comes from AndroidProcesses.getRunningAppProcesses()
     * instead of ActivityManager.
     */
    public static List<ProcessInfo> getRunningAppListFromLibrary(Context context)
    {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        List<ProcessInfo> apps;
        List<AndroidAppProcess> process = AndroidProcesses.getRunningAppProcesses();

        apps = new ArrayList<>();
        if (process != null) {
            Iterator<AndroidAppProcess> i = process.iterator();
            while (i.hasNext()) {
                AndroidAppProcess processInfo = i.next();
					
                ProcessInfo entry = new ProcessInfo();
                String processName = processInfo.name;
                entry.setChecked(true);
					
                Debug.MemoryInfo[] memoryInfoArray = mActivityManager.getProcessMemoryInfo(new int[]{processInfo.pid});
                // Multiplies by a long, so the byte count is computed in 64-bit arithmetic.
                long totalMemory =memoryInfoArray[0].getTotalPrivateDirty() * 1024L;
                
                // skip processes using less than 1 MB
				if(totalMemory>=1024*1024)
				{
					entry.setMemSize(totalMemory);
					if (processName.contains(":")) {
						processName = processName.split(":")[0];
					}
					if (processName.contains("com.android")
							|| processName.contains("cm.security")
							|| processName.contains("android")
							|| processName.contains("launcher")
							|| processName.contains("input")
							|| processName.contains("home")
							|| processName.contains(AntiVirusApplication.getAppContext().getPackageName())) {
						continue;
					}
					entry.setPackName(processName);
						
						
					try {
						// Looks up ApplicationInfo directly, while the method above goes through
						// PackageInfo. Both supply the label and icon.
						ApplicationInfo appInfo = pm.getApplicationInfo(processName, 0);
						entry.setAppIcon(appInfo.loadIcon(pm));
						entry.setAppName(appInfo.loadLabel(pm).toString());
					} catch (PackageManager.NameNotFoundException e) {
						// Logs the lookup failure, then uses the same fallback as the method
						// above: the process name and the launcher icon.
						e.printStackTrace();
						entry.setAppName(processName);
						entry.setAppIcon(context.getResources().getDrawable(R.drawable.ic_launcher));
					}
					// merge processes of the same app into one entry
					if (apps != null && apps.size() > 0) {
						boolean isFound = false;
						for (ProcessInfo pInfo : apps) {
							if (pInfo.getAppName().equals(entry.getAppName())) {
								isFound = true;
								pInfo.setMemSize(pInfo.getMemSize()+totalMemory);
								break;
							}
						}
						if (!isFound) {
							if (entry != null)
							{
								apps.add(entry);
							}
						}
					} else {
						if (entry != null) {
							apps.add(entry);

						}
					}
				}
            }
        }
        return apps;
    }
}
