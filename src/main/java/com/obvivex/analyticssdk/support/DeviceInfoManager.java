package com.obvivex.analyticssdk.support;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.analyticssdk.BaseSdk;
import com.obvivex.analyticssdk.util.ResourceUtil;

import java.util.UUID;

/** Holds the device info of the running entry and the SDK's device id. */
public class DeviceInfoManager {
    private static final String KEY_DEVICE_ID = "deviceId";
    private static DeviceInfo deviceInfo;

    public static void init(DeviceInfo info) {
        deviceInfo = info;
    }

    public static DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /** The OAID when the app has one, else an id made once for this install and kept. */
    public static synchronized String getDeviceId(Context context) {
        // An empty OAID counts as none, the same as null, so the stored id is used instead.
        if (!TextUtils.isEmpty(BaseSdk.getOaidValue())) {
            return BaseSdk.getOaidValue();
        }
        String id = ResourceUtil.getStringPreferences(context, KEY_DEVICE_ID);
        // Only a missing id makes a new one. The method is synchronized so two first calls can't
        // each store a different UUID.
        if (id == null) {
            id = UUID.randomUUID().toString();
            ResourceUtil.saveStringPreferences(context, KEY_DEVICE_ID, id);
        }
        return id;
    }
}
