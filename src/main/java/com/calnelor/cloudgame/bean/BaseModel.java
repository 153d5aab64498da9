/*
 * Common reply fields: Gson reads JSON "code" into mCode and "msg" into mErrorMsg.
 */
package com.calnelor.cloudgame.bean;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class BaseModel implements Serializable {

    @SerializedName(value = "code")
    public int mCode;
    @SerializedName(value = "msg")
    public String mErrorMsg;

}
