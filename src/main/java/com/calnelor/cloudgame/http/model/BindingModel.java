/*
 * Response wrapper for a user's linked accounts: data wraps an items list of BindingBean entries.
 * Each entry keeps its name, numeric type, time and avatar path in private fields behind plain
 * getters and setters.
 */
package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseModel;

import java.util.ArrayList;
import java.util.List;

import annotation.JsonKey;

public class BindingModel extends BaseModel {

    @JsonKey("data")
    public BindingBeans mData;

    public static class BindingBeans extends BaseBean {
        /**
         * A BindingBeans created with new starts with an empty ArrayList rather than null.
         */
        @JsonKey("items")
        public List<BindingBean> bindingBeanList = new ArrayList<>();
    }

    public static class BindingBean extends BaseBean{
        @JsonKey("bind_name")
        private String bindName;

        @JsonKey("bind_type")
        private int bindType;

        /**
         * bind_time is held as a long, unlike the int timestamps in the charge record model.
         */
        @JsonKey("bind_time")
        private long bindTime;

        @JsonKey("avatar_path")
        private String avatarPath;

        public String getAvatarPath() {
            return avatarPath;
        }

        public String getBindName() {
            return bindName;
        }

        public long getBindTime() {
            return bindTime;
        }

        public int getBindType() {
            return bindType;
        }

        public void setAvatarPath(String avatarPath) {
            this.avatarPath = avatarPath;
        }

        public void setBindName(String bindName) {
            this.bindName = bindName;
        }

        public void setBindTime(long bindTime) {
            this.bindTime = bindTime;
        }

        public void setBindType(int bindType) {
            this.bindType = bindType;
        }
    }

    /**
     * Account type values 1 and 2, declared static but not final, so any code can reassign them.
     */
    public static int WECHAT = 1;

    public static int QQ = 2;
}
