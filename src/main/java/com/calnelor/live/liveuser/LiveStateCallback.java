/*
 * Callback for a live component: start, stop, and receive seat-list updates and integer state
 * changes.
 */
package com.calnelor.live.liveuser;

import com.calnelor.live.bean.MicBean;

import java.util.List;

public interface LiveStateCallback {

    void start();

    void stop();

    void onUserListChanged(List<MicBean> list);

    void onStateChanged(int state);

 }
