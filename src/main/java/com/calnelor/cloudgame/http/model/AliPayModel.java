/*
 * Response wrapper whose data object carries the Alipay bill id and the order info string, read
 * from the bill_id and orderInfo keys.
 */
package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseModel;

import annotation.JsonKey;

public class AliPayModel extends BaseModel {

    @JsonKey("data")
    public AliPayBean data;

    public static class AliPayBean extends BaseBean{
        @JsonKey("bill_id")
        public String billId;
        @JsonKey("orderInfo")
        public String orderInfo;
    }
}
