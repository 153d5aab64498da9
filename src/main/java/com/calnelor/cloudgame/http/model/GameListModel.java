/*
 * Paged list response whose data is a GameListBean.
 */
package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.http.bean.GameBean;
import com.calnelor.cloudgame.http.bean.GameListBean;

import java.util.List;

import annotation.JsonKey;

public class GameListModel extends BaseListModel<GameBean> {

    @JsonKey("data")
    public GameListBean mData;

    /**
     * Returns mData.gameList as is and ignores isRefresh; a null mData throws
     * NullPointerException.
     */
    @Override
    public List<GameBean> getListData(boolean isRefresh) {
        return mData.gameList;
    }
}
