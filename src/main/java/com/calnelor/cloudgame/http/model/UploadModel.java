/*
 * Response model for an image upload whose data object returns only a url string.
 */
package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseModel;

import annotation.JsonKey;

public class UploadModel extends BaseModel {

    @JsonKey("data")
    public ImageUploadBean data;

    public static class ImageUploadBean extends BaseBean {
        @JsonKey("url")
        public String url;
    }
}
