/*
 * Response model carrying WeChat Pay parameters, where the nested bean maps each lowercase JSON
 * key to a camel-case field. The package key becomes packageValue because package is a Java
 * keyword.
 */
package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseModel;

import annotation.JsonKey;

public class WeiXinPayModel extends BaseModel {

    @JsonKey("data")
    public WeiXinPayBean data;

    public static class WeiXinPayBean extends BaseBean {

        @JsonKey("bill_id")
        public String billId;
        @JsonKey("noncestr")
        public String nonceStr;
        @JsonKey("package")
        public String packageValue;
        @JsonKey("partnerid")
        public String partnerId;
        @JsonKey("prepayid")
        public String prepayId;
        @JsonKey("sign")
        public String sign;
        @JsonKey("timestamp")
        public String timeStamp;
    }
}
