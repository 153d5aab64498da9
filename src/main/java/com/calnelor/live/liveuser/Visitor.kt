/*
 * Runs the room screen for a visitor, meaning a user who is not the host. It decides what to play,
 * whether to publish the user's own audio, and which buttons and labels to show, based on
 * roomDetail, micList and the user's own seat. refreshView is the hub: it calls startLive to swap
 * the players and the game layer, then rebuilds the follow, control and mic controls. Network
 * callbacks for follow, apply-control, apply-mic and countdown expiry write their results into
 * roomDetail.visitor or the labels, and most of them call refreshView again. The screen state is
 * shared through gamePlay (non-null only while a game layer is shown), the two players, the
 * publisher, the mute and danmaku flags, one countdown and one main-thread Handler that hides the
 * control bar after 5 seconds. setupViews must run before showChatMessage, because it creates
 * danmakuViewHelper.
 */
package com.calnelor.live.liveuser

import android.graphics.Color
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.network.ToastCallback
import com.blankj.utilcode.util.LogUtils
import com.calnelor.cloudgame.bean.BaseHttpRes
import com.calnelor.cloudgame.bean.GamePlayConfigBean
import com.calnelor.cloudgame.live.R
import com.calnelor.live.LiveActivity
import com.calnelor.live.bean.ApplyControlBean
import com.calnelor.live.bean.ApplyControlRes
import com.calnelor.live.bean.ApplyMicReq
import com.calnelor.live.bean.ApplyMicRes
import com.calnelor.live.bean.ChatBean
import com.calnelor.live.bean.FollowReq
import com.calnelor.live.bean.MicBean
import com.calnelor.live.bean.RoomDetailRes
import com.calnelor.live.bean.RoomReq
import com.calnelor.live.bean.UserInfoRes
import com.calnelor.live.util.KeyboardUtils
import com.calnelor.live.util.ToastHelper
import com.calnelor.live.view.DanmakuViewHelper
import com.calnelor.live.view.MessageControlView
import com.calnelor.live.view.PersonnelControlView
import app.config.input.GamePlayConfigListener
import dialog.MicActionDialog
import dialogs.ConfirmDialog
import dialogs.ShareDialog
import log.Logger
import master.flame.danmaku.ui.widget.DanmakuView
import org.json.JSONObject
import plugin.RoomPlugin
import registry.ServiceRegistry
import retrofit2.Call
import java.util.ServiceLoader

/**
 * 游客角色实现
 */
class Visitor(private var activity: LiveActivity?) : ILiveUser {

    /**
     * autoStartAudio lives in the companion, so one value is shared by every Visitor instance. It
     * is passed as the last argument to GamePlayConfigBean.create in both startLive and
     * resetState.
     */
    companion object {
        /**
         * 创建游戏配置时传入的标志，setupViews 时重置为 true
         */
        private var autoStartAudio = true

        /**
         * The value only affects configs built after this call. setupViews overwrites it with
         * true, so a false set before setupViews does not survive.
         */
        fun setAutoStart(autoStart: Boolean) {
            autoStartAudio = autoStart
        }
    }

    /**
     * 弹幕辅助
     */
    private lateinit var danmakuViewHelper: DanmakuViewHelper

    /**
     * 视频播放器
     */
    private var streamPlayer: LiveStateCallback? = null


    /**
     * 发布语音控制器
     */
    private var microphone: PublishController? = null


    /**
     * 语音播放器
     */
    private var micListPlayer: LiveStateCallback? = null

    /**
     * 游戏操作
     */
    private var gamePlay: GamePlayConfigListener? = null

    /**
     * Only decides whether the next sound toggle mutes or restores the saved volumes. It starts
     * unmuted and is not saved anywhere.
     */
    private var soundMuted = false
    /**
     * Controls two things: whether showChatMessage sends danmaku, and the danmaku view's
     * visibility in clearMessages and onBulletScreenToggle.
     */
    private var danmakuEnabled = true
    /**
     * At most one countdown exists at a time. refreshView cancels the old one before it may start
     * a new one, and onDestroy cancels it as well.
     */
    private var controlTimer: CountDownTimer? = null
    /**
     * Every use calls removeCallbacksAndMessages(null), which clears all pending posts on this
     * handler, so it should only carry the control-bar hide task.
     */
    private val handler = Handler(Looper.getMainLooper())


    /**
     * Lifecycle calls reach the game layer only while gamePlay exists; otherwise they do nothing.
     */
    override fun onResume2() {
        gamePlay?.onResume2()
    }

    override fun onPause2() {
        gamePlay?.onPause2()
    }

    /**
     * Returns false when no game layer exists, so the key event is left to the caller.
     */
    override fun onKeyDown(event: KeyEvent?): Boolean {
        return gamePlay?.onKeyDown(event) ?: false
    }

    override fun showSettings() {
        gamePlay?.showSettings()
    }

    override fun hideSettings() {}

    override fun showSettings2() {}

    /**
     * Copies the pushed apply id and deadline into roomDetail.visitor, using 0 when bean is null,
     * then refreshView rebuilds the control button from them. For example, an id of 0 brings the
     * apply button back. The deadline is in seconds; refreshView multiplies it by 1000.
     */
    override fun onApplyControl(bean: ApplyControlBean?) {
        (activity?.roomDetail?.visitor)?.control_apply_id = bean?.apply_id ?: 0
        (activity?.roomDetail?.visitor)?.apply_expire_deadline = bean?.apply_expire_deadline ?: 0L
        refreshView()
    }

    /**
     * These getters return whatever instance startLive last assigned. startLive can stop, replace
     * or null these fields, so callers should read them fresh each time.
     */
    override fun getPublishController(): PublishController? = microphone

    override fun getPlayController(): LiveStateCallback? = micListPlayer

    override fun getStreamController(): LiveStateCallback? = streamPlayer

    /**
     * Releases the danmaku view, then drops the pending hide task and the countdown so neither
     * fires after teardown.
     */
    override fun onDestroy() {
        activity!!.findViewById<DanmakuView>(R.id.danmaku_view).release()
        // 清理所有 Handler 回调
        handler.removeCallbacksAndMessages(null)
        controlTimer?.cancel()
        controlTimer = null
    }

    override fun onResume() {}
    override fun onStop() {}

    /**
     * True only between startLive creating ControllerDelegate and the later teardown when control
     * is lost.
     */
    override fun isInRoom(): Boolean = gamePlay != null

    /**
     * Scans activity.micList in order and returns the first entry with isSelf set. It returns null
     * when the list is null, empty or has no such entry. The result drives most branches in
     * refreshView, startLive and updateSeatState.
     */
    fun getSelfMic(): MicBean? {
        val micList = activity?.micList ?: listOf()
        for (i in micList.indices) {
            val bean = activity?.micList?.get(i)
            if (bean?.isSelf == true) {
                return activity?.micList?.get(i)
            }
        }
        return null
    }

    override fun showChatMessage(chatBean: ChatBean, isSelf: Boolean) {
        // Types 5 and 6 also appear as danmaku in the form "name:content", for example "Amy:hi",
        // but only while danmaku is enabled.
        if (chatBean.type == 5 || chatBean.type == 6) {
            if (danmakuEnabled) {
                danmakuViewHelper.show(chatBean.name + ":" + chatBean.content)
            }
        }
        // Type 7 never reaches the message list. All other types, including 5 and 6, go to the
        // message list.
        if (chatBean.type == 7) return
        activity!!.findViewById<MessageControlView>(R.id.message_control_view)
            .showChatMessage(chatBean, isSelf)
    }

    /**
     * Only acts while a play layer exists. It restarts the session from the stored connect_seq:
     * startGame re-applies the config and reconnects the running stream.
     */
    override fun resetState() {
        // Parses connect_seq as a JSON object and passes its "data" field as a string. The other
        // arguments match those in startLive, so the rebuilt config differs only if the room id,
        // the Steam flag or autoStartAudio has changed.
        gamePlay?.let { gamePlay ->
            activity!!.startGame(
                GamePlayConfigBean.create(
                    JSONObject(activity?.roomDetail?.visitor?.connect_seq).get("data")?.toString(),
                    false,
                    0,
                    activity?.gamePlayConfig?.roomId ?: 0,
                    1,
                    activity?.gamePlayConfig?.isHasSteamAccount ?: false,
                    0,
                    false,
                    Visitor.autoStartAudio,
                ),
            )
        }
    }

    /**
     * Does nothing until both activity and roomDetail exist. Everything below reads roomDetail as
     * captured here.
     */
    override fun refreshView() {
        Logger.i("刷新游客view", "refreshView")
        val roomDetail = activity?.roomDetail
        if (activity == null || roomDetail == null) {
            return
        }
        // startLive runs first because the mic icon and the seat-based branches below depend on
        // the publisher and players that it may create or clear.
        startLive()
        val selfMic = getSelfMic()
        // In fullscreen the mic icon shows only while a publisher exists, and its image follows
        // isPublishing.
        if (activity!!.fullscreen) {
            val imageView = activity!!.findViewById<ImageView>(R.id.iv_microphone_l)
            imageView.visibility =
                if (microphone != null) View.VISIBLE else View.GONE
            microphone?.let { mc ->
                imageView.setImageResource(if (!mc.isPublishing) R.mipmap.ic_voice_close_2 else R.mipmap.ic_voice_2)
            }
        }
        // Cancels any earlier countdown so two timers never write to the same label. A new one
        // starts only in the pending-application branch below.
        if (controlTimer != null) {
            controlTimer!!.cancel()
            controlTimer = null
        }

        val gameName = activity!!.findViewById<TextView>(R.id.tv_game_name)
        val roomState = activity!!.findViewById<TextView>(R.id.tv_room_state)
        val addMicTv = activity!!.findViewById<TextView>(R.id.tv_room_control)
        val controlView: TextView? = activity!!.findViewById(R.id.tv_control_l)
        val controlTimerView: TextView? = activity!!.findViewById(R.id.tv_control_timer_l)
        // Hides these four views first, so each call starts from the same state and the branches
        // below only re-show what applies.
        gameName.visibility = View.GONE
        controlView?.visibility = View.GONE
        controlTimerView?.visibility = View.GONE
        roomState.visibility = View.GONE
        val hotView = activity!!.findViewById<TextView>(R.id.tv_hot_l)
        if (hotView != null) {
            hotView.text = (activity!!.roomDetail?.hot_score.toString())
        }
        // The follow label differs between fullscreen and portrait, and only the portrait label
        // gets a text color. The listener is replaced on every refresh, so a click always matches
        // the current is_followed_host.
        val followControlView: TextView = if (activity!!.fullscreen) {
            activity!!.findViewById(R.id.tv_follow_control_l)
        } else {
            activity!!.findViewById(R.id.tv_follow_control)
        }
        if (roomDetail.visitor?.is_followed_host == true) {
            followControlView.text = "已关注"
            if (!activity!!.fullscreen) {
                followControlView.setTextColor(Color.parseColor("#7B7893"))
            }
            followControlView.setOnClickListener { v -> onUnfollowClick(roomDetail, v) }
        } else {
            followControlView.text = "关注"
            if (!activity!!.fullscreen) {
                followControlView.setTextColor(Color.WHITE)
            }
            followControlView.setOnClickListener { v -> onFollowClick(roomDetail, v) }
        }
        when (roomDetail.status) {
            // For statuses 1, 2 and 4 the bar shows the host-queuing text, and a null listener
            // makes the button inert.
            1, 2, 4 -> {
                gameName.visibility = View.VISIBLE
                roomState.visibility = View.VISIBLE
                roomState.text = "房主正在排队中..."
                addMicTv.text = "请等待房主开始游戏"
                addMicTv.setBackgroundResource(R.drawable.shape_3e3e59_5)
                addMicTv.setOnClickListener(null)
            }

            // Status 3 is the only status that can offer apply-control or join-mic. Play modes 1
            // and 2 share that logic, mode 3 shows a fixed text, and any other mode leaves
            // addMicTv as the last refresh set it.
            3 -> when (roomDetail.play_mode) {
                // Checks run in this order: all mics closed, then own seat, then hasOccupiedMic,
                // then the full-seats text.
                2, 1 -> if (activity!!.isAllMicClosed()) {
                    addMicTv.text = "房主已锁麦"
                    addMicTv.setBackgroundResource(R.drawable.shape_3e3e59_5)
                    addMicTv.setOnClickListener(null)
                } else if (selfMic != null) {
                    // 已获得控制权
                    if (selfMic.grant_control_priv) {
                        // 显示交回控制权按钮
                        addMicTv.text = "交回控制权"
                        // While the user holds control, the bar offers to hand it back, which is
                        // done through refreshRoom.
                        addMicTv.setBackgroundResource(R.drawable.shape_fc9918_5)
                        addMicTv.setOnClickListener { v -> onReturnControlClick(v) }
                    } else if (roomDetail.visitor?.control_apply_id!! > 0 && System.currentTimeMillis() < roomDetail.visitor?.apply_expire_deadline!! * 1000) {
                        val leftTime =
                            roomDetail.visitor?.apply_expire_deadline!! * 1000 - System.currentTimeMillis()
                        // Fullscreen uses the separate timer label; portrait reuses the bar button
                        // and makes it inert until the countdown ends.
                        if (activity!!.fullscreen) {
                            controlTimerView?.visibility = View.VISIBLE
                            controlTimerView?.text = "房主处理\n(" + leftTime / 1000 + "S)"
                            controlTimer = createCountDownTimer(controlTimerView!!, leftTime)
                        } else {
                            addMicTv.text = "待房主处理（" + leftTime / 1000 + "S）"
                            addMicTv.setBackgroundResource(R.drawable.shape_ad6405_5)
                            controlTimer = createCountDownTimer(addMicTv, leftTime)
                            addMicTv.setOnClickListener(null)
                        }
                        // The timer is stored in controlTimer before it starts, so the cancel at
                        // the top of the next refreshView can stop it.
                        controlTimer?.start()
                    } else {

                        // With no pending application, the user is offered a way to apply.
                        // Fullscreen shows tv_control_l; portrait turns the bar button into the
                        // apply button.
                        if (activity!!.fullscreen) {
                            controlView?.visibility = View.VISIBLE
                            controlView?.setOnClickListener { v -> onControlLClick(v) }
                        } else {
                            addMicTv.text = "申请控制权"
                            addMicTv.setBackgroundResource(R.drawable.shape_fc9918_5)
                            addMicTv.setOnClickListener { v -> onApplyControlClick(v) }
                        }
                    }
                } else if (activity!!.hasOccupiedMic()) {
                    // Shown when the user has no seat and activity.hasOccupiedMic() returns true.
                    addMicTv.text = "上麦一起玩"
                    addMicTv.setBackgroundResource(R.drawable.shape_1ab5ff_5)
                    addMicTv.setOnClickListener { v -> onJoinMicClick(v) }
                } else {
                    addMicTv.text = "麦位已满，请稍后再试~"
                    addMicTv.setBackgroundResource(R.drawable.shape_3e3e59_5)
                    addMicTv.setOnClickListener(null)
                }

                // In play mode 3 nothing can be requested, so the bar is inert.
                3 -> {
                    addMicTv.text = "房主要自己玩一会"
                    addMicTv.setBackgroundResource(R.drawable.shape_3e3e59_5)
                    addMicTv.setOnClickListener(null)
                }
            }

            else -> {
                // Any status other than 1 to 4 is treated as closed.
                gameName.visibility = View.VISIBLE
                addMicTv.text = "房间已关闭"
                addMicTv.setOnClickListener(null)
                addMicTv.setBackgroundResource(R.drawable.shape_3e3e59_5)
            }
        }

        //麦位
        val addMicView: TextView = if (activity!!.fullscreen) {
            activity!!.findViewById<TextView>(R.id.tv_add_microphone_l)
        } else {
            activity!!.findViewById<TextView>(R.id.tv_add_microphone)
        }
        val playSound = activity!!.findViewById<ImageView>(R.id.iv_microphone)
        // The second status pass sets the seat controls. With an own seat, the mic icon shows and
        // add-mic hides. Without a seat, add-mic shows only when hasOccupiedMic() is true. Any
        // other status hides both and drops the listener.
        when (roomDetail.status) {
            1, 2, 3, 4 -> if (selfMic != null) {
                playSound.visibility = View.VISIBLE
                addMicView.visibility = View.GONE
            } else {
                if (activity!!.hasOccupiedMic()) {
                    playSound.visibility = View.GONE
                    addMicView.visibility = View.VISIBLE
                    addMicView.setOnClickListener { view -> onAddMicClick(view) }
                } else {
                    playSound.visibility = View.GONE
                    addMicView.visibility = View.GONE
                }
            }

            else -> {
                addMicView.setOnClickListener(null)
                addMicView.visibility = View.GONE
                playSound.visibility = View.GONE
            }
        }
    }

    /**
     * Does nothing until roomDetail exists and activity.started is true. There are three paths:
     * build the game layer, tear the game layer down, then choose between the viewer player and
     * the seated player.
     */
    override fun startLive() {
        if (activity?.roomDetail == null) return
        if (activity?.started == true) {
            val textureView = activity!!.findViewById<TextureView>(R.id.texture_view)
            val selfMic = getSelfMic()
            LogUtils.d("live toplay", selfMic?.grant_control_priv, activity?.roomDetail?.visitor?.connect_seq)
            // The game layer needs both the control privilege and a non-empty connect_seq. It is
            // built only while gamePlay is null, so later calls in the same state just return and
            // leave the players untouched.
            if (selfMic != null && selfMic.grant_control_priv &&
                !TextUtils.isEmpty(activity?.roomDetail?.visitor?.connect_seq)) {
                //有玩家token 进房无播流的
                if (gamePlay == null) {
                    // The video surface is hidden and the game layout is inserted at index 0, so
                    // it is drawn beneath the other children of rl_player.
                    textureView.visibility = View.GONE
                    (activity!!.findViewById<View>(R.id.rl_player) as RelativeLayout)
                        .addView(View.inflate(activity, R.layout.activity_game_play, null), 0)
                    // connect_seq holds JSON, and only its "data" field is passed on as a string.
                    val data =
                        JSONObject(activity?.roomDetail?.visitor?.connect_seq).get("data")
                    activity!!.startGame(
                        GamePlayConfigBean.create(
                            data?.toString(),
                            false,
                            0,
                            activity?.gamePlayConfig?.roomId ?: 0,
                            1,
                            activity?.gamePlayConfig?.isHasSteamAccount ?: false,
                            0,
                            false,
                            Visitor.autoStartAudio,
                        ),
                    )
                    activity!!.transmitFallback = true
                    // From here on gamePlay is non-null, so isInRoom is true and lifecycle, key
                    // and config calls are forwarded.
                    gamePlay = ControllerDelegate(activity!!)
                    // saveConfig forwards to gamePlay, so it must come after the assignment above;
                    // before that it would do nothing.
                    saveConfig(activity!!.gamePlayConfig!!)
                    activity?.showVisitorPanel(View.OnClickListener { v ->
                        onPlayViewClick(v)
                    }, false)
                    // The game layer replaces the video surface, so the stream player is stopped
                    // and cleared.
                    streamPlayer?.stop()
                    streamPlayer = null
                    // Seat audio is created once, started with the saved voice volume, and
                    // afterwards only given the updated seat list.
                    if (micListPlayer == null) {
                        micListPlayer =
                            MicSoundManager(
                                activity!!.micList!!,
                                activity!!.roomSaveBean.getVoiceSound(),
                            ).apply { start() }
                    } else {
                        micListPlayer?.onUserListChanged(activity!!.micList!!)
                    }
                    // The publisher is created once per seat. It starts only when the room allows
                    // speaking, the saved setting allows it and mic permission is granted.
                    // Otherwise it exists without publishing, and the mic toggle can start it
                    // later.
                    if (microphone == null) {
                        microphone =
                            ZegoStreamPublisher(selfMic.audio_stream_id)
                        //房主非禁麦才发布
                        if (activity!!.roomDetail!!.isCanSpeak &&
                            activity!!.roomSaveBean.isCanSpeak() &&
                            activity!!.checkMicPermission()
                        ) {
                            microphone?.start()
                            // Called after start so the screen picks up the new publishing state.
                            activity!!.refreshView()
                        }
                    }
                    // The game view goes fullscreen and restarts, and its volume is set to the
                    // saved game sound.
                    activity?.enterFullscreen()
                    activity?.restartPlay()
                    activity?.onVolumeChanged(activity!!.roomSaveBean.getGameSound())
                }
                // The return skips the viewer and seated player setup below, which only applies
                // without a game layer.
                return
            }
            // Runs when a game layer exists but control or connect_seq is gone. Clearing
            // connect_seq stops a later call from rebuilding the layer with the stale value.
            // Afterwards the code falls through to choose a player.
            if (gamePlay != null) {
                ToastHelper.showToast("控制权已收回")
                ///房间信息无token 退出游戏
                activity?.roomDetail?.visitor?.connect_seq = ""
                gamePlay?.resetConfig()
                val rl_player = activity!!.findViewById<RelativeLayout>(R.id.rl_player)
                // Removes the id_root_view child from rl_player before gamePlay is nulled, after
                // resetConfig has already gone through the still-set delegate.
                rl_player.removeView(activity?.findViewById<FrameLayout>(R.id.id_root_view))
                gamePlay = null
                textureView.visibility = View.VISIBLE
                activity?.exitFullscreen()
            }
            // Without a seat the user gets the mixed CDN stream at the saved voice volume. The
            // publisher and seat audio are stopped and cleared because they only apply to seated
            // users.
            if (selfMic == null) {
                //玩家未上麦
                if (streamPlayer == null || streamPlayer !is CdnStreamPlayer) {
                    streamPlayer?.stop()
                    // 观众看视频流
                    streamPlayer = CdnStreamPlayer(
                        textureView,
                        activity?.roomDetail!!.all_mix_stream_id,
                        activity!!.roomSaveBean.getVoiceSound(),
                    )
                        .apply { start() }
                }
                microphone?.stop()
                microphone = null
                if (micListPlayer != null) {
                    micListPlayer?.stop()
                    micListPlayer = null
                }
            } else { //上麦
                // 观众看视频流
                if (streamPlayer == null || streamPlayer !is PlainStreamPlayer) {
                    streamPlayer?.stop()
                    streamPlayer = PlainStreamPlayer(
                        textureView,
                        activity!!.roomDetail!!.host_video_stream_id,
                        activity!!.roomSaveBean.getGameSound(),
                    )
                        .apply { start() }
                }

                // Seat audio is started or given the updated list, the same as in the game-layer
                // branch.
                if (micListPlayer == null) {
                    micListPlayer =
                        MicSoundManager(
                            activity!!.micList!!,
                            activity!!.roomSaveBean.getVoiceSound(),
                        ).apply { start() }
                } else {
                    micListPlayer?.onUserListChanged(activity!!.micList!!)
                }

                // Uses the same three checks as above before publishing starts.
                if (microphone == null) {
                    microphone =
                        ZegoStreamPublisher(selfMic.audio_stream_id)
                    //房主非禁麦才发布
                    if (activity!!.roomDetail!!.isCanSpeak &&
                        activity!!.roomSaveBean.isCanSpeak() &&
                        activity!!.checkMicPermission()
                    ) {
                        microphone?.start()
                        activity!!.refreshView()
                    }
                }
            }
        }
    }

    /**
     * Asks the server to leave the room and finishes the activity only on success. On failure the
     * callback is empty and the screen stays open.
     */
    override fun initView() {
        activity?.liveApi?.exitRoom(object : ToastCallback<Boolean>() {
            override fun onSuccess(bool: Boolean?) {
                activity?.finish()
            }
            override fun onFailure(call: Call<BaseHttpRes<Boolean>>, t: Throwable) {}
        })
    }
    /**
     * Sets up the portrait layout for a visitor: the follow and add-mic controls are visible, the
     * room manager is hidden, and the video surface is shown.
     */
    override fun setupViews() {
        val add = activity!!.findViewById<TextView>(R.id.tv_add_microphone)
        val follow = activity!!.findViewById<TextView>(R.id.tv_follow_control)
        follow.visibility = View.VISIBLE
        activity!!.findViewById<TextView>(R.id.tv_room_manager).visibility = View.GONE
        activity!!.findViewById<LinearLayout>(R.id.ll_game).visibility = View.VISIBLE
        add.visibility = View.VISIBLE
        activity!!.findViewById<ImageView>(R.id.iv_microphone).visibility = View.GONE
        activity!!.findViewById<TextureView>(R.id.texture_view).visibility = View.VISIBLE
        // Each seat view's tag is its index, which micClickListener uses to look up the matching
        // micList entry.
        for (i in activity!!.personnelControlViewList.indices) {
            activity!!.personnelControlViewList[i].tag = i
            activity!!.personnelControlViewList[i].setOnClickListener(micClickListener)
        }
        val danmakuView = activity!!.findViewById<DanmakuView>(R.id.danmaku_view)
        // danmakuViewHelper is lateinit and is assigned only here, so showChatMessage depends on
        // this call having run first.
        danmakuViewHelper = DanmakuViewHelper(danmakuView, activity!!)
        // 重置为默认值
        Visitor.autoStartAudio = true
    }

    /**
     * saveConfig, applyConfig and resetConfig do nothing while there is no game layer.
     */
    override fun saveConfig(bean: GamePlayConfigBean) {
        gamePlay?.saveConfig(bean)
    }

    override fun applyConfig(bean: GamePlayConfigBean) {
        gamePlay?.applyConfig(bean)
    }

    override fun resetConfig() {
        gamePlay?.resetConfig()
    }

    /**
     * With a game layer, join and reconnect show only for status 2 or 3. Without one, the
     * fullscreen button shows instead. The pending hide task is always cleared.
     */
    override fun refreshUserList() {
        activity!!.findViewById<View>(R.id.danmaku_view).visibility = View.GONE
        val v_play_click = activity?.findViewById<View?>(R.id.v_play_click)
        v_play_click?.visibility = View.VISIBLE
        if (gamePlay == null) {
            activity!!.findViewById<View>(R.id.iv_full_screen).visibility = View.VISIBLE
            activity!!.findViewById<View>(R.id.tv_join_game).visibility = View.GONE
            activity!!.findViewById<View>(R.id.tv_reconnection).visibility =
                View.GONE
        } else {
            activity!!.findViewById<View>(R.id.iv_full_screen).visibility = View.GONE
            activity!!.findViewById<View>(R.id.tv_join_game).visibility =
                if (activity?.roomDetail?.status == 2 || activity?.roomDetail?.status == 3) View.VISIBLE else View.GONE
            activity!!.findViewById<View>(R.id.tv_reconnection)
                .visibility =
                if (activity?.roomDetail?.status == 2 || activity?.roomDetail?.status == 3) View.VISIBLE else View.GONE
        }
        // 清理所有 Handler 回调
        handler.removeCallbacksAndMessages(null)
        //隐藏消息控件
        if (activity!!.findViewById<ViewStub>(R.id.vs_title_l) != null) {

        } else {
            // This runs only when vs_title_l is no longer found by id, which is the case after
            // clearMessages has inflated that stub. It hides the bar and the message view.
            activity!!.findViewById<RelativeLayout>(R.id.rl_root_l).visibility = View.GONE
            activity?.findViewById<View>(R.id.message_control_view)?.visibility = View.GONE
            // With a game layer, the overlays are also hidden and a visible keyboard panel is
            // closed.
            if (gamePlay != null) {
                activity?.hideOverlays()
                activity?.findViewById<View>(R.id.v_play_click)?.visibility = View.VISIBLE
                val keyboardPanel = activity?.keyboardPanel
                if (keyboardPanel?.keyboardVisible == true) {
                    keyboardPanel?.setPanelVisible(false)
                }
            }
        }
    }

    /**
     * Setting the stub VISIBLE inflates the landscape title layout the first time. Afterwards,
     * lookups by the stub id return null.
     */
    override fun clearMessages() {
        var vsTitle = activity!!.findViewById<ViewStub?>(R.id.vs_title_l)
        if (vsTitle != null) {
            vsTitle.visibility = View.VISIBLE
        }
        // Exactly six landscape seat views are collected below.
        val microphoneViews = arrayOfNulls<PersonnelControlView>(6)
        // With a game layer, the overlays and the message view show, while the bar, the danmaku
        // view and the tap area are hidden.
        if (gamePlay != null) {
            activity!!.findViewById<View>(R.id.tv_join_game).visibility = View.GONE
            activity!!.findViewById<View>(R.id.tv_reconnection).visibility = View.GONE
            activity?.showOverlays()
            activity!!.findViewById<View>(R.id.iv_full_screen).visibility = View.GONE
            activity!!.findViewById<View>(R.id.danmaku_view).visibility = View.GONE
            activity!!.findViewById<View>(R.id.rl_root_l).visibility = View.GONE
            activity?.findViewById<View>(R.id.v_play_click)?.visibility = View.GONE
            activity?.findViewById<View>(R.id.message_control_view)?.visibility = View.VISIBLE
            activity?.findViewById<RelativeLayout>(R.id.rl_root_l)
                ?.visibility = View.GONE
        } else {
            // In video mode the tap area, the bar and, if enabled, the danmaku view are shown, and
            // the bar is scheduled to hide after 5 s.
            activity?.findViewById<View>(R.id.v_play_click)?.visibility =
                View.VISIBLE
            activity!!.findViewById<View>(R.id.iv_full_screen).visibility = View.GONE
            activity!!.findViewById<View>(R.id.danmaku_view)
                .visibility = if (danmakuEnabled) View.VISIBLE else View.GONE
            val rl_root = activity!!.findViewById<RelativeLayout>(R.id.rl_root_l)
            rl_root.visibility = View.VISIBLE
            // 自动隐藏控制栏，5 秒后消失
            resetHideControlTimer()
            activity!!.findViewById<View>(R.id.v_play_click).setOnClickListener { v ->
                handler.removeCallbacksAndMessages(null)
                // Each tap clears the pending hide task and toggles the bar. Showing the bar
                // restarts the 5 s hide timer.
                if (rl_root.visibility == View.VISIBLE) {
                    rl_root.visibility = View.GONE
                } else {
                    rl_root.visibility = View.VISIBLE
                    resetHideControlTimer()
                }
            }
        }

        microphoneViews[0] =
            activity!!.findViewById(R.id.personnel_control_view_0_l)
        microphoneViews[1] =
            activity!!.findViewById(R.id.personnel_control_view_1_l)
        microphoneViews[2] =
            activity!!.findViewById(R.id.personnel_control_view_2_l)
        microphoneViews[3] =
            activity!!.findViewById(R.id.personnel_control_view_3_l)
        microphoneViews[4] =
            activity!!.findViewById(R.id.personnel_control_view_4_l)
        microphoneViews[5] =
            activity!!.findViewById(R.id.personnel_control_view_5_l)
        // requireNoNulls throws if any of the six ids is missing from the layout, so the landscape
        // layout must contain all six seat views.
        activity!!.personnelControlViewList = microphoneViews.requireNoNulls()

        // Listeners are bound only on the call that found the stub, so they are set once. Later
        // calls skip this block.
        if (vsTitle != null) {
            val etContent = activity!!.findViewById<EditText>(R.id.et_content_l)
            // Touching the input cancels the auto-hide so the bar stays up while typing. Returning
            // false lets the EditText handle the touch as usual.
            etContent.setOnTouchListener { view, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    handler.removeCallbacksAndMessages(null)
                }
                false
            }
            // Any editor action sends the text. Only a successful send restarts the hide timer,
            // clears the field and hides the keyboard. A failed send returns false, so the action
            // is left unconsumed.
            etContent.setOnEditorActionListener { textView, actionId, keyEvent ->
                val sent = activity!!.sendChatMessage(etContent.text.toString())
                if (sent) {
                    resetHideControlTimer()
                    etContent.setText("")
                    KeyboardUtils.hideKeyboard(etContent)
                }
                sent
            }
            // The landscape seat views get the same index tags and listener that setupViews gave
            // the portrait ones.
            for (i in activity!!.personnelControlViewList.indices) {
                activity!!.personnelControlViewList[i].tag = i
                activity!!.personnelControlViewList[i].setOnClickListener(
                    micClickListener,
                )
            }
            activity!!.findViewById<ImageView>(R.id.iv_back_l).setOnClickListener { v ->
                onBackClick(
                    v,
                )
            }
            // A missing room name shows as an empty title.
            activity!!.findViewById<TextView>(R.id.tv_title_l)
                .text = activity!!.roomDetail?.room_name ?: ""
            activity!!.findViewById<TextView>(R.id.tv_home_name_l)
                .text = (activity!!.roomDetail?.host_name.toString())
            activity!!.findViewById<ImageView>(R.id.iv_share_l)
                .setOnClickListener { v -> onShareClick(v) }
            activity!!.findViewById<ImageView>(R.id.iv_menu_l)
                .setOnClickListener { v ->
                    onMenuClick(
                        v,
                    )
                }
            activity!!.findViewById<ImageView>(R.id.iv_sound_l)
                .setOnClickListener { v -> onSoundToggle(v) }
            activity!!.findViewById<ImageView>(R.id.iv_bullet_screens_l)
                .setOnClickListener { v -> onBulletScreenToggle(v) }
            activity!!.findViewById<LinearLayout>(R.id.ll_recharge_flower_l)
                .setOnClickListener { v -> onRechargeClick(v) }
            activity!!.findViewById<TextView>(R.id.tv_control_l)
                .setOnClickListener { v -> onControlClick(v) }
            activity!!.findViewById<ImageView>(R.id.iv_microphone_l)
                .setOnClickListener { v -> onMicToggleClick(v) }

            activity!!.findViewById<ImageView>(R.id.iv_gift_l)
                .setOnClickListener { v -> onGiftClick(v) }
        }
    }

    /**
     * 礼物按钮点击
     */
    fun onGiftClick(v: View?) {
        activity!!.showGiftList()
    }

    /**
     * 静音按钮
     */
    private fun onSoundToggle(v: View?) {
        resetHideControlTimer()
        soundMuted = !soundMuted
        if (soundMuted) {
            // Muting sets both volumes to 0. Unmuting restores the saved volumes (roomSaveBean), not
            // the values in use before muting.
            updateSeatState(0, 0)
            (v as ImageView).setImageResource(R.mipmap.ic_close_sound)
        } else {
            updateSeatState(
                activity!!.roomSaveBean.getVoiceSound(),
                activity!!.roomSaveBean.getGameSound(),
            )
            (v as ImageView).setImageResource(R.mipmap.ic_sound)
        }
    }

    /**
     * 弹幕开关按钮
     */
    private fun onBulletScreenToggle(v: View?) {
        resetHideControlTimer()
        // The flag stops future danmaku in showChatMessage, and the view is hidden right away.
        danmakuEnabled = !danmakuEnabled
        val danmakuView = activity!!.findViewById<View>(R.id.danmaku_view)
        danmakuView.visibility = if (danmakuEnabled) View.VISIBLE else View.GONE
        if (danmakuEnabled) {
            (v as ImageView).setImageResource(R.mipmap.ic_bullet_screens)
        } else {
            (v as ImageView).setImageResource(R.mipmap.ic_close_bullet_screens)
        }
    }

    /**
     * Without a seat only the stream player changes, and it gets gameVolume. With a seat, seat
     * audio gets seatVolume, and both the stream and the activity get gameVolume. Muting passes
     * (0, 0).
     */
    override fun updateSeatState(seatVolume: Int, gameVolume: Int) {
        if (getSelfMic() == null) {
            streamPlayer?.onStateChanged(gameVolume)
        } else {
            micListPlayer?.onStateChanged(seatVolume)
            streamPlayer?.onStateChanged(gameVolume)
            activity?.onVolumeChanged(gameVolume)
        }
    }

    /**
     * 隐藏底部控制栏
     */
    private fun hideControlBar() {
        // hideControlBar is only ever run from the delayed post in resetHideControlTimer.
        val rlRoot = activity?.findViewById<RelativeLayout>(R.id.rl_root_l)
        rlRoot?.visibility = View.GONE
    }

    /**
     * 重置控制栏自动隐藏计时器（5 秒后自动隐藏）
     */
    private fun resetHideControlTimer() {
        // Clearing first keeps only one hide task pending. Each call moves the hide to 5000 ms
        // from now.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({ hideControlBar() }, 5000)
    }

    /**
     * 麦位点击事件监听器
     */
    private val micClickListener = View.OnClickListener { view ->
        val position = view.tag as Int
        // A tag at or beyond the list size is ignored. An occupied seat (uid > 0) opens the
        // step-down confirm if it is the user's own seat, or MicActionDialog otherwise. An empty
        // seat with status 1 applies for that seat. Other seats do nothing.
        if (position >= (activity?.micList?.size ?: 0)) {
            return@OnClickListener
        }
        val micBean = activity?.micList?.get(position) ?: return@OnClickListener
        if (micBean.uid > 0) {
            if (micBean.isSelf) {
                showStepDownConfirm()
            } else {
                MicActionDialog(activity!!).show()
            }
        } else if (micBean.status == 1) {
            applyForMic(position)
        }
    }

    /**
     * 播放区域点击事件
     */
    private fun onPlayViewClick(v: View?) {
        // The play area only triggers a room fetch, and the callbacks ignore the result.
        refreshRoom()
    }

    /**
     * 点击立即申请控制权按钮
     */
    private fun onControlLClick(v: View?) {
        // onControlLClick, onApplyControlClick and onControlClick all end in applyForControl. Only
        // the fullscreen ones restart the hide timer.
        resetHideControlTimer()
        applyForControl()
    }

    /**
     * 上麦一起玩按钮点击
     */
    private fun onJoinMicClick(v: View?) {
        // Joining from the bar always requests position 0, whichever seat is free.
        applyForMic(0)
    }

    /**
     * 交回控制权按钮
     */
    private fun onReturnControlClick(v: View?) {
        // Handing back control only calls fetchRoom, and both callbacks are empty.
        refreshRoom()
    }

    /**
     * 申请控制权按钮点击（底部操作栏）
     */
    private fun onApplyControlClick(v: View?) {
        applyForControl()
    }

    /**
     * 全屏控制权按钮点击
     */
    private fun onControlClick(v: View?) {
        resetHideControlTimer()
        applyForControl()
    }

    /**
     * 关注按钮点击
     */
    private fun onFollowClick(chatBean: RoomDetailRes?, v: View?) {
        // Local state and the label change only on success. The label is rewired to unfollow
        // directly, without a full refreshView. On failure the label stays unchanged.
        resetHideControlTimer()
        activity?.liveApi?.follow(FollowReq(chatBean!!.host_id), object : ToastCallback<Boolean>() {
            override fun onSuccess(bool: Boolean?) {
                chatBean.visitor?.is_followed_host = true
                val controlView: TextView = (if (activity!!.fullscreen) {
                    activity!!.findViewById(R.id.tv_follow_control_l)
                } else {
                    activity!!.findViewById(R.id.tv_follow_control)
                })
                controlView.text = "已关注"
                if (!activity!!.fullscreen) {
                    controlView.setTextColor(Color.parseColor("#7B7893"))
                }
                controlView.setOnClickListener { view -> onUnfollowClick(chatBean, view) }
            }
            override fun onFailure(call: Call<BaseHttpRes<Boolean>>, t: Throwable) {
            }
        })
    }

    /**
     * 取消关注按钮点击
     */
    private fun onUnfollowClick(chatBean: RoomDetailRes?, v: View?) {
        // Mirrors onFollowClick: on success it sets is_followed_host to false and rewires the
        // label back to follow.
        resetHideControlTimer()
        activity?.liveApi?.unfollow(FollowReq(chatBean!!.host_id), object : ToastCallback<Boolean>() {
            override fun onSuccess(bool: Boolean?) {
                chatBean.visitor?.is_followed_host = false
                val controlView: TextView = (if (activity!!.fullscreen) {
                    activity!!.findViewById(R.id.tv_follow_control_l)
                } else {
                    activity!!.findViewById(R.id.tv_follow_control)
                })
                controlView.text = "关注"
                if (!activity!!.fullscreen) {
                    controlView.setTextColor(Color.WHITE)
                }
                controlView.setOnClickListener { v -> onFollowClick(chatBean, v) }
            }
            override fun onFailure(call: Call<BaseHttpRes<Boolean>>, t: Throwable) {
            }
        })
    }

    /**
     * 菜单按钮点击
     */
    fun onMenuClick(v: View?) {
        // Each of these bar actions restarts the hide timer before opening its dialog.
        resetHideControlTimer()
        activity?.showGiftMenu()
    }

    /**
     * 分享按钮点击
     */
    fun onShareClick(v: View?) {
        resetHideControlTimer()
        // A missing game id or name is passed as 0 or an empty string.
        ShareDialog(
            activity!!,
            activity!!.roomDetail?.game_id ?: 0,
            activity!!.roomDetail?.game_name ?: "",
        ).show()
    }

    /**
     * Nothing happens without mic permission. An idle publisher starts only if the room allows
     * speaking; otherwise the room's hint is toasted. In every other case the icon shows closed
     * and stop is called, which the ?. skips when there is no publisher.
     */
    private fun onMicToggleClick(v: View?) {
        if (activity!!.checkMicPermission()) {
            if (microphone != null && !microphone!!.isPublishing) {
                if (activity == null || activity!!.roomDetail?.isCanSpeak != true) {
                    ToastHelper.showToast(
                        activity?.roomDetail?.canNotSpeakHint ?: "",
                    )
                    return
                }
                (v as ImageView).setImageResource(R.mipmap.ic_voice_2)
                microphone?.start()
            } else {
                (v as ImageView).setImageResource(R.mipmap.ic_voice_close_2)
                microphone?.stop()
            }
        }
    }

    /**
     * 上麦按钮点击
     */
    private fun onAddMicClick(v: View?) {
        applyForMic(0)
    }

    private fun onBackClick(v: View?) {
        activity?.onBackPressed()
    }

    /**
     * 充值按钮点击
     */
    fun onRechargeClick(v: View?) {
        // The charge page comes from the RoomPlugin that ServiceRegistry.select picks among the
        // implementations found by ServiceLoader.
        ServiceRegistry.select(ServiceLoader.load(RoomPlugin::class.java).toList()).openCharge(activity!!)
    }

    /**
     * 发送房间请求（交回控制权、点击播放区域时调用）
     */
    private fun refreshRoom() {
        // Fetches the room by the config's room id, and both callbacks are empty.
        activity?.liveApi?.fetchRoom(
            RoomReq(activity!!.gamePlayConfig!!.roomId),
            object : ToastCallback<Boolean>() {
                override fun onSuccess(bool: Boolean?) {}
                override fun onFailure(call: Call<BaseHttpRes<Boolean>>, t: Throwable) {}
            },
        )
    }

    /**
     * 申请控制权
     */
    fun applyForControl() {
        // Returns early without a live API. On success it stores the apply id and the deadline in
        // seconds, and refreshView then starts the countdown.
        if (activity?.liveApi == null) return
        activity?.liveApi?.applyControl(
            RoomReq(activity!!.gamePlayConfig!!.roomId),
            object : ToastCallback<ApplyControlRes>() {
                override fun onSuccess(res: ApplyControlRes?) {
                    (activity?.roomDetail?.visitor)?.control_apply_id = res?.apply_id ?: 0
                    (activity?.roomDetail?.visitor)?.apply_expire_deadline =
                        res?.apply_expire_deadline ?: 0L
                    refreshView()
                }
            },
        )
    }

    /**
     * 申请上麦，未实名认证时弹出认证提示
     */
    private fun applyForMic(position: Int) {
        // This is a two-step call. The user info is fetched first, and applyMic is sent only when
        // is_auth is true. On success, refreshView rebuilds the seat controls. A null result or
        // is_auth false shows the identity-verification dialog instead.
        activity?.liveApi?.getUserInfo(object : ToastCallback<UserInfoRes>() {
            override fun onSuccess(res: UserInfoRes?) {
                if (res != null && res.is_auth) {
                    activity?.liveApi?.applyMic(
                        ApplyMicReq(activity!!.gamePlayConfig!!.roomId, position),
                        object : ToastCallback<ApplyMicRes>() {
                            override fun onSuccess(data: ApplyMicRes?) {
                                refreshView()
                            }
                        },
                    )
                } else {
                    val dialogActivity = activity!!
                    // The dialog text includes the app_name string resource.
                    val message = "根据《国家新闻出版署关于防止未成年人沉迷网络游戏的通知》，" +
                        activity?.resources?.getString(R.string.app_name) +
                        "推出青少年防沉迷模式，请尽快完成实名认证鉴权。"
                    ConfirmDialog(dialogActivity, message, {}, confirmText = "立即认证").show()
                }
            }
        })
    }

    /**
     * Ticks every 1000 ms. For example, 29,500 ms shows 29S on the first tick.
     */
    private fun createCountDownTimer(view: TextView, countDown: Long): CountDownTimer {
        return object : CountDownTimer(countDown, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                view.text = "待房主处理(" + millisUntilFinished / 1000 + "S)"
            }

            /**
             * When time runs out the application is cancelled on the server. Only on success are
             * the id and deadline reset to 0 and refreshView called, which brings the apply button
             * back.
             */
            override fun onFinish() {
                activity?.liveApi?.cancelApplyControl(object : ToastCallback<Boolean>() {
                    override fun onSuccess(bool: Boolean?) {
                        (activity?.roomDetail?.visitor)?.control_apply_id = 0
                        (activity?.roomDetail?.visitor)?.apply_expire_deadline = 0L
                        refreshView()
                    }
                    override fun onFailure(call: Call<BaseHttpRes<Boolean>>, t: Throwable) {}
                })
            }
        }
    }

    /**
     * 下麦确认
     */
    private fun showStepDownConfirm() {
        // Stepping down is sent only after the user confirms, and nothing local is changed here.
        ConfirmDialog(
            activity!!,
            "是否确认下麦？",
            {
                activity?.liveApi?.stepDown(object : ToastCallback<Boolean>() {
                    override fun onSuccess(bool: Boolean?) {}
                    override fun onFailure(call: Call<BaseHttpRes<Boolean>>, t: Throwable) {}
                })
            },
        ).show()
    }
}
