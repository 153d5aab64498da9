package com.calnelor.yokaplayer.usb;

import log.Logger;

/**
 * The USB parts' log, under one tag.
 */
public class UsbLogger {

    /**
     * One shared instance; every line goes out under the tag usb.
     */
    public static final UsbLogger logger = new UsbLogger();

    private static final String TAG = "usb";

    public void info(String msg) {
        Logger.i(TAG, msg);
    }

    public void debug(String msg) {
        Logger.d(TAG, msg);
    }
}
