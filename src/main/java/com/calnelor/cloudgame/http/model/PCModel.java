package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseModel;
import com.calnelor.cloudgame.http.bean.PCBeans;

import json.JsonKey;

public class PCModel extends BaseModel {

    @JsonKey("data")
    public PCBeans data;
}
