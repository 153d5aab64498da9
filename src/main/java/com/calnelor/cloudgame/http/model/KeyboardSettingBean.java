/*
 * Serializable holder for one keyboard setting, mapping file_id, name and app_key_setting_info
 * from JSON onto public fields.
 */
package com.calnelor.cloudgame.http.model;

import java.io.Serializable;

import annotation.JsonKey;

public class KeyboardSettingBean implements Serializable {

    @JsonKey("file_id")
    public int keyBoardID;

    @JsonKey("name")
    public String name;

    @JsonKey("app_key_setting_info")
    public KeyBoardModel.KeyBoardListBean listBean;
}
