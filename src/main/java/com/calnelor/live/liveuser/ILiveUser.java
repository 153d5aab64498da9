package com.calnelor.live.liveuser;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.calnelor.live.bean.ApplyControlBean;
import com.calnelor.live.bean.ChatBean;

import config.InputConfig;

/**
 * Contract for a live-room user screen; it observes a lifecycle, so onDestroy, onResume and onStop
 * run on those lifecycle events.
 */
public interface ILiveUser extends LifecycleObserver, InputConfig {

    void clearMessages();

    void initView();

    void refreshUserList();

    void showChatMessage(ChatBean message, boolean isLocal);

    void stopLive();

    void startLive();

    void updateSeatState(int index, int state);

    boolean isInRoom();

    void onApplyControl(ApplyControlBean applyControlBean);

    /**
     * Both this and getPlayController return LiveStateCallback, while publishing goes through
     * getPublishController.
     */
    LiveStateCallback getStateCallback();

    LiveStateCallback getPlayController();

    PublishController getPublishController();

    /**
     * Invoked by the lifecycle owner once this is registered as an observer; callers need not call
     * it themselves.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy();

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume();

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop();

    void showSettings2();

    void release();

    void resetState();
}
