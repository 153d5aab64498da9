/*
 * Response model mapping the JSON data object onto a PCBeans holder.
 */
package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseModel;
import com.calnelor.cloudgame.http.bean.PCBeans;

import annotation.JsonKey;

public class PCModel extends BaseModel {

    @JsonKey("data")
    public PCBeans data;
}
