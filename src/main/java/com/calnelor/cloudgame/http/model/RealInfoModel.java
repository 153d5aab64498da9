/*
 * Response model whose data object holds the realId and realName strings from the JSON reply.
 */
package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseModel;

import annotation.JsonKey;

public class RealInfoModel extends BaseModel {


    @JsonKey("data")
    public RealInfoBean mData;

    public static class RealInfoBean extends BaseBean {
        @JsonKey("realId")
        public String realId;
        @JsonKey("realName")
        public String realName;
    }
}
