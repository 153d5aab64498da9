/*
 * Keeps one process-wide list of installed package names. Each init call refills it on a new
 * background thread and swaps it in under the list's lock. The callback then runs on that thread,
 * not the caller's.
 */
package com.obvivex.analyticssdk.support;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.obvivex.analyticssdk.GetAppsInfoCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The packages installed on the device, gathered off the UI thread. The entry asks for them only
 * with the user's privacy and app-list consent.
 */
public class InstalledAppsInfo {
    private static InstalledAppsInfo instance;

    private final Context context;
    public final List<String> packages = new ArrayList<>();

    private InstalledAppsInfo(Context context) {
        // Only the application context is kept, because the singleton outlives any activity passed
        // in.
        this.context = context.getApplicationContext();
    }

    public static synchronized InstalledAppsInfo getInstance(Context context) {
        if (instance == null) {
            instance = new InstalledAppsInfo(context);
        }
        return instance;
    }

    public void init(final GetAppsInfoCallback callback) {
        new Thread(() -> {
            List<String> names = new ArrayList<>();
            for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                names.add(info.packageName);
            }
            // The names are built in a local list first, so readers that lock on packages never
            // see it half filled.
            synchronized (packages) {
                packages.clear();
                packages.addAll(names);
            }
            callback.onGetAppsInfo();
        }).start();
    }
}
