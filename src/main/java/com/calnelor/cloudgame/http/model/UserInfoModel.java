/*
 * Response model mapping the JSON data object onto a UserInfoBean.
 */
package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseModel;
import com.calnelor.cloudgame.http.bean.UserInfoBean;

import annotation.JsonKey;

public class UserInfoModel extends BaseModel {

    @JsonKey("data")
    public UserInfoBean mData;
}
