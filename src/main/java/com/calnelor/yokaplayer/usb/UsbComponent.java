/*
 * Base for the USB input parts: holds the context and the listener events go to; start and stop do
 * nothing unless overridden.
 */
package com.calnelor.yokaplayer.usb;

import android.content.Context;

public abstract class UsbComponent {

    protected UsbInputListener listener;

    protected Context context;

    protected UsbComponent(Context context) {
        this.context = context;
    }

    public void start() {

    }

    public void stop() {

    }

    public void setListener(UsbInputListener listener) {
        this.listener = listener;
    }
}
