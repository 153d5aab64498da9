package com.obvivex.analyticssdk.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.obvivex.analyticssdk.BaseSdk;
import com.obvivex.analyticssdk.GetOaidCallback;

import java.io.IOException;

/**
 * The device facts the SDK reports: model, system version, screen, network and carrier. The
 * Android id is read only once the user's privacy consent lets the app ask (getUserPrivacy).
 */
public class DeviceInfo {
    /** The SDK's device id (DeviceInfoManager.getDeviceId), set when the entry starts. */
    public String mid;
    public final String model = Build.MODEL;
    public final String osVer = Build.VERSION.RELEASE;
    public final int osVerInt = Build.VERSION.SDK_INT;
    public final String metricsInfo;
    /** 0 wifi, 1 mobile data, -1 no network. */
    public int netChannel = -1;
    public String netType = "none";
    public String networkOperator = "";
    public String androidId;

    /**
     * Reads the network and carrier as they are at construction; they are not refreshed.
     */
    public DeviceInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        metricsInfo = metrics.widthPixels + "*" + metrics.heightPixels;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            netChannel = network.getType() == ConnectivityManager.TYPE_WIFI ? 0 : 1;
            // Any connected network that is not wifi counts as mobile data and takes its subtype
            // name.
            netType = netChannel == 0 ? "wifi" : network.getSubtypeName();
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null operator name leaves the empty string.
        if (telephony != null && telephony.getNetworkOperatorName() != null) {
            networkOperator = telephony.getNetworkOperatorName();
        }
        // Without consent androidId stays null and is packed as nil.
        if (BaseSdk.isUserPrivacyGet()) {
            getUserPrivacy(context);
        }
    }

    /**
     * A guess from build strings; a device matching none counts as real.
     */
    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
    }

    /** Reads the facts that need the user's privacy consent. */
    public void getUserPrivacy(Context context) {
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The advertising id (OAID) comes from the device makers' OAID SDK, which the app does not
     * carry, so there is nothing to wait for: the lookup ends at once.
     */
    public void getOaid(Context context, GetOaidCallback callback) {
        // Called at once, on the caller's thread.
        callback.onGetOaid();
    }

    /** The device facts as an upload pack. */
    public DataPackable getDetail() {
        // Fields are read when the pack is sized and written, not here, so a mid set later is
        // included.
        return new DataPackable() {
            @Override
            public int getPackSize() {
                // Must match messagePack below term for term; the nine fields fill the array of 9.
                return DataPacker.getPackSize(9) + DataPacker.getPackSize(mid) + DataPacker.getPackSize(model)
                        + DataPacker.getPackSize(osVer) + DataPacker.getPackSize((long) osVerInt)
                        + DataPacker.getPackSize(metricsInfo) + DataPacker.getPackSize(netType)
                        + DataPacker.getPackSize(networkOperator) + DataPacker.getPackSize(androidId)
                        + DataPacker.getPackSize(isEmulator());
            }

            @Override
            public void messagePack(DataPacker packer) throws IOException {
                packer.packArray(9);
                packer.pack(mid);
                packer.pack(model);
                packer.pack(osVer);
                packer.pack(osVerInt);
                packer.pack(metricsInfo);
                packer.pack(netType);
                packer.pack(networkOperator);
                packer.pack(androidId);
                packer.pack(isEmulator());
            }
        };
    }
}
