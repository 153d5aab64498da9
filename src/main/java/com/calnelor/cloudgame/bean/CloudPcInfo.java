/*
 * Connection details for a cloud PC session: address, port and token, transmit mode, config id,
 * keyboard settings, area, and machine and game details. The fourteen-argument constructor fills
 * most fields, while the four-argument one sets only ip, port, token and transmitMode and leaves
 * the rest null, 0 or false. Fields are package-private and matched to JSON by name, except
 * configId, which reads "config_id". mouseMode, gameName, gameid and isBindKeyboard are set by
 * neither constructor and have no accessors, so only reflection-based parsing such as Gson or
 * same-package code fills them.
 */
package com.calnelor.cloudgame.bean;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class CloudPcInfo implements Serializable {
    /**
     * Address and port are both kept as text, so a port arrives as a string such as "8080" and is
     * not checked here.
     */
    String ip;
    String port;
    String token;
    /**
     * This is the only field renamed for JSON: the key "config_id" fills configId.
     */
    @SerializedName(value = "config_id")
    String configId;
    int keyboard;
    int keyboardType;
    String transmitMode;
    String area_name;

    /**
     * Set by neither constructor, so it stays 0 unless the setter or JSON parsing supplies it.
     */
    int keyboard_from_user_id;

    String mid;
    String game_info;
    String connect_time;
    String lan_ip_address;
    /**
     * playmode is set by the full constructor but has no getter or setter.
     */
    String playmode;
    String game_account;

    int mouseMode;
    String gameName;
    String gameid;
    boolean isBindKeyboard;

    /**
     * Covers every field except keyboard_from_user_id, mouseMode, gameName, gameid and
     * isBindKeyboard, which keep their defaults.
     */
    public CloudPcInfo(String ip, String port, String token, String configId, int keyboard, int keyboardType, String transmitMode, String area_name, String mid, String game_info, String connect_time, String lan_ip_address, String playmode, String game_account) {
        this.ip = ip;
        this.port = port;
        this.token = token;
        this.configId = configId;
        this.keyboard = keyboard;
        this.keyboardType = keyboardType;
        this.transmitMode = transmitMode;
        this.area_name = area_name;
        this.mid = mid;
        this.game_info = game_info;
        this.connect_time = connect_time;
        this.lan_ip_address = lan_ip_address;
        this.playmode = playmode;
        this.game_account = game_account;
    }

    /**
     * Minimal form in which configId, area and keyboard data stay null or 0, so getters such as
     * getConfigId return null for objects built this way.
     */
    public CloudPcInfo(String ip, String port, String token, String transmitMode) {
        this.ip = ip;
        this.port = port;
        this.token = token;
        this.transmitMode = transmitMode;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getConfigId() {
        return configId;
    }

    public String getConnect_time() {
        return connect_time;
    }

    public String getGame_account() {
        return game_account;
    }

    public String getGame_info() {
        return game_info;
    }

    public String getIp() {
        return ip;
    }

    public int getKeyboard() {
        return keyboard;
    }

    public int getKeyboardType() {
        return keyboardType;
    }

    public int getKeyboard_from_user_id() {
        return keyboard_from_user_id;
    }

    public String getLan_ip_address() {
        return lan_ip_address;
    }

    public String getMid() {
        return mid;
    }

    public String getPort() {
        return port;
    }

    public String getToken() {
        return token;
    }

    public String getTransmitMode() {
        return transmitMode;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public void setConnect_time(String connect_time) {
        this.connect_time = connect_time;
    }

    public void setGame_account(String game_account) {
        this.game_account = game_account;
    }

    public void setGame_info(String game_info) {
        this.game_info = game_info;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setKeyboard(int keyboard) {
        this.keyboard = keyboard;
    }

    public void setKeyboardType(int keyboardType) {
        this.keyboardType = keyboardType;
    }

    public void setKeyboard_from_user_id(int keyboard_from_user_id) {
        this.keyboard_from_user_id = keyboard_from_user_id;
    }

    public void setLan_ip_address(String lan_ip_address) {
        this.lan_ip_address = lan_ip_address;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTransmitMode(String transmitMode) {
        this.transmitMode = transmitMode;
    }

    @Override
    public String toString() {
        // Lists all nineteen fields, token included, and is the only member here that reads
        // mouseMode, gameName, gameid and isBindKeyboard.
        return "CloudPcInfo{" +
                "ip='" + ip + '\'' +
                ", port='" + port + '\'' +
                ", token='" + token + '\'' +
                ", configId='" + configId + '\'' +
                ", keyboard=" + keyboard +
                ", keyboardType=" + keyboardType +
                ", transmitMode='" + transmitMode + '\'' +
                ", area_name='" + area_name + '\'' +
                ", mid='" + mid + '\'' +
                ", game_info='" + game_info + '\'' +
                ", connect_time='" + connect_time + '\'' +
                ", lan_ip_address='" + lan_ip_address + '\'' +
                ", playmode='" + playmode + '\'' +
                ", mouseMode=" + mouseMode +
                ", gameName='" + gameName + '\'' +
                ", gameid='" + gameid + '\'' +
                ", isBindKeyboard=" + isBindKeyboard +
                ", keyboard_from_user_id=" + keyboard_from_user_id +
                ", game_account='" + game_account + '\'' +
                '}';
    }
}
