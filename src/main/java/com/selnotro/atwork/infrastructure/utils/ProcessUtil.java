/*
 * Decides whether the running process is the app's main one by comparing its name with the package
 * name.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

public class ProcessUtil {

    /**
     * 当前进程是否为应用主进程(进程名与包名相同), 取不到进程名时按主进程处理
     */
    public static boolean isMainProcessEnsured(Context context) {
        // When this gives no name, the running-process list is searched for our pid.
        String processName = Application.getProcessName();
        if (StringUtils.isEmpty(processName)) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null && activityManager.getRunningAppProcesses() != null) {
                // The loop keeps going after a match, so the last entry with our pid wins.
                for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        processName = info.processName;
                    }
                }
            }
        }
        // No name found at all counts as the main process, so startup work still runs.
        return StringUtils.isEmpty(processName) || processName.equals(context.getPackageName());
    }
}
