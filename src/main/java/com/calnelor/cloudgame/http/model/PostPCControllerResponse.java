/*
 * Response to posting a controller setting, whose data object returns the file_id as controllerID,
 * the same key the setting beans use.
 */
package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseModel;

import annotation.JsonKey;

public class PostPCControllerResponse extends BaseModel {

    @JsonKey("data")
    public PostKeyboard data;

    public static class PostKeyboard extends BaseBean {

        @JsonKey("file_id")
        public int controllerID;
    }
}
