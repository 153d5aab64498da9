/*
 * Response wrapper whose data key is read into mData as one GameDetailBean.
 */
package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseModel;
import com.calnelor.cloudgame.http.bean.GameDetailBean;

import annotation.JsonKey;

public class GameDetailModel extends BaseModel {
    @JsonKey("data")
    public GameDetailBean mData;
}
