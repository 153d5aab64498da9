/*
 * Paged list response whose data holds a count and an items list of InfoBean.
 */
package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.http.bean.InfoBean;

import java.util.ArrayList;
import java.util.List;

import annotation.JsonKey;

public class InfoListModel extends BaseListModel<InfoBean>{

    @JsonKey("data")
    public InfoBeans mData;

    /**
     * Returns the list without copying and ignores isRefresh; infoCount is not consulted, so it
     * can differ from the list's size.
     */
    @Override
    public List<InfoBean> getListData(boolean isRefresh) {
        return mData.infoBeanList;
    }

    public static class InfoBeans extends BaseBean{
        @JsonKey("count")
        public int infoCount;
        @JsonKey("items")
        public List<InfoBean> infoBeanList = new ArrayList<>();
    }
}
