/*
 * Collects the host app's identity from the package manager and manifest meta-data, then
 * serializes it as a fixed 12-element array for uploads. The identity covers package name,
 * version, first-install time, and the app, channel and group ids. The constructor runs init and
 * then check, so every string field that messagePack sends is non-null once construction finishes.
 * A non-empty AppEnv value replaces both the version name and the version code. The public setters
 * let callers override manifest values afterwards. messagePack and getPackSize walk the same
 * fields in the same order and must be changed together, along with the array count.
 */
package com.obvivex.analyticssdk.entry;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.obvivex.analyticssdk.AppEnv;
import com.obvivex.analyticssdk.support.DataPackable;
import com.obvivex.analyticssdk.support.DataPacker;

import java.io.IOException;

public class AppContext implements DataPackable {
    public static final String TAG = "AnalyticsSdk";
    /**
     * Manifest meta-data keys that init reads; values pass through String.valueOf, so numeric
     * meta-data also arrive as text.
     */
    public static final String KEY_APP_ID = "OBVIVEX_APP_ID";
    private static final String KEY_GROUP_ID = "OBVIVEX_GROUP_ID";
    private static final String KEY_CHANNEL_ID = "OBVIVEX_CHANNEL_ID";

    private long firstInstallTime;
    private String pkgName;
    private String verName;
    private String verCode;
    private String channelId;
    /**
     * Still packed on every upload and defaulted to "0" by check, so it stays part of the wire
     * format.
     */
    @Deprecated
    private String groupId;
    private String clientType;
    private String appId;
    private String sdkVersion;
    private boolean isCracked;
    private long launchTime;
    private long purchaseTime;
    private long appStoreId;
    private String productId;
    private String areaId = "1";

    public AppContext(Context context) {
        init(context);
        check();
    }

    /**
     * Returns -1 when the package lookup throws for any reason; the exception is swallowed.
     */
    public static long getFirstInstallTime(Context context) {
        long ret=-1;
        try{
            ret=context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).firstInstallTime;
        }catch(Exception e){
        }
        return ret;
    }

    /**
     * The meta-data value is appended to an empty string, so a missing key gives the text "null".
     * If the lookup throws, for example when there is no meta-data bundle at all, the result stays
     * empty.
     */
    public static String getMetaData(Context context, String key){
        String result = "";
        try{
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object obj = applicationInfo.metaData.get(key);
            result += obj;
        }catch(Throwable e){
        }
        return result;
    }

    /**
     * Unlike getMetaData, this returns a real null for an absent bundle or key; check later
     * replaces null channel and group ids with defaults.
     */
    public static String getMetaDataValue(Bundle metaData, String key){
        if(metaData != null && metaData.containsKey(key)){
            return String.valueOf(metaData.get(key));
        }
        return null;
    }

    /**
     * Falls back to 0 for anything that is not a plain integer, for example "12a" gives 0 after
     * printing the stack trace.
     */
    private int parseInt(Object obj){
        int result=0;
        try{
            String str=String.valueOf(obj);
            result=Integer.parseInt(str);
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Defaults only the fields that messagePack sends; appId and sdkVersion are left as they are.
     * Called right after init so that a failed package lookup still leaves packable values.
     */
    public void check(){
        if(pkgName==null) pkgName="";
        if(verName==null) verName="";
        if(verCode==null) verCode="";
        if(channelId==null) channelId="";
        if(groupId==null) groupId="0";
        if(clientType==null) clientType="1";
    }

    public String getAppId(){
        return appId;
    }

    public String getChannelId(){
        return channelId;
    }

    public String getGroupId(){
        return groupId;
    }

    public String getOsType(){
        return clientType;
    }

    @Override
    public int getPackSize(){
        int size = 0;
        size+=DataPacker.getPackSize(12);
        size+=DataPacker.getPackSize(pkgName);
        size+=DataPacker.getPackSize(verName);
        size+=DataPacker.getPackSize(verCode);
        size+=DataPacker.getPackSize(launchTime);
        size+=DataPacker.getPackSize(getSdkVer());
        size+=DataPacker.getPackSize(channelId);
        size+=DataPacker.getPackSize(isCracked);
        size+=DataPacker.getPackSize(firstInstallTime);
        size+=DataPacker.getPackSize(purchaseTime);
        size+=DataPacker.getPackSize(appStoreId);
        size+=DataPacker.getPackSize(groupId);
        size+=DataPacker.getPackSize(clientType);
        return size;
    }

    public String getSdkVer(){
        // Concatenation turns an unset sdkVersion into "Vnull"; with "1.0" the result ends in
        // "_V1.0".
        return "Android" + "_" + "ObviVexAnalyticsData" + "_" + "V" + sdkVersion;
    }

    public String getVerCode(){
        return verCode;
    }

    public String getVerName(){
        return verName;
    }

    /**
     * If the package lookup throws NameNotFoundException, every field from that point on stays
     * null and check fills in defaults. firstInstallTime and pkgName are assigned before the call
     * that can throw, so they survive the failure.
     */
    public void init(Context context){
        try {
            firstInstallTime = getFirstInstallTime(context);
            pkgName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, 0);
            // A non-empty app-environment value wins over the package's own version, and the same
            // text goes into both the name and the code.
            if (AppEnv.getInstance().getAppEnvValue() != null && !AppEnv.getInstance().getAppEnvValue().equals("")){
                verName = AppEnv.getInstance().getAppEnvValue();
                verCode = AppEnv.getInstance().getAppEnvValue();
            } else {
                verName = packageInfo.versionName;
                verCode = String.valueOf(packageInfo.versionCode);
            }
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkgName,
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            appId = getMetaDataValue(metaData, KEY_APP_ID);
            channelId = getMetaDataValue(metaData, KEY_CHANNEL_ID);
            groupId = getMetaDataValue(metaData, KEY_GROUP_ID);
            // Client type is always "1" here; a different value can only come from setOsType.
            clientType = "1";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void messagePack(DataPacker packer) throws IOException {
        // This order is the wire layout: twelve elements, with launchTime fourth and clientType
        // last.
        packer.packArray(12);
        packer.pack(pkgName);
        packer.pack(verName);
        packer.pack(verCode);
        packer.pack(launchTime);
        packer.pack(getSdkVer());
        packer.pack(channelId);
        packer.pack(isCracked);
        packer.pack(firstInstallTime);
        packer.pack(purchaseTime);
        packer.pack(appStoreId);
        packer.pack(groupId);
        packer.pack(clientType);
    }

    public void setAppId(String appId){
        this.appId=appId;
    }

    public void setChannelId(String channel){
        this.channelId=channel;
    }

    public void setGroupId(String groupId){
        this.groupId=groupId;
    }

    public void setOsType(String osType){
        this.clientType=osType;
    }

    public void setSdkVersion(String version){
        this.sdkVersion=version;
    }

    public void setVerCode(String verCode) {
        this.verCode = verCode;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    public void showLog(){
        Log.i(TAG, "sdkVersion is " + sdkVersion);
        Log.i(TAG, "appid is " + appId);
        Log.i(TAG, "channelId is " + channelId);
        Log.i(TAG, "groupId is " + groupId);
        Log.i(TAG, "osType is " + clientType);
    }

    /**
     * Until this is called, launchTime packs as 0.
     */
    public void update(){
        launchTime=System.currentTimeMillis();
    }
}
