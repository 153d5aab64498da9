/*
 * Response model whose data object carries a single integer order status read from the status key.
 */
package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseModel;

import annotation.JsonKey;

public class OrderStatusModel extends BaseModel {

    @JsonKey("data")
    public OrderStatusBean data;


    public static class OrderStatusBean extends BaseBean {
        @JsonKey("status")
        public int status;
    }

}
