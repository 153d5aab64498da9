/*
 * Response model whose JSON data object is mapped into a LoginBean on top of BaseModel.
 */
package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseModel;
import com.calnelor.cloudgame.http.bean.LoginBean;

import annotation.JsonKey;

public class LoginModel extends BaseModel {
    @JsonKey("data")
    public LoginBean mData;
}
