/*
 * Response wrapper for the top-up page: data holds Alipay and WeChat enable flags as ints, the
 * remaining time, the nickname and an items list of ChargerGearBean price tiers.
 */
package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseModel;

import java.util.List;

import annotation.JsonKey;

public class ChargerPageModel extends BaseModel {

    @JsonKey("data")
    public ChargerPageBean data;

    public static class ChargerPageBean extends BaseBean{
        @JsonKey("zfb_charge_enable")
        public int aliPayEnable;
        @JsonKey("wx_charge_enable")
        public int weixinEnable;
        @JsonKey("remain_time")
        public int remainTime;
        @JsonKey("nick_name")
        public String nickName;
        @JsonKey("items")
        public List<ChargerGearBean> mGearList;
    }

    /**
     * One price tier whose Java names differ from the JSON keys, for example price maps to
     * chargerMoney, duration to chargerTime and extra_duration to chargerGive.
     */
    public static class ChargerGearBean extends BaseBean{
        @JsonKey("charge_id")
        public int chargerID;
        @JsonKey("price")
        public int chargerMoney;
        @JsonKey("discount_price")
        public int discountMoney;
        @JsonKey("duration")
        public int chargerTime;
        @JsonKey("extra_duration")
        public int chargerGive;
    }
}
