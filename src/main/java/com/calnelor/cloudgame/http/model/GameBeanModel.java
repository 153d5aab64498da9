/*
 * Response wrapper whose data key holds a single GameBean.
 */
package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseModel;
import com.calnelor.cloudgame.http.bean.GameBean;

import annotation.JsonKey;

public class GameBeanModel extends BaseModel {
    @JsonKey("data")
    public GameBean data;
}
