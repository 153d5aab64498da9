/*
 * Builds the settings for one cloud-game session. The create methods parse a cloud-PC JSON payload
 * with Gson and merge it with caller flags and stored preferences into one instance, whose fields
 * callers then read through getters. The shorter create overload works out reconnect status from
 * two stored token ids and then hands off to the full create. On a reconnect the full create
 * reuses a stored keyboard id and type; otherwise it resets them. The full create also writes the
 * payload's token to preferences, so building a config has side effects.
 */
package com.calnelor.cloudgame.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.calnelor.cloudgame.application.CloudGameApplication;
import com.calnelor.cloudgame.socket.response.SocketStartGameResponse;

import util.PreferenceUtils;

import app.device.OtgDeviceMonitor;

import java.io.Serializable;

public class GamePlayConfigBean implements Serializable {
    /**
     * Fixed serialVersionUID, so serialized instances stay compatible while it is unchanged, even
     * if fields are added.
     */
    private static final long serialVersionUID = 1L;
    private int gameId;
    /**
     * Java serialization of this bean needs the object held here to be serializable as well,
     * whenever it is non-null.
     */
    private SocketStartGameResponse.SocketStartGameIp gameIpInfo;
    private String gameAccount;
    private int keyboard;
    private int keyboardType;
    /**
     * Not among the large constructor's parameters; create fills it in through setKeyboradUserId
     * after construction.
     */
    private int keyboradUserId;

    private String transmitMode;

    private boolean canProtocolSwitch;
    private String areaName;
    private String mId;
    private String connectTime;
    private String gameInfo;
    private int connectType;

    private boolean isReconnect;
    private String lanIp;
    /**
     * Public, so callers can read or write it directly as well as through the constructor.
     */
    public String gameName;

    private int roomId;
    private boolean isHasSteamAccount;
    private int mouseMode;

    /**
     * Public like gameName; only the large constructor sets it inside this class.
     */
    public boolean isBindKeyboard;
    private int playMode;

    private int togetherPlayMode;

    private boolean isScreening;
    private String connectCode;


    public String getGameAccount() {
        return gameAccount;
    }

    public void setGameAccount(String gameAccount) {
        this.gameAccount = gameAccount;
    }

    public String getConnectCode() {
        return connectCode;
    }

    public void setConnectCode(String connectCode) {
        this.connectCode = connectCode;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public int getTogetherPlayMode() {

        return togetherPlayMode;
    }

    public void setTogetherPlayMode(int togetherPlayMode) {
        this.togetherPlayMode = togetherPlayMode;
    }

    public boolean isScreening() {
        return isScreening;
    }

    public void setScreening(boolean screening) {
        isScreening = screening;
    }

    public void setHasSteamAccount(boolean hasSteamAccount) {
        isHasSteamAccount = hasSteamAccount;
    }

    /**
     * Minimal instance used when there is no payload. Every field except roomId and the steam flag
     * keeps its default: gameId is 0, gameIpInfo and gameInfo are null, and isHasConnnectInfo
     * returns false.
     */
    public GamePlayConfigBean(int roomId, boolean isHasSteamAccount) {
        this.roomId = roomId;
        this.isHasSteamAccount = isHasSteamAccount;
    }

    public boolean isHasSteamAccount() {
        return isHasSteamAccount;
    }

    public int getMouseMode() {
        return mouseMode;
    }

    public int getKeyboradUserId() {
        return keyboradUserId;
    }

    public void setKeyboradUserId(int keyboradUserId) {
        this.keyboradUserId = keyboradUserId;
    }

    public int getRoomId() {
        return roomId;
    }

    /**
     * Parameters are positional and many share a type, so swapping two ints or booleans compiles
     * without error. keyboradUserId and gameAccount are not set here and need their setters
     * afterwards.
     */
    public GamePlayConfigBean(int gameId, SocketStartGameResponse.SocketStartGameIp gameIpInfo, int keyboard, int keyboardType, String transmitMode, boolean canProtocolSwitch, String areaName, String mId, String connectTime, String gameInfo, int connectType, boolean isReconnect, String lanIp, int roomId, int playMode,boolean isHasSteamAccount,int aTogetherPlayMode,boolean aIsScreening,int mouseMode,String gameName,boolean isBindKeyboard ) {
        this.gameId = gameId;
        this.gameIpInfo = gameIpInfo;
        this.keyboard = keyboard;
        this.keyboardType = keyboardType;
        this.transmitMode = transmitMode;
        this.canProtocolSwitch = canProtocolSwitch;
        this.areaName = areaName;
        this.mId = mId;
        this.connectTime = connectTime;
        this.gameInfo = gameInfo;
        this.connectType = connectType;
        this.isReconnect = isReconnect;
        this.lanIp = lanIp;
        this.roomId = roomId;
        this.playMode = playMode;
        this.isHasSteamAccount = isHasSteamAccount;
        this.togetherPlayMode = aTogetherPlayMode;
        this.isScreening = aIsScreening;
        this.connectCode = connectCode;
        this.mouseMode = mouseMode;
        this.gameName = gameName;
        this.isBindKeyboard = isBindKeyboard;

    }

    public int getConnectType() {
        return connectType;
    }

    public boolean isReconnect() {
        return isReconnect;
    }

    public int getGameId() {
        return gameId;
    }

    public SocketStartGameResponse.SocketStartGameIp getGameIpInfo() {
        return gameIpInfo;
    }

    public int getKeyboard() {
        return keyboard;
    }

    public int getKeyboardType() {
        return keyboardType;
    }

    public String getTransmitMode() {
        return transmitMode;
    }

    public boolean isCanProtocolSwitch() {
        return canProtocolSwitch;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getmId() {
        return mId;
    }

    public String getConnectTime() {
        return connectTime;
    }

    public String getGameInfo() {
        return gameInfo;
    }

    /**
     * True only when gameInfo is non-null, which rules out the minimal constructor; an empty
     * string still counts as present.
     */
    public boolean isHasConnnectInfo() {
        return gameInfo != null;
    }

    public String getLanIp() {
        return lanIp;
    }

    public void setKeyboard(int keyboard) {
        this.keyboard = keyboard;
    }

    public void setKeyboardType(int keyboardType) {
        this.keyboardType = keyboardType;
    }

    public void setTransmitMode(String transmitMode) {
        this.transmitMode = transmitMode;
    }


    /**
     * Lists every field, including the public ones, so logs show the whole config.
     */
    @Override
    public String toString() {
        return "GamePlayConfigBean{" +
                "gameId=" + gameId +
                ", gameIpInfo=" + gameIpInfo +
                ", keyboard=" + keyboard +
                ", keyboardType=" + keyboardType +
                ", keyboradUserId=" + keyboradUserId +
                ", transmitMode='" + transmitMode + '\'' +
                ", canProtocolSwitch=" + canProtocolSwitch +
                ", areaName='" + areaName + '\'' +
                ", mId='" + mId + '\'' +
                ", connectTime='" + connectTime + '\'' +
                ", gameInfo='" + gameInfo + '\'' +
                ", connectType=" + connectType +
                ", isReconnect=" + isReconnect +
                ", lanIp='" + lanIp + '\'' +
                ", roomId=" + roomId +
                ", isHasSteamAccount=" + isHasSteamAccount +
                ", mouseMode=" + mouseMode +
                ", gameName='" + gameName + '\'' +
                ", isBindKeyboard=" + isBindKeyboard +
                ", playMode=" + playMode +
                ", togetherPlayMode=" + togetherPlayMode +
                ", isScreening=" + isScreening +
                ", gameAccount='" + gameAccount + '\'' +
                ", connectCode='" + connectCode + '\'' +
                '}';
    }

    /**
     * Reads the stored "t_id" and "t_id_old" preference values to decide whether this is a
     * reconnect, then delegates to the full overload.
     */
    public static GamePlayConfigBean create(String cloudPcInfoJson, boolean isSupportProtocolSwitch, int connectType, int roomId, int playMode,boolean hasSteamAccount,int togetherPlayMode,boolean isScreening) {
        String lastTokenId = PreferenceUtils.getString(CloudGameApplication.getInstance(), "t_id", "");
        String currentTokenId = PreferenceUtils.getString(CloudGameApplication.getInstance(), "t_id_old", "");
        // Both ids must be non-empty and equal: "abc" and "abc" gives true, "" and "" gives false,
        // and "abc" and "abd" gives false.
        boolean isReconnect = !TextUtils.isEmpty(lastTokenId) && lastTokenId.equals(currentTokenId);
        return create(cloudPcInfoJson, isSupportProtocolSwitch, connectType, roomId, playMode,hasSteamAccount,togetherPlayMode,isScreening, isReconnect);
    }

    /**
     * Full builder; the caller supplies isReconnect directly instead of deriving it from the
     * stored token ids.
     */
    public static GamePlayConfigBean create(String cloudPcInfoJson, boolean isSupportProtocolSwitch, int connectType, int roomId, int playMode,boolean hasSteamAccount,int togetherPlayMode,boolean isScreening, boolean isReconnect) {
        // An empty or null payload returns early, before any preference is written or read.
        if (cloudPcInfoJson == null || TextUtils.isEmpty(cloudPcInfoJson)) {
            return new GamePlayConfigBean(roomId, hasSteamAccount);
        }

        // On a fresh connection the stored keyboard id and type are set back to -1, so the reads
        // below return -1 and the payload's values win.
        if (!isReconnect) {
            PreferenceUtils.putInt(CloudGameApplication.getInstance(), "RECONNECT_KEYBOARD_ID", -1);
            PreferenceUtils.putInt(CloudGameApplication.getInstance(), "RECONNECT_KEYBOARD_TYPE", -1);
        }

        // Both reads default to -1, so a key that was never written behaves like a reset one.
        int reconnectKeyboardId = PreferenceUtils.getInt(CloudGameApplication.getInstance(), "RECONNECT_KEYBOARD_ID", -1);
        int reconnectKeyboardType = PreferenceUtils.getInt(CloudGameApplication.getInstance(), "RECONNECT_KEYBOARD_TYPE", -1);

        // Invalid JSON makes Gson throw here, after the keyboard preferences may already have been
        // reset.
        CloudPcInfo cloudPcInfo = new Gson().fromJson(cloudPcInfoJson, CloudPcInfo.class);
        OtgDeviceMonitor.getInstance();
        // Overwrites the stored "user_token" with the token from this payload each time a config
        // is built from JSON.
        PreferenceUtils.putString(CloudGameApplication.getInstance(), "user_token", cloudPcInfo.getToken());
        SocketStartGameResponse.SocketStartGameIp gameIpInfo = new SocketStartGameResponse.SocketStartGameIp();
        gameIpInfo.ip = cloudPcInfo.getIp();
        // Integer.parseInt throws NumberFormatException if the port is null, empty or not numeric,
        // so the payload must carry a numeric port.
        gameIpInfo.port = Integer.parseInt(cloudPcInfo.getPort());

        gameIpInfo.type = 1;
        // An empty gameid maps to -1; otherwise it must be numeric or parseInt throws.
        int gameId = TextUtils.isEmpty(cloudPcInfo.gameid) ? -1 : Integer.parseInt(cloudPcInfo.gameid);

        // A stored value other than -1 replaces the payload's keyboard setting. For example, a
        // stored id of 5 gives keyboard 5, while a stored -1 falls back to
        // cloudPcInfo.getKeyboard(); type follows the same rule on its own.
        GamePlayConfigBean gamePlayConfigBean =new GamePlayConfigBean(gameId, gameIpInfo, reconnectKeyboardId == -1 ? cloudPcInfo.getKeyboard(): reconnectKeyboardId, reconnectKeyboardType == -1 ? cloudPcInfo.getKeyboardType() : reconnectKeyboardType,
                cloudPcInfo.getTransmitMode(), isSupportProtocolSwitch, cloudPcInfo.getArea_name(), cloudPcInfo.getMid(), cloudPcInfo.getConnect_time(), cloudPcInfo.getGame_info(), connectType, isReconnect, cloudPcInfo.getLan_ip_address(), roomId, playMode,hasSteamAccount,togetherPlayMode,isScreening,cloudPcInfo.mouseMode,cloudPcInfo.gameName,cloudPcInfo.isBindKeyboard);
        // These two values are set after construction because the large constructor has no
        // parameters for them.
        gamePlayConfigBean.setKeyboradUserId(cloudPcInfo.keyboard_from_user_id);
        gamePlayConfigBean.setGameAccount(cloudPcInfo.getGame_account());
        return gamePlayConfigBean;
    }
}
