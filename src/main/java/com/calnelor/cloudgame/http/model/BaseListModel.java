package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseModel;

import java.util.List;

/**
 * A model whose payload is one page of a list.
 */
public abstract class BaseListModel<T> extends BaseModel {

    public abstract List<T> getListData(boolean isRefresh);
}
