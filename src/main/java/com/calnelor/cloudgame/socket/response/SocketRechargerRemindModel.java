/*
 * Socket message model whose payload sits under the JSON key "data" as a nested bean. The bean
 * carries payType, configId, tid, canSwitch and a remaining time.
 */
package com.calnelor.cloudgame.socket.response;

import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseModel;

import annotation.JsonKey;

public class SocketRechargerRemindModel extends BaseModel {
    @JsonKey("data")
    public SocketRechargerRemindBean mData;

    public SocketRechargerRemindBean getmData() {
        return mData;
    }

    public void setmData(SocketRechargerRemindBean mData) {
        this.mData = mData;
    }

    public static class SocketRechargerRemindBean extends BaseBean{

        public int payType;
        public int configId ;
        public String tid;
        public boolean canSwitch;
        /**
         * The JSON key "TimeLeft" differs from the field name, so it must be spelled this way to
         * be read.
         */
        @JsonKey("TimeLeft")
        public long remainTime;

        public long getRemainTime() {
            return remainTime;
        }

        public void setRemainTime(long remainTime) {
            this.remainTime = remainTime;
        }
    }


}
