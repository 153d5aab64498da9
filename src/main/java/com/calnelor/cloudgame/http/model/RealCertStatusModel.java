/*
 * Response model that maps the JSON data object onto a RealUserBean.
 */
package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseModel;
import com.calnelor.cloudgame.http.bean.RealUserBean;

import annotation.JsonKey;

public class RealCertStatusModel extends BaseModel {

    @JsonKey("data")
    public RealUserBean mData;
}
