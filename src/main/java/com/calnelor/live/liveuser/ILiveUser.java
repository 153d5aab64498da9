package com.calnelor.live.liveuser;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.calnelor.live.bean.ApplyControlBean;
import com.calnelor.live.bean.ChatBean;

import app.config.input.GamePlayConfigListener;

/**
 * Contract for a live-room role (the host or a visitor); it observes a lifecycle, so onDestroy,
 * onResume and onStop run on those lifecycle events. The play-layer part (resume, pause, keys,
 * config) comes from GamePlayConfigListener.
 */
public interface ILiveUser extends LifecycleObserver, GamePlayConfigListener {

    /** Sets up the role's views and listeners once the room screen is built. */
    void setupViews();

    /** The Leave button: a visitor leaves the room, the host closes it. */
    void initView();

    /** Full screen: the play layer's overlays or the landscape bar. */
    void clearMessages();

    /** Portrait: the player box with the seats and the chat below. */
    void refreshUserList();

    void refreshView();

    void showChatMessage(ChatBean message, boolean isLocal);

    void startLive();

    /** The seats' voices and the game sound, 0 to 100. */
    void updateSeatState(int voiceSound, int gameSound);

    /** True while the role drives the game, so keys go to it. */
    boolean isInRoom();

    void onApplyControl(ApplyControlBean applyControlBean);

    /** The seats' voices. */
    LiveStateCallback getPlayController();

    /** The room's video stream, if the role plays one. */
    LiveStateCallback getStreamController();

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

    default void showSettings2() {
    }

    /** The seats changed while a game runs: the role's game follows who has control. */
    void resetState();
}
