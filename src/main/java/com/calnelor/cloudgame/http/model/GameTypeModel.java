/*
 * Response wrapper for game categories: data wraps an items list, and each item pairs a
 * classify_id with a display name taken from the title_app key.
 */
package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseModel;

import java.util.List;

import annotation.JsonKey;

public class GameTypeModel extends BaseModel {
    @JsonKey("data")
    public GameTypeBean data;

    public static class GameTypeBean extends BaseBean {
        @JsonKey("items")
        public List<GameTypeItemBean> items;
    }

    public static class GameTypeItemBean extends BaseBean {
        @JsonKey("classify_id")
        public int classifyId;
        @JsonKey("title_app")
        public String name;
    }
}
