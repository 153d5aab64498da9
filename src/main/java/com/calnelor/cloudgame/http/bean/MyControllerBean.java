/*
 * Carries one layout file's server fields plus one flag that has no JsonKey.
 */
package com.calnelor.cloudgame.http.bean;

import com.calnelor.cloudgame.bean.BaseBean;

import annotation.JsonKey;

/**
 * One keyboard (controllerType 0) or gamepad (1) layout file in the layout lists.
 */
public class MyControllerBean extends BaseBean {
    @JsonKey("file_id")
    public int controllerID;
    @JsonKey("name")
    public String controllerName;
    @JsonKey("file_type")
    public int controllerType;
    @JsonKey("file_uid")
    public int file_uid;
    @JsonKey("author")
    public String author;
    /**
     * 1 under review.
     */
    @JsonKey("verify_status")
    public int verifyStatus;
    @JsonKey("thumb_up_num")
    public int thumbUpNum;
    @JsonKey("used_num")
    public int usedNum;
    /**
     * 0 official.
     */
    @JsonKey("type")
    public int type;
    @JsonKey("is_like")
    public boolean isLike;
    @JsonKey("is_coll")
    public boolean isCollection;
    /**
     * Alone among these fields, it has no JsonKey.
     */
    public boolean isSelected;
}
