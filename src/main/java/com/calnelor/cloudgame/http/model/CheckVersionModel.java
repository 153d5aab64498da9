/*
 * Response wrapper for a version check: data carries a numeric type and the version name, plus the
 * url and content keys renamed to versionUrl and versionContent.
 */
package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseModel;

import annotation.JsonKey;

public class CheckVersionModel extends BaseModel {

    @JsonKey("data")
    public CheckVersionBean data;

    public static class CheckVersionBean extends BaseBean{
        @JsonKey("type")
        public int type;
        @JsonKey("version_name")
        public String versionName;
        @JsonKey("url")
        public String versionUrl;
        @JsonKey("content")
        public String versionContent;
    }
}
