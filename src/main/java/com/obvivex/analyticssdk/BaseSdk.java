/*
 * Acts as a static entry point that starts an analytics entry object once and routes lifecycle,
 * event and configuration calls to it. init records the ids and server address and first settles
 * the READ_PHONE_STATE request on API levels below 29, using a retry budget kept in preferences.
 * It then reaches sdkInit directly, through onRequestPermissionsResult, or through a 10-second
 * timer fallback. Until the entry reports success, events, resume/pause and getInformation are
 * dropped or return null. getDeviceId, synchronizationSend and setEnvironment are instead parked
 * in one pending callback each and run on success. Privacy flags and setRequestPermissionsCount
 * must be set before init to take effect.
 */
package com.obvivex.analyticssdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.obvivex.analyticssdk.action.HttpHelper;
import com.obvivex.analyticssdk.entry.BaseConfig;
import com.obvivex.analyticssdk.entry.BaseSdkEntry;
import com.obvivex.analyticssdk.support.DeviceInfo;
import com.obvivex.analyticssdk.util.ResourceUtil;

import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BaseSdk {
    /**
     * Ordinal codes for the identifier helper chosen in sdkInit; zero means none is chosen yet.
     */
    public static final int MIIT_MDID_SDK_1_0_10 = 1;
    public static final int MIIT_MDID_SDK_1_0_13 = 2;
    public static final int MIIT_MDID_SDK_1_0_25 = 3;
    private static final String TAG = "AnalyticsSdk";

    private static String appId_;
    private static String channelId_;
    private static String groupId_;
    /**
     * Number of permission prompts the host app allows, set through setRequestPermissionsCount; -1
     * is both the default and the clamp for any negative value.
     */
    private static int appRequestPermissionsCount_ = -1;
    /**
     * Prompts still left, persisted under "permissionCount" so the budget survives restarts.
     */
    private static int sdkRequestPermissionsCount_ = -1;
    private static long initStartTime;
    public static BaseSdkEntry sdkEntry;
    /**
     * Set only inside the entry's success callback, so sdkInit can be reached again while an
     * earlier start is still pending.
     */
    private static boolean isSdkInited = false;
    /**
     * Each pending slot holds one callback, so a second call before init replaces the first one.
     */
    private static InitSdkCallback getDeviceIdCallback;
    private static InitSdkCallback synchronizationSendCallback;
    private static InitSdkCallback setAppEnvCallback;
    private static String oaidValue;
    private static String appEnv_;
    private static Locale serviceLocale = Locale.CHINA;
    public static String cpsId_;
    // 隐私是否已经被获取
    private static boolean userPrivacyGet_ = true;
    // APP 应用列表是否被获取
    private static boolean appListGet_ = true;
    // IP是否被获取
    private static boolean ipAddressGet_ = true;
    // OneId是否被使用
    private static boolean isUserOneId = false;
    private static int miit_mdid_version;

    public static boolean isIsUserOneId() {
        return isUserOneId;
    }

    public static void setIsUserOneId(boolean isUserOneId) {
        BaseSdk.isUserOneId = isUserOneId;
    }

    public static void init(Activity activity) {
        init(activity, null, null, null);
    }

    public static void init(Activity activity, String appEnv) {
        init(activity, null, null, null, appEnv);
    }

    public static void init(Activity activity, String appId, String channelId, String groupId) {
        init(activity, appId, channelId, groupId, null);
    }

    public static void init(Activity activity, String appId, String channelId, String groupId, String appEnv) {
        init(activity, appId, channelId, groupId, appEnv, null);
    }

    public static void init(Activity activity, String appEnv, String serverAddress) {
        init(activity, null, null, null, appEnv, serverAddress);
    }

    /**
     * @param activity 主体Activity
     * @param appId 应用Id
     * @param channelId 渠道号
     * @param groupId 开发商号
     * @param appEnv 测试环境， 正式环境
     * @param serverAddress 数据上报的URL地址
     */
    public static void init(final Activity activity, String appId, String channelId,
            String groupId, String appEnv, String serverAddress) {

        Log.d("BaseSdk", "appId="+appId+"--channelId="+channelId);

        // Stops here only once the entry has reported success; a repeat call made while still
        // pending stores the arguments again and schedules another timer.
        if (isSdkInited) {
            return;
        }

        initStartTime = System.currentTimeMillis();

        appId_ = appId;
        channelId_ = channelId;
        groupId_ = groupId;
        appEnv_ = appEnv;

        // The server address is set before any permission handling so that reports from the entry
        // use it.
        HttpHelper.setServerAddress(serverAddress);

        if (BaseConfig.isDebug()) {
            Log.d(TAG, "sdk version = " + Build.VERSION.SDK_INT);
        }
        // From API 29 on, the phone-state permission flow is skipped and init proceeds at once.
        if (Build.VERSION.SDK_INT >= 29) {
            sdkInit(activity);
        } else {
            if (!isGrantedReadPhoneStatePermission(activity)) {
                // -100 marks a key never written. The stored value is the app's budget from the
                // last launch and is used to detect when the app changes it.
                int primaryPermissionCount = ResourceUtil.getIntPreferences(activity,
                        "primaryPermissionCount", -100);

                if (primaryPermissionCount == -100 || primaryPermissionCount != appRequestPermissionsCount_) {
                    ResourceUtil.saveIntPreferences(activity,
                            "primaryPermissionCount", appRequestPermissionsCount_);
                }

                int requestPermissionsCount = ResourceUtil.getIntPreferences(activity,
                        "permissionCount", -100);

                // Compares against the value read before the save above, so a changed app budget
                // still resets the remaining count. Example: the app sets 2, so the first launch
                // stores 2/2. A denial leaves 2/1, and the next launch keeps 1. If the app then
                // sets 3, the stored 2 differs from 3 and the remaining count becomes 3.
                if (requestPermissionsCount == -100 || primaryPermissionCount != appRequestPermissionsCount_) {
                    sdkRequestPermissionsCount_ = appRequestPermissionsCount_;
                    ResourceUtil.saveIntPreferences(activity,
                            "permissionCount", sdkRequestPermissionsCount_);
                } else {
                    sdkRequestPermissionsCount_ = requestPermissionsCount;
                }

                if (BaseConfig.isDebug()) {
                    Log.d(TAG, "primaryPermissionCount = " + appRequestPermissionsCount_);
                }
                if (BaseConfig.isDebug()) {
                    Log.d(TAG, "requestPermissionsCount_ = " + sdkRequestPermissionsCount_);
                }
                // With a budget of zero the SDK starts without asking. The default -1 is not zero,
                // so it prompts on every launch.
                if (sdkRequestPermissionsCount_ == 0) {
                    sdkInit(activity);
                } else {
                    // Request code 111 must match the check in onRequestPermissionsResult, which
                    // the host activity has to forward for the flow to continue.
                    activity.requestPermissions(
                            new String[]{Manifest.permission.READ_PHONE_STATE},
                            111);
                }
            } else {
                sdkInit(activity);
            }
        }
        // Fallback that starts the SDK after 10 s if neither path above has finished, for example
        // when the host never forwards the permission result. It runs on the Timer's own thread,
        // not the main thread.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (!isSdkInited) {
                    if (BaseConfig.isDebug()) {
                        Log.e(TAG, "initial sdk after delay time");
                    }
                    sdkInit(activity);
                }
            }
        };
        new Timer().schedule(timerTask, 10000);
    }

    private static void sdkInit(final Activity activity) {
        if (isSdkInited) {
            return;
        }

        // With no version chosen yet, the 1.0.25 code is taken.
        if (miit_mdid_version == 0) {
            if (BaseConfig.isDebug()) {
                Log.d(TAG, "MiitHelper1.0.25");
            }
            miit_mdid_version = MIIT_MDID_SDK_1_0_25;
        }
        if (miit_mdid_version == 0) {
            try {
                // Class.forName only tests whether the listener type can be loaded. A missing
                // class is swallowed, and the version stays zero for the next probe.
                Class.forName("com.bun.supplier.IIdentifierListener");
                if (BaseConfig.isDebug()) {
                    Log.d(TAG, "MiitHelper1.0.13");
                }
                miit_mdid_version = MIIT_MDID_SDK_1_0_13;
            } catch (ClassNotFoundException exception) {
            }
        }
        if (miit_mdid_version == 0) {
            try {
                Class.forName("com.bun.miitmdid.core.IIdentifierListener");
                if (BaseConfig.isDebug()) {
                    Log.d(TAG, "MiitHelper1.0.10");
                }
                miit_mdid_version = MIIT_MDID_SDK_1_0_10;
            } catch (ClassNotFoundException exception) {
            }
        }

        // A fresh entry is built on each pass through here. Calls that check only isSdkInited use
        // whichever entry was assigned last.
        sdkEntry = new BaseSdkEntry();

        // A null or blank environment leaves AppEnv unmodified, so the entry keeps its own
        // default.
        if (appEnv_ != null && !appEnv_.equals("")) {
            AppEnv.getInstance().setModified(true);
            AppEnv.getInstance().setAppEnvValue(appEnv_);
        }

        // Base info is collected before the entry's init, on every pass that reaches here.
        AnalyticsEvent.BaseInfo.init(activity);

        sdkEntry.init(activity, appId_, channelId_, groupId_, new BaseSdkEntry.InitSdkEntyrCallback() {

            @Override
            public void onSdkEntryInitSuccess() {
                if (BaseConfig.isDebug()) {
                    Log.i(TAG, "--------------------------sdk init success");
                }

                // The flag is raised before the pending callbacks run, so any public call made
                // from inside them goes straight to the entry.
                isSdkInited = true;

                if (getDeviceIdCallback != null) {
                    getDeviceIdCallback.onSdkInitSuccess();
                }

                if (synchronizationSendCallback != null) {
                    synchronizationSendCallback.onSdkInitSuccess();
                }

                if (setAppEnvCallback != null) {
                    setAppEnvCallback.onSdkInitSuccess();
                }

                AnalyticsEvent.LaunchInfo launchInfo = new AnalyticsEvent.LaunchInfo();
                // The launch event is sent only after the deferred calls have run.
                AnalyticsEvent.onLaunch(activity, launchInfo);
                if (BaseConfig.isDebug()) {
                    Log.d(TAG, "init sdk times = " + (System.currentTimeMillis() - initStartTime)
                            + "ms");
                }
            }
        });
    }

    public interface InitSdkCallback {
        void onSdkInitSuccess();
    }

    public static boolean isEmulator() {
        return DeviceInfo.isEmulator();
    }

    private static boolean isGrantedReadPhoneStatePermission(Activity activity) {
        int checkPermission = activity
                .checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE);
        if (checkPermission != PackageManager.PERMISSION_GRANTED) {
            if (BaseConfig.isDebug()) {
                Log.e(TAG, "start request permission");
            }
            return false;
        } else {
            if (BaseConfig.isDebug()) {
                Log.e(TAG, "request permission granted");
            }
            return true;
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode,
            String[] permissions, int[] grantResults) {
        if (requestCode == 111) {
            // Only the first entry is read, so the request must hold READ_PHONE_STATE alone. An
            // empty array from a cancelled request skips this check.
            if (permissions.length > 0 && grantResults.length > 0
                    && Manifest.permission.READ_PHONE_STATE.equals(permissions[0])) {
                // -1 equals PackageManager.PERMISSION_DENIED. A denial uses up one prompt, never
                // going below zero; a budget of -1 is left as is and saved again.
                if (grantResults[0] == -1) {
                    if (BaseConfig.isDebug()) {
                        Log.e(TAG, "READ_PHONE_STATE permission denied");
                    }
                    if (sdkRequestPermissionsCount_ > 0) {
                        sdkRequestPermissionsCount_--;
                    }
                    ResourceUtil.saveIntPreferences(activity,
                            "permissionCount", sdkRequestPermissionsCount_);
                } else {
                    if (BaseConfig.isDebug()) {
                        Log.e(TAG, "READ_PHONE_STATE permission granted");
                    }
                }
            }
            // Starts the SDK whether the permission was granted, denied or the request was
            // cancelled.
            sdkInit(activity);
        }
    }

    public static void onResume(Activity activity) {
        if (isSdkInited) {
            sdkEntry.onResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        if (isSdkInited) {
            sdkEntry.onPause(activity);
        }
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null, null);
    }

    public static void onEvent(Context context, String eventId, String key) {
        onEvent(context, eventId, key, null);
    }

    public static void onEvent(Context context, String eventId, String key,
            Map<String, Object> data) {
        // Before init succeeds, events are dropped without being queued.
        if (isSdkInited) {
            sdkEntry.onEvent(context, eventId, key, data);
        }
    }

    public static void getDeviceId(final Context context, final ObtainDeviceidCallback callback) {
        if (isSdkInited) {
            sdkEntry.getDeviceId(context, callback);
        } else {
            // The context and callback are captured and used once the entry reports success.
            getDeviceIdCallback = new InitSdkCallback() {

                @Override
                public void onSdkInitSuccess() {
                    sdkEntry.getDeviceId(context, callback);
                }
            };
        }
    }

    public static void synchronizationSend(final boolean synchronizationSend) {
        if (isSdkInited) {
            sdkEntry.synchronizationSend(synchronizationSend);
        } else {
            synchronizationSendCallback = new InitSdkCallback() {

                @Override
                public void onSdkInitSuccess() {
                    sdkEntry.synchronizationSend(synchronizationSend);
                }
            };
        }
    }

    public static void setDebug(boolean debug) {
        BaseConfig.setDebug(debug);
    }

    public static void setEnvironment(final Context context, final String envValue) {
        if (isSdkInited) {
            sdkEntry.setAppEnv(context, envValue);
        } else {
            setAppEnvCallback = new InitSdkCallback() {

                @Override
                public void onSdkInitSuccess() {
                    sdkEntry.setAppEnv(context, envValue);
                }
            };
        }
    }

    /**
     * Returns null until init succeeds, so callers must handle that case.
     */
    public static Information getInformation(Context context) {
        if (isSdkInited) {
            return sdkEntry.getInformation(context);
        } else {
            return null;
        }
    }

    /**
     * Only takes effect when called before init, which reads the value while deciding whether to
     * prompt. Example: -5 is stored as -1, meaning no limit on prompts.
     */
    public static void setRequestPermissionsCount(int requestPermissionsCount) {
        appRequestPermissionsCount_ = requestPermissionsCount;
        if (requestPermissionsCount < 0) {
            appRequestPermissionsCount_ = -1;
        }
    }

    public static String getOaidValue() {
        return oaidValue;
    }

    public static void setOaidValue(String oaidValue) {
        BaseSdk.oaidValue = oaidValue;
    }

    public static Locale getServiceLocale() {
        return serviceLocale;
    }

    public static void setServerLocale(Locale serviceLocale) {
        BaseSdk.serviceLocale = serviceLocale;
    }

    public static int getMiitMdidVersion() {
        return miit_mdid_version;
    }

    /**
     * 获取用户隐私权限。
     */
    public static void getUserPrivacy(Context context) {
        // Needs only an entry object and its device info, not a finished init, so it can run while
        // init is pending.
        if (sdkEntry != null && sdkEntry.getDeviceInfo() != null && context != null) {
            sdkEntry.getDeviceInfo().getUserPrivacy(context);
        }
    }

    /**
     * 获取用户隐私是否被获取。
     */
    public static boolean isUserPrivacyGet() {
        return userPrivacyGet_;
    }

    /**
     * 该接口设置用户隐私权限为否，在初始化SDK之前设置生效
     */
    public static void initWithoutPrivacy(Activity activity) {
        // The shown code only ever sets this flag to false, before init is called; it starts out
        // true.
        userPrivacyGet_ = false;
        init(activity);
    }

    public static void initWithoutPrivacy(Activity activity, String appEnv) {
        userPrivacyGet_ = false;
        init(activity, appEnv);
    }

    public static void initWithoutPrivacy(Activity activity, String appEnv, String serverAddress) {
        userPrivacyGet_ = false;
        init(activity, appEnv, serverAddress);
    }

    public static void initWithoutPrivacy(Activity activity, String appId, String channelId,
            String groupId, String appEnv) {
        userPrivacyGet_ = false;
        init(activity, appId, channelId, groupId, appEnv);
    }

    public static void initWithoutPrivacy(Activity activity, String appId, String channelId,
            String groupId, String appEnv, String serverAddress) {
        userPrivacyGet_ = false;
        init(activity, appId, channelId, groupId, appEnv, serverAddress);
    }

    public static void initWithoutPrivacy(Activity activity, String appId, String channelId,
            String groupId) {
        userPrivacyGet_ = false;
        init(activity, appId, channelId, groupId);
    }

    /**
     * 该接口可以设置cpsId
     */
    public static void initWithoutPrivacyWithCpsId(Activity activity, String appId, String channelId, String cpsId) {
        userPrivacyGet_ = false;
        // The CPS id is stored in a public static field, and the group id is passed as null.
        cpsId_ = cpsId;
        init(activity, appId, channelId, null);
    }

    /**
     * 获取APP应用列表是否被获取
     */
    public static boolean isAppListGet() {
        return appListGet_;
    }

    /**
     * 设置是否需要获取APP应用列表。
     */
    public static void setAppListGet(boolean appListGet) {
        // Plain flag read through isAppListGet; nothing in this class acts on it.
        appListGet_ = appListGet;
    }

    public static boolean isIpAddressGet() {
        return ipAddressGet_;
    }

    public static void setIpAddressGet(boolean ipAddressGet) {
        // Plain flag read through isIpAddressGet; nothing in this class acts on it.
        ipAddressGet_ = ipAddressGet;
    }
}
