package setup;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * Process helpers used while the application starts.
 */
public class KeyVisitor {

    /**
     * True when the current process is the application's main process, whose name is the package
     * name; a service started in its own process gets another name.
     */
    public static boolean isMainProcess(Context context) {
        // A process name that cannot be found gives false, so that process is treated as not the
        // main one.
        return context.getPackageName().equals(getProcessName(context));
    }

    public static String getProcessName(Context context) {
        // From API 28 the name is read without asking ActivityManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                // Before API 28 the running processes are searched for this pid; null when it is
                // not listed.
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
