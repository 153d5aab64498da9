/*
 * Response model for the controller list, exposing the parsed items through BaseListModel's
 * getListData.
 */
package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.http.bean.MyControllerBean;

import java.util.List;

import annotation.JsonKey;

public class MyControllerListModel extends BaseListModel<MyControllerBean> {


    @JsonKey("data")
    public MyControllerListBean mData;

    @Override
    public List<MyControllerBean> getListData(boolean isRefresh) {
        // Returns null rather than an empty list when the response had no data object, so callers
        // must handle both null and empty.
        if (mData == null) return null;

        return mData.items;
    }


    public static class MyControllerListBean extends BaseBean {

        @JsonKey("count")
        public int count;
        @JsonKey("items")
        public List<MyControllerBean> items;
    }
}
