/*
 * Upload response whose data object holds the uploaded image's url under the url key.
 */
package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseModel;

import annotation.JsonKey;

public class ImageUploadModel extends BaseModel {

    @JsonKey("data")
    public ImageUploadBean data;

    public static class ImageUploadBean extends BaseBean{
        @JsonKey("url")
        public String url;
    }
}
