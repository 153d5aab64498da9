/*
 * Serializable holder for one handpad controller setting, mapping the JSON keys file_id, name and
 * app_handpad_setting_info onto public fields.
 */
package com.calnelor.cloudgame.http.model;

import java.io.Serializable;

import annotation.JsonKey;

public class HandpadControllerBean implements Serializable {

    @JsonKey("file_id")
    public int controllerID;

    @JsonKey("name")
    public String name;

    @JsonKey("app_handpad_setting_info")
    public HandleModel.HandleListBean handleList;

}
