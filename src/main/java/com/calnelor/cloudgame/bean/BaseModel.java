package com.calnelor.cloudgame.bean;

import java.io.Serializable;

import jjhui.ejevi_2;

/**
 * Carries the code and msg keys that the annotations bind to mCode and mErrorMsg.
 */
public class BaseModel implements Serializable {

    @ejevi_2(value = "code")
    public int mCode;
    @ejevi_2(value = "msg")
    public String mErrorMsg;

}
