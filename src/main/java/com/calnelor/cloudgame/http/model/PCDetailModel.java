/*
 * Response model mapping the JSON data object of a PC detail reply onto a PCBean.
 */
package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseModel;
import com.calnelor.cloudgame.http.bean.PCBean;

import annotation.JsonKey;

public class PCDetailModel extends BaseModel {

    @JsonKey("data")
    public PCBean data;
}
