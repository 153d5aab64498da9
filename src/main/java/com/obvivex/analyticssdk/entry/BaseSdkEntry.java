/*
 * Coordinates SDK startup and data upload. init builds the shared AppContext, device info,
 * collector and crash handler, then waits for either the OAID callback or a 2-second timer.
 * Whichever comes first runs sdkEntryInitForce once, guarded by isCalled. That step resolves the
 * device id and loads the installed-app list when both privacy flags allow it. It then starts the
 * collector with reportSessions as its task, uploads stored exceptions and fires the init
 * callback. onEvent stores events under a lazily created session, and reportSessions uploads
 * stored sessions, deleting the uploaded rows on success.
 */
package com.obvivex.analyticssdk.entry;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obvivex.analyticssdk.BaseSdk;
import com.obvivex.analyticssdk.GetAppsInfoCallback;
import com.obvivex.analyticssdk.GetOaidCallback;
import com.obvivex.analyticssdk.Information;
import com.obvivex.analyticssdk.ObtainDeviceidCallback;
import com.obvivex.analyticssdk.action.ActionObserver;
import com.obvivex.analyticssdk.action.ActionService;
import com.obvivex.analyticssdk.action.ActionSupport;
import com.obvivex.analyticssdk.action.HttpHelper;
import com.obvivex.analyticssdk.support.ActivityInfo;
import com.obvivex.analyticssdk.support.CollectInfoManager;
import com.obvivex.analyticssdk.support.DataPackSet;
import com.obvivex.analyticssdk.support.DataPackable;
import com.obvivex.analyticssdk.support.DeviceInfo;
import com.obvivex.analyticssdk.support.DeviceInfoManager;
import com.obvivex.analyticssdk.support.EventInfo;
import com.obvivex.analyticssdk.support.ExceptionInfo;
import com.obvivex.analyticssdk.support.InstalledAppsInfo;
import com.obvivex.analyticssdk.support.SessionInfo;
import com.obvivex.analyticssdk.util.ResourceUtil;
import com.obvivex.analyticssdk.util.SecurityUtil;
import com.obvivex.analyticssdk.util.SystemUtil;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class BaseSdkEntry {
    private static final String TAG = "AnalyticsSdk";

    private static final String SDK_VERSION = "2.5.9.5";

    /**
     * Static, so it is shared by every instance; init replaces it and getEnvironment creates it
     * lazily.
     */
    private static AppContext environment;
    private SessionInfo sessionInfo;
    private Information information;
    private DeviceInfo deviceInfo;
    private ActivityInfo activityInfo;
    private long lastSessionEndTime;
    private boolean synchronizationSend;
    private boolean onReportSession;
    private boolean isSdkEntryInited;
    private ObtainDeviceidCallback getDeviceIdCallback;

    private boolean isCalled;

    public interface InitSdkEntyrCallback{
        void onSdkEntryInitSuccess();
    }

    /**
     * Builds a signed host-resolution request that expires two hours ahead. For example, with now
     * = 1000 s the expiry is 8200, and the signature is the MD5 of host, secret and expiry joined
     * by dashes. The request is sent through action type 4.
     */
    public static void getAliyunIp(Context context, String host){
        long now = System.currentTimeMillis()/1000;
        long time = now + 7200;
        String token = host + "-YOUR_HTTPDNS_SECRET-" + time;
        ActionSupport action = (ActionSupport) ActionService.getAction(context, 4);
        action.putData(host, String.valueOf(time), SecurityUtil.md5(token));
        action.actionStart();
    }

    /**
     * Returns null when nothing has been built yet and no context is given.
     */
    public static AppContext getEnvironment(Context context){
        if(environment == null){
            if(context != null){
                environment = new AppContext(context);
            }
        }
        return environment;
    }

    public BaseSdkEntry(){

    }

    /**
     * Connectivity is recorded as 1 or -1, never 0, and launch and interval start at 0.
     */
    private SessionInfo newSession(Context context){
        SessionInfo ret = new SessionInfo();
        ret.startTime = System.currentTimeMillis();
        ret.sessionId = UUID.randomUUID().toString();
        if(SystemUtil.checkNetConnected(context)){
            ret.isConnected = 1;
        }else{
            ret.isConnected = -1;
        }
        ret.isLaunch = 0;
        ret.interval = 0;
        return ret;
    }

    /**
     * The "firstLaunch" preference makes this a once-per-install upload. It is written only in
     * onSuccess, so a failed upload is retried on a later call. It reads environment and
     * deviceInfo, so it needs init to have run.
     */
    private void reportDeviceDetail(final Context context){
        if(ResourceUtil.getStringPreferences(context, "firstLaunch")!=null){
            Log.i(TAG, "device detail has been reported");
            return;
        }
        ActionSupport action = (ActionSupport) ActionService.getAction(context, 1);
        DataPackSet packSet = new DataPackSet(environment, deviceInfo);
        packSet.addPack(1, deviceInfo.getDetail());
        action.putData(packSet);
        action.addObserver(new ActionObserver(action) {
            @Override
            public void onSuccess(Object obj) {
                ResourceUtil.saveStringPreferences(context, "firstLaunch", "true");
                Log.i(TAG, "report device detail success");
            }

            @Override
            public void onFailure(int stateCode, String errorMessage) {
                Log.i(TAG, "report device detail failure");
            }
        });
        action.actionStart();
    }

    /**
     * Stored exceptions plus the device detail pack go up in one request. On success only the
     * ExceptionInfo rows are deleted, from table 3; on failure they remain for the next attempt.
     */
    private void reportExceptions(final Context context){
        final DataPackSet packSet = CollectInfoManager.getExceptionPackSet(environment, deviceInfo);
        if(packSet == null){
            Log.w(TAG, "exception in db is empty");
            return;
        }
        packSet.addPack(1, deviceInfo.getDetail());
        ActionSupport action = (ActionSupport) ActionService.getAction(context, 1);
        action.putData(packSet);
        action.addObserver(new ActionObserver(action) {
            @Override
            public void onSuccess(Object obj) {
                Log.i(TAG, "report exceptions success");
                List<DataPackSet.DataPack> packs = packSet.getPacks();
                for(DataPackSet.DataPack pack : packs){
                    DataPackable data = pack.data;
                    if(data instanceof ExceptionInfo){
                        ExceptionInfo info = (ExceptionInfo) data;
                        CollectInfoManager.deleteDataInfos(3, String.valueOf(info._id));
                    }
                }
            }

            @Override
            public void onFailure(int stateCode, String errorMessage) {
                Log.i(TAG, "report exceptions failure");
            }
        });
        action.actionStart();
    }

    /**
     * Answers immediately only when DeviceInfoManager already holds device info. Otherwise the
     * stored callback is answered later by sdkEntryInitForce.
     */
    public void getDeviceId(Context context, ObtainDeviceidCallback callback) {
        getDeviceIdCallback = callback;
        if (DeviceInfoManager.getDeviceInfo() != null) {
            if(getDeviceIdCallback!=null){
                getDeviceIdCallback.onReceived(DeviceInfoManager.getDeviceId(context));
            }
        }
    }

    public DeviceInfo getDeviceInfo(){
        return deviceInfo;
    }

    /**
     * Built once and then cached. The network entry reads "wifi" when netChannel is 0 and the
     * carrier's netType otherwise. An exception while filling makes that call return null.
     */
    public Information getInformation(Context context){
        try{
            if(information!=null){
                return information;
            }
            information=new Information();
            information.putData("deviceId", DeviceInfoManager.getDeviceId(context));
            information.putData("deviceType", environment.getOsType());
            information.putData("deviceVersionCode", deviceInfo.osVerInt);
            information.putData("deviceOS", "android");
            information.putData("deviceMobile", deviceInfo.model);
            information.putData("deviceOsVer", deviceInfo.osVer);
            information.putData("devicePixel", deviceInfo.metricsInfo);
            information.putData("deviceNetwork", deviceInfo.netChannel==0 ? "wifi" : deviceInfo.netType);
            information.putData("deviceCarrier", deviceInfo.networkOperator);
            information.putData("appVersionName", environment.getVerName());
            information.putData("appVersionCode", environment.getVerCode());
            return information;
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The early return depends on isSdkEntryInited, which becomes true only at the end of
     * sdkEntryInitForce.
     */
    public void init(Context context, final String appId, final String channel, final String groupId, final InitSdkEntyrCallback initSdkEntryCallback){
        if(isSdkEntryInited){
            return;
        }

        // Everything kept long-term uses the application context, so an Activity passed in is not
        // retained.
        final Context context1 = context.getApplicationContext();
        //每天发送一次激活应用
        sendActiveAppsEveryday(context1);
        //获取阿里云IP
        final String host = ResourceUtil.getStringPreferences(context, HttpHelper.host);
        // Resolution is requested only when no host is cached in preferences under the
        // HttpHelper.host key.
        if(host == null || "".equals(host)){
            getAliyunIp(context, HttpHelper.host);
        }

        // The environment is rebuilt on each full init, and non-empty arguments override the
        // manifest values it just read.
        environment = new AppContext(context1);
        environment.setSdkVersion(SDK_VERSION);
        if(appId != null && !"".equals(appId)){
            environment.setAppId(appId);
        }
        if(channel != null && !"".equals(channel)){
            environment.setChannelId(channel);
        }
        if(groupId != null && !"".equals(groupId)){
            environment.setGroupId(groupId);
        }
        environment.showLog();
        deviceInfo = new DeviceInfo(context1);
        DeviceInfoManager.init(deviceInfo);
        CollectInfoManager.init(context1);
        // The crash handler needs this environment because saved crash records read the version
        // code from it.
        CrashHandler.getInstance(context1).setAppContext(environment);

        //OAID回调或2秒定时，先到者执行一次初始化
        deviceInfo.getOaid(context1, new GetOaidCallback() {
            @Override
            public void onGetOaid() {
                // isCalled makes the OAID path and the timer path mutually exclusive, so only the
                // first to arrive initializes.
                if(isCalled){
                    return;
                }
                isCalled = true;
                if(BaseConfig.isDebug()) Log.e(TAG, "initial after oaid callback");
                sdkEntryInitForce(context1, initSdkEntryCallback);
            }
        });

        TimerTask ttSdkEntryInit = new TimerTask() {
            @Override
            public void run() {
                if(isCalled){
                    return;
                }
                isCalled = true;
                if(BaseConfig.isDebug()) Log.e(TAG, "initial after delay time");
                sdkEntryInitForce(context1, initSdkEntryCallback);
            }
        };
        Timer timer = new Timer();
        // The fallback fires after 2000 ms on the Timer's own thread, so sdkEntryInitForce may run
        // off the main thread.
        timer.schedule(ttSdkEntryInit, 2000);
    }

    /**
     * Publishes the device id to any waiting getDeviceId callback before starting collection.
     * initSdkEntryCallback must be non-null because it is invoked without a check.
     */
    private void sdkEntryInitForce(final Context context, final InitSdkEntyrCallback initSdkEntryCallback){
        deviceInfo.mid = DeviceInfoManager.getDeviceId(context);
        if(BaseConfig.isDebug()) Log.e(TAG, "deviceId = " + deviceInfo.mid);
        if(getDeviceIdCallback!=null){
            getDeviceIdCallback.onReceived(deviceInfo.mid);
        }

        // With both privacy flags set, collection and the success callback wait until the
        // installed-app list has loaded. Otherwise they run immediately.
        if(BaseSdk.isUserPrivacyGet() && BaseSdk.isAppListGet()){
            final long currentTime = System.currentTimeMillis();
            InstalledAppsInfo.getInstance(context).init(new GetAppsInfoCallback() {
                @Override
                public void onGetAppsInfo() {
                    final long appStartTime = System.currentTimeMillis();
                    if(BaseConfig.isDebug()) Log.d(TAG, "get app times = " + (appStartTime - currentTime) + "ms");
                    CollectInfoManager.start(new Runnable() {
                        @Override
                        public void run() {
                            reportSessions(context);
                        }
                    });
                    reportExceptions(context);
                    if (BaseConfig.isDebug()) Log.i("AnalyticsSdk", "--------------------------sdk entry init success");
                    isSdkEntryInited = true;
                    initSdkEntryCallback.onSdkEntryInitSuccess();
                }
            });
        }else{
            CollectInfoManager.start(new Runnable() {
                @Override
                public void run() {
                    reportSessions(context);
                }
            });
            reportExceptions(context);
            if(BaseConfig.isDebug()) Log.i("AnalyticsSdk", "--------------------------sdk entry init success");
            isSdkEntryInited = true;
            initSdkEntryCallback.onSdkEntryInitSuccess();
        }
    }

    /**
     * Compares whole days since the epoch in UTC. For example, 1,700,000,000,000 ms / 86,400,000
     * gives day 19675. A missing preference reads as day 0, so the first launch always sends. The
     * current day is saved on every call.
     */
    private void sendActiveAppsEveryday(Context context){
        try{
            // days since epoch
            long time = System.currentTimeMillis() / 86400000L;
            String date = ResourceUtil.getStringPreferences(context, "activeAppsTime");
            long intDate = 0;
            if(!TextUtils.isEmpty(date)){
                intDate = Long.parseLong(date);
            }
            if(intDate != time){
                DataPackSet.setActiveApps(context);
                Log.i(TAG, "the interval more than one day for launch");
            }
            ResourceUtil.saveStringPreferences(context, "activeAppsTime", String.valueOf(time));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * ext must be non-null and mutable because "cpsid" is put into it. The session is created
     * lazily, once per instance, and stored before the first event so the event can reference its
     * id.
     */
    public void onEvent(Context context, String eid, String alias, Map<String, Object> ext){
        if(sessionInfo == null){
            sessionInfo= newSession(context);
            CollectInfoManager.addData(sessionInfo);
        }
        ext.put("cpsid", BaseSdk.cpsId_);
        EventInfo info = new EventInfo();
        info.eId = eid;
        info.ext = alias;
        info.map = ext;
        info.time = System.currentTimeMillis();
        info.sessionId = sessionInfo.sessionId;
        CollectInfoManager.addData(info);
    }

    /**
     * Uploads all stored sessions with their activities and events, plus a device detail pack. An
     * empty database cancels the collector's remote task instead of sending.
     */
    public void reportSessions(final Context context){
        if(onReportSession){
            return;
        }
        final DataPackSet packSet = CollectInfoManager.getSessionPackSet(environment, deviceInfo);
        if(packSet == null){
            Log.w(TAG, "session in db is empty, cancel remote task");
            CollectInfoManager.cancelRemoteTask();
            return;
        }
        packSet.addPack(1, deviceInfo.getDetail());
        // The in-flight flag is raised only after a non-empty set is found, and each observer path
        // lowers it again.
        onReportSession = true;
        final List<DataPackSet.DataPack> packs = packSet.getPacks();
        ActionSupport  action = (ActionSupport) ActionService.getAction(context, 1);
        action.putData(packSet);
        action.addObserver(new ActionObserver(action) {
            @Override
            public void onSuccess(Object obj) {
                Log.i(TAG, "report sessions success");
                for(DataPackSet.DataPack pack : packs){
                    DataPackable data = pack.data;
                    if(data instanceof SessionInfo){
                        SessionInfo info = (SessionInfo) data;
                        // The row for the session still open in this instance is kept so later
                        // events can attach to it. Its uploaded activities and events are deleted
                        // either way.
                        if(sessionInfo == null || !sessionInfo.sessionId.equals(info.sessionId)){
                            CollectInfoManager.deleteDataInfos(0, String.valueOf(info._id));
                        }
                        CollectInfoManager.deleteDataInfos(1, info.activityIds);
                        CollectInfoManager.deleteDataInfos(2, info.eventIds);
                    }
                }
                onReportSession = false;
                // In synchronous mode the remote task is restarted right away so the next batch
                // goes out without waiting.
                if(synchronizationSend){
                    CollectInfoManager.cancelRemoteTask();
                    CollectInfoManager.awakeRemoteTask();
                }
            }

            @Override
            public void onFailure(int stateCode, String errorMessage) {
                Log.i(TAG, "report sessions failure, cancel remote task");
                // A failed upload stops the remote task and keeps all rows for a later retry.
                CollectInfoManager.cancelRemoteTask();
                onReportSession = false;
            }
        });
        action.actionStart();
    }

    public void onResume(Activity ctx){
    }

    public void onPause(Activity ctx){
    }

    /**
     * The same value goes into the version name and the version code, matching how init treats an
     * AppEnv value.
     */
    public void setAppEnv(Context context, String appEnv){
        getEnvironment(context).setVerName(appEnv);
        getEnvironment(context).setVerCode(appEnv);
    }

    /**
     * The Boolean is unboxed, so null throws. Enabling it restarts the remote task immediately.
     */
    public void synchronizationSend(Boolean synchronizationSend){
        this.synchronizationSend = synchronizationSend;
        if(synchronizationSend){
            CollectInfoManager.cancelRemoteTask();
            CollectInfoManager.awakeRemoteTask();
        }
    }
}
