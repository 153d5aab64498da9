/*
 * Response model for a real-name certification call whose nested bean carries three integer flags,
 * isAdult, status and verification, each read from the matching JSON key.
 */
package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseModel;

import annotation.JsonKey;

public class RealCertModel extends BaseModel {

    @JsonKey("data")
    public RealCertBean mData;

    public static class RealCertBean extends BaseBean {
        @JsonKey("isAdult")
        public int isAdult;
        @JsonKey("status")
        public int status;
        @JsonKey("verification")
        public int verification;
    }
}
