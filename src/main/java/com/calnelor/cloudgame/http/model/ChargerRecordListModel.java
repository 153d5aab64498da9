/*
 * Paged list response of top-up records: data wraps an items list of ChargerRecordBean, and
 * getListData hands that list to the BaseListModel contract.
 */
package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseBean;

import java.util.List;

import annotation.JsonKey;

public class ChargerRecordListModel extends BaseListModel<ChargerRecordListModel.ChargerRecordBean> {

    @JsonKey("data")
    public ChargerRecordBeans mData;

    public static class ChargerRecordBeans extends BaseBean {
        @JsonKey("items")
        public List<ChargerRecordBean> mRecordList;
    }

    public static class ChargerRecordBean extends BaseBean {

        /**
         * Named status codes 0 through 4, declared alongside orderStatus, which holds the raw
         * status value.
         */
        public static final int CHARGER_CREATED = 0;
        public static final int CHARGER_PROCESSING = 1;
        public static final int CHARGER_SUCCESS = 2;
        public static final int CHARGER_FAIL = 3;
        public static final int CHARGER_CLOSED = 4;
        @JsonKey("bill_id")
        public String chargerOrder;
        @JsonKey("mtime")
        public int chargerTimeStamp;
        @JsonKey("charge_money")
        public int chargerMoney;
        @JsonKey("duration")
        public int chargerTime;
        @JsonKey("extra_duration")
        public int chargerGive;
        @JsonKey("status")
        public int orderStatus;
    }

    /**
     * Ignores isRefresh and returns the parsed list itself, not a copy; it throws
     * NullPointerException when mData is null.
     */
    @Override
    public List<ChargerRecordBean> getListData(boolean isRefresh) {
        return mData.mRecordList;
    }
}
