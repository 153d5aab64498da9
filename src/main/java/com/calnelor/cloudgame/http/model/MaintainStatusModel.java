/*
 * Response model for a maintenance check whose data holds a content text and an integer status,
 * with the values 0 and 1 named as constants on the nested bean.
 */
package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseModel;

import annotation.JsonKey;

public class MaintainStatusModel extends BaseModel {

    @JsonKey("data")
    public MaintainStatusBean data;


    public static class MaintainStatusBean extends BaseBean {
        public static final int MAINTAIN_OK = 0;
        public static final int MAINTAIN_ING = 1;
        @JsonKey("content")
        public String content;
        @JsonKey("status")
        public int status;
    }

}
