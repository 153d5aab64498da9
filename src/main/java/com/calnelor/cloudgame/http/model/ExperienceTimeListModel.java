/*
 * Paged list response whose data is an ExperienceTimeBeans; getListData returns its
 * experienceTimeList.
 */
package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.http.bean.ExperienceTimeBean;
import com.calnelor.cloudgame.http.bean.ExperienceTimeBeans;

import java.util.List;

import annotation.JsonKey;

public class ExperienceTimeListModel extends BaseListModel<ExperienceTimeBean>{
    @JsonKey("data")
    public ExperienceTimeBeans mData;
    /**
     * isRefresh is ignored, and a null mData throws NullPointerException.
     */
    @Override
    public List<ExperienceTimeBean> getListData(boolean isRefresh) {
        return mData.experienceTimeList;
    }
}
