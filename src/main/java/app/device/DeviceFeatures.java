package app.device;

import android.content.Context;
import android.content.pm.PackageManager;

public abstract class DeviceFeatures {

    /**
     * Checks whether the device supports USB host mode.
     *
     * @param context The application context.
     * @return True if the USB host feature is present.
     */
    public static boolean hasUsbHost(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
    }


}
