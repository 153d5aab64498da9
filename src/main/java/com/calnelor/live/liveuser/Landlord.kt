/*
 * Runs the room owner's side of a live game room on a LiveActivity. It sets up seat clicks,
 * member-tab callbacks and the queue view, publishes seat 0's audio, and keeps a mic sound thread
 * fed with the seat list. refreshView is the hub: it rebuilds per-seat apply markers from the
 * host's apply_control_list, shows views by roomDetail.status, picks the control button's action
 * from the selected seat and highlights that seat. selectedMicPosition is the shared state:
 * onMicClick sets it, and successful grant or recall callbacks reset it. Config, key and
 * pause/resume calls do nothing until setupViews creates gamePlayHelper.
 */
package com.calnelor.live.liveuser

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.KeyEvent
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.network.ToastCallback
import com.calnelor.cloudgame.bean.GamePlayConfigBean
import com.calnelor.cloudgame.gameplay.BaseGamePlayActivity
import com.calnelor.cloudgame.live.R
import com.calnelor.live.LiveActivity
import com.calnelor.live.bean.ApplyControlBean
import com.calnelor.live.bean.ChatBean
import com.calnelor.live.bean.GiveControlReq
import com.calnelor.live.bean.HostBean
import com.calnelor.live.bean.LandlordTakeBackMicReq
import com.calnelor.live.bean.LiveSummary
import com.calnelor.live.bean.MicBean
import com.calnelor.live.bean.MicLockStateReq
import com.calnelor.live.bean.RoomReq
import com.calnelor.live.bean.TakeBackControlReq
import com.calnelor.live.view.MessageControlView
import com.calnelor.live.view.QueueView
import app.config.input.GamePlayConfigListener
import dialog.BottomSelectDialog
import dialog.ButtonItem
import dialogs.ConfirmDialog
import dialog.SummaryDialog
import gameservice.GameService
import log.Logger
import registry.ServiceRegistry
import java.util.ServiceLoader

/**
 * 主机用户（房主）
 */
class Landlord(private var liveActivity: LiveActivity?) : ILiveUser {
    /**
     * Publishes seat 0's audio stream. startLive creates it at most once, and getPublishController
     * returns it.
     */
    private var audioStreamController //音频推流
            : ZegoStreamPublisher? = null
    /**
     * Receives key, config, settings and pause/resume calls. setupViews creates it and resetConfig
     * clears it, so while it is null those calls do nothing and onKeyDown returns false.
     */
    private var gamePlayHelper: GamePlayConfigListener? = null
    /**
     * Mic sound thread over the seat list. The first refreshView after the activity has started
     * creates it; later refreshes only pass it the new mic list.
     */
    private var voiceThread: LiveStateCallback? = null
    /**
     * Index into micList of the seat the owner selected, with -1 meaning none. Seat 0 is the
     * owner, so only values above 0 bring up the per-seat control button in refreshView.
     */
    private var selectedMicPosition = -1

    override fun isInRoom(): Boolean {
        return true
    }

    override fun startLive() {
        // Game setup runs only when the config has connection info and the game has not started.
        // The audio block further down runs either way.
        if (liveActivity!!.gamePlayConfig!!.isHasConnnectInfo && !liveActivity!!.isGameStarted) {
            if (liveActivity?.micList != null && liveActivity?.micList?.get(0) != null) {
                // If the owner's seat 0 lacks control privilege, playMode is forced to 0 before
                // the config is saved below.
                if (!liveActivity?.micList!![0].grant_control_priv) {
                    liveActivity!!.gamePlayConfig!!.playMode = 0
                }
            }

            // True for play_mode 1 or 2 and false for any other value, for example 3.
            liveActivity!!.transmitFallback =
                liveActivity!!.roomDetail!!.play_mode == 1 || liveActivity!!.roomDetail!!.play_mode == 2

            val mGamePlayView: RelativeLayout = liveActivity!!.findViewById(R.id.rl_player)
            val mGamePlayView2 = View.inflate(liveActivity, R.layout.activity_game_play, null)
            // Added at index 0 so the game play layout sits beneath the views already in
            // rl_player.
            mGamePlayView.addView(mGamePlayView2, 0)

            // This goes through gamePlayHelper, so nothing is saved if setupViews has not run yet.
            saveConfig(liveActivity!!.gamePlayConfig!!)

            refreshUserList()
            liveActivity?.onStreamError()

            liveActivity?.onVolumeChanged(liveActivity!!.roomSaveBean.gameSound)
        }
        //0号麦位的音频推流
        if (audioStreamController == null) {
            // If micList is still null, the publisher stays null and creation is tried again on
            // the next call.
            if (liveActivity!!.micList != null) {
                audioStreamController = ZegoStreamPublisher(liveActivity!!.micList!![0].audio_stream_id)
                // Publishing starts only when the room, the saved settings and the mic permission
                // all allow speaking. Otherwise the publisher exists but is not started.
                if (liveActivity!!.roomDetail!!.isCanSpeak
                    && liveActivity!!.roomSaveBean.isCanSpeak
                    && liveActivity!!.checkMicPermission()
                ) {
                    audioStreamController?.start()
                    liveActivity!!.refreshView()
                }
            }
        }
    }

    override fun refreshView() {
        Logger.i("刷新房主view", "refreshView")
        // Nothing is redrawn until room detail has loaded.
        val mRoomDetail = liveActivity?.roomDetail ?: return
        // The sound thread is created or updated only once the activity has started. Seats are
        // redrawn either way.
        if (liveActivity!!.started) {
            //开启或更新房主录音线程
            if (voiceThread == null) {
                voiceThread = MicSoundManager(
                    liveActivity!!.micList!!,
                    liveActivity!!.roomSaveBean.voiceSound
                )
                voiceThread!!.start()
            } else {
                voiceThread!!.onUserListChanged(liveActivity!!.micList!!)
            }
        }
        //刷新麦位状态
        updateMicApplyControl()

        //局部刷新界面
        val gameInfoTextView: TextView = liveActivity?.findViewById(R.id.tv_game_name)!!
        // All three status views are hidden first, then the when re-shows the set for the current
        // status. Statuses not listed, such as 3, leave all three hidden.
        gameInfoTextView.visibility = View.GONE
        val callWaitTxt: TextView = liveActivity?.findViewById(R.id.tv_room_state)!!
        callWaitTxt.visibility = View.GONE
        val queueView: QueueView = liveActivity!!.findViewById(R.id.queue_view)
        queueView.visibility = View.GONE
        // Example: status 2 shows the game name plus the queuing text, and status 5 shows the game
        // name plus the room-closed text.
        when (mRoomDetail.status) {
            1 -> {
                gameInfoTextView.visibility = View.VISIBLE
                queueView.visibility = View.VISIBLE
            }
            2 -> {
                gameInfoTextView.visibility = View.VISIBLE
                callWaitTxt.visibility = View.VISIBLE
                callWaitTxt.text = "排队中..."
            }
            4 -> {
                gameInfoTextView.visibility = View.VISIBLE
                queueView.visibility = View.VISIBLE
            }
            5 -> {
                gameInfoTextView.visibility = View.VISIBLE
                callWaitTxt.visibility = View.VISIBLE
                callWaitTxt.text = "房间已关闭"
            }
        }
        val messageControlView: MessageControlView =
            liveActivity!!.findViewById(R.id.message_control_view)
        messageControlView.refreshMemberTab(liveActivity!!.micList!!, mRoomDetail.play_mode)

        val btnControl: TextView = liveActivity!!.findViewById(R.id.tv_room_control)
        btnControl.visibility = View.VISIBLE
        // play_mode 3 shows a hint and removes the click handler. A selected seat below overrides
        // both.
        if (mRoomDetail.play_mode == 3) {
            btnControl.text = "可在房间管理开启一起玩"
            btnControl.setBackgroundResource(R.drawable.shape_3e3e59_5)
            btnControl.setOnClickListener(null)
        }
        // The button action depends on the selected seat: a seat holding control gets recall, a
        // pending application while status is 3 gets grant, and anything else gets put-down-mic.
        if (selectedMicPosition > 0 && liveActivity?.micList?.get(selectedMicPosition) != null) {
            btnControl.setBackgroundResource(R.drawable.shape_1ab5ff_r)
            if (liveActivity?.micList?.get(selectedMicPosition)?.grant_control_priv == true) {
                btnControl.text = "收回控制权"
                btnControl.setOnClickListener { v -> onRecallControlClick(v) }
            } else if (liveActivity?.micList?.get(selectedMicPosition)?.applyControlBean != null && mRoomDetail.status == 3) {
                btnControl.text = "授予控制权"
                btnControl.setOnClickListener { v -> onGrantControlClick(v) }
            } else {
                btnControl.text = "下麦"
                btnControl.setOnClickListener { v -> onPutDownMicClick(v) }
            }
        } else if (mRoomDetail.play_mode != 3) {
            btnControl.visibility = View.GONE
            btnControl.setOnClickListener(null)
        }

        //设置游戏操作头像高亮显示
        liveActivity!!.personnelControlViewList
            .indices.forEach { index ->
                if (index == selectedMicPosition && (liveActivity!!.micList?.size ?: 0) > index) {
                    // The selected seat is highlighted only while its status is 2. Otherwise the
                    // selection is cleared and refreshView runs again; that nested call finds
                    // selectedMicPosition at -1, so it does not recurse further.
                    if (liveActivity!!.micList?.get(index)?.status == 2) {
                        liveActivity!!.personnelControlViewList[index].setAvatarForeground(
                            ColorDrawable(
                                Color.parseColor(
                                    "#801AB5FF"
                                )
                            )
                        )
                    } else {
                        selectedMicPosition = -1
                        refreshView()
                    }
                } else {
                    //清除其他麦位头像高亮显示
                    liveActivity!!.personnelControlViewList[index].setAvatarForeground(null)
                }
            }
        // Binds the queue view; showQueueView returns early once the view reports isInit.
        showQueueView()
    }

    override fun updateSeatState(state: Int, soundType: Int) {
        // The state goes to the sound thread only if it exists, but the volume is updated
        // regardless.
        if (voiceThread != null) {
            voiceThread!!.onStateChanged(state)
        }
        liveActivity?.onVolumeChanged(soundType)
    }

    override fun resetConfig() {
        // After this, config and key calls are no-ops until setupViews creates a new delegate.
        gamePlayHelper?.resetConfig()
        gamePlayHelper = null
    }

    override fun onKeyDown(event: KeyEvent?): Boolean {
        return gamePlayHelper?.onKeyDown(event) ?: false
    }

    override fun applyConfig(bean: GamePlayConfigBean) {
        // The bean parameter is not used; the activity's current gamePlayConfig is applied
        // instead.
        if (gamePlayHelper != null) gamePlayHelper!!.applyConfig(liveActivity!!.gamePlayConfig!!)
    }

    override fun saveConfig(bean: GamePlayConfigBean) {
        gamePlayHelper?.saveConfig(bean)
    }

    override fun setupViews() {
        // Has to run before startLive for its saveConfig call to have any effect.
        gamePlayHelper = ControllerDelegate(liveActivity!!)
        //设置初始化时先隐藏
        liveActivity!!.findViewById<TextView>(R.id.tv_room_manager).visibility = View.VISIBLE
        liveActivity!!.findViewById<TextView>(R.id.tv_follow_control).visibility = View.GONE
        liveActivity!!.findViewById<LinearLayout>(R.id.ll_game).visibility = View.GONE
        liveActivity!!.findViewById<TextView>(R.id.tv_add_microphone).visibility = View.GONE
        liveActivity!!.findViewById<ImageView>(R.id.iv_microphone).visibility = View.VISIBLE
        liveActivity!!.findViewById<TextureView>(R.id.texture_view).visibility = View.GONE
        //房主界面展示麦位，主要展示麦位状态
        liveActivity!!.personnelControlViewList.indices.forEach { index ->
            if (index == 0)
                return@forEach //0号麦位为房主
            liveActivity!!.personnelControlViewList[index].tag = index
            liveActivity!!.personnelControlViewList[index].setOnClickListener { v ->
                onMicClick(
                    v
                )
            }
        }
        val messageControlView: MessageControlView =
            liveActivity!!.findViewById(R.id.message_control_view)
        // The first callback takes a member off the mic by position. The second handles the member
        // tab's control button.
        messageControlView.setOnControlClickListeners(
            { micBean -> liveActivity?.liveApi?.landlordTakeBackMic(LandlordTakeBackMicReq(micBean!!.position)) },
            { tvControl, micBean ->
                if (micBean.`applyControlBean` != null) {
                    val applyId = micBean.applyControlBean?.apply_id ?: 0
                    //授予控制权
                    liveActivity?.liveApi?.giveControl(GiveControlReq(applyId), object : ToastCallback<Boolean>() {
                        override fun onSuccess(data: Boolean?) {
                            selectedMicPosition = -1
                            val messageControlView = liveActivity?.findViewById<MessageControlView>(
                                R.id.message_control_view
                            )
                            messageControlView?.updateEmpowerState(applyId)

                            // On success, only this tab button's text changes; the full view is
                            // not refreshed here.
                            tvControl.text = "收回控制权"
                        }
                    })
                } else {
                    //收回控制权
                    val mApi = liveActivity?.liveApi
                    mApi?.takeBackControl(
                        TakeBackControlReq(
                            micBean.uid,
                            liveActivity!!.gamePlayConfig!!.roomId
                        ),
                        object : ToastCallback<Boolean>() {
                            override fun onSuccess(data: Boolean?) {
                                // When recall succeeds, the tab button is hidden.
                                tvControl.visibility = View.GONE
                            }
                        })
                }
            }
        )


        // The selected area is passed, with the game id, name and connection tips, to the first
        // GameService implementation ServiceLoader finds, resolved through ServiceRegistry.
        // first() throws if no implementation is registered.
        liveActivity!!.findViewById<QueueView>(R.id.queue_view).setOnClickSelectArea {
            Logger.i("accountSelect", "accountSelect= $it")
            val gameService = ServiceRegistry.get(ServiceLoader.load(GameService::class.java).first())
            gameService.selectAccount(
                liveActivity!!,
                it,
                liveActivity?.roomDetail?.game_id,
                liveActivity?.roomDetail?.game_name,
                liveActivity?.roomDetail?.conn_tips
            )
        }
    }

    override fun initView() {
        // Confirming calls closeRoom. The activity finishes only from the summary dialog's
        // callback, so a null summary leaves the activity open.
        ConfirmDialog(
            liveActivity!!,
            "关闭房间后，所有游客退出房间，\n确定关闭吗？"
        ) {
            liveActivity?.liveApi?.closeRoom(
                RoomReq(liveActivity!!.gamePlayConfig!!.roomId),
                object : ToastCallback<LiveSummary>() {
                    override fun onSuccess(data: LiveSummary?) {
                        if (data != null) {
                            SummaryDialog(liveActivity!!, data.summary) {
                                liveActivity?.finish()
                            }.show()
                        }
                    }
                })
        }.show()
    }

    override fun showChatMessage(chatBean: ChatBean, sendAll: Boolean) {
        val messageControlView = liveActivity!!.findViewById<MessageControlView>(
            R.id.message_control_view
        )

        // Forwards the message to the member-tab view, which handles both single and broadcast
        // messages.
        messageControlView.showChatMessage(chatBean, sendAll)
    }

    override fun resetState() {
        // Only play_mode 1 is reconciled. It makes playMode match whether seat 0 holds control.
        val mRoomDetail = liveActivity?.roomDetail ?: return
        if (mRoomDetail.play_mode == 1) {
            if (liveActivity?.micList != null && liveActivity?.micList?.size!! > 0) {
                val mMicBean = liveActivity?.micList?.get(0)
                // Example: seat 0 without control and playMode 1 gives playMode 0, the config is
                // applied and the stream reset, then it returns. Seat 0 with control and playMode
                // 0 gives playMode 1. Other combinations are left unchanged.
                if ((liveActivity?.micList == null || mMicBean == null || !mMicBean.grant_control_priv)) {
                    if (liveActivity?.gamePlayConfig?.playMode == 1) {
                        liveActivity?.gamePlayConfig?.playMode = 0
                        liveActivity?.applyGameConfig(liveActivity?.gamePlayConfig)
                        liveActivity?.onStreamError()
                        return
                    }
                }
                if (liveActivity?.micList?.get(0)?.grant_control_priv == true) {
                    if (liveActivity?.gamePlayConfig?.playMode == 0) {
                        liveActivity?.gamePlayConfig?.playMode = 1
                        liveActivity?.applyGameConfig(liveActivity?.gamePlayConfig)
                        liveActivity?.onStreamError()
                    }
                }
            }
        }
    }

    fun syncKeyboardConfig() {
        // Copies the last controller id, type and file uid from BaseGamePlayActivity's static
        // fields into the room config.
        liveActivity?.gamePlayConfig?.keyboard = BaseGamePlayActivity.lastControllerId
        liveActivity?.gamePlayConfig?.keyboardType = BaseGamePlayActivity.lastControllerType
        liveActivity?.gamePlayConfig?.keyboradUserId = BaseGamePlayActivity.lastControllerFileUid
    }

    override fun clearMessages() {
        // This is the reverse of refreshUserList: it hides join and reconnect, shows the overlays
        // and the message panel, and hides the click layer.
        val joinGameView = liveActivity!!.findViewById<View>(R.id.tv_join_game)
        joinGameView.visibility = View.GONE
        val reconnectionView = liveActivity!!.findViewById<View>(R.id.tv_reconnection)
        reconnectionView.visibility = View.GONE
        liveActivity?.showOverlays()
        liveActivity?.findViewById<View>(R.id.v_play_click)?.visibility = View.GONE
        liveActivity?.findViewById<View>(R.id.message_control_view)?.visibility = View.VISIBLE
    }

    override fun refreshUserList() {
        val joinGameView = liveActivity!!.findViewById<View>(R.id.tv_join_game)
        // Join and reconnect are shown only for room status 2 or 3.
        joinGameView.visibility =
            if (liveActivity?.roomDetail?.status == 2 || liveActivity?.roomDetail?.status == 3) View.VISIBLE else View.GONE
        val reconnectionView = liveActivity!!.findViewById<View>(R.id.tv_reconnection)
        reconnectionView.visibility =
            if (liveActivity?.roomDetail?.status == 2 || liveActivity?.roomDetail?.status == 3) View.VISIBLE else View.GONE
        liveActivity?.hideOverlays()
        liveActivity?.findViewById<View>(R.id.v_play_click)?.visibility = View.VISIBLE
        liveActivity?.findViewById<View>(R.id.message_control_view)?.visibility = View.GONE
        //键盘正在显示时收起
        val keyboardPanel = liveActivity?.keyboardPanel
        // The keyboard panel is closed when the game view takes over the screen.
        if (keyboardPanel != null && keyboardPanel.keyboardVisible) {
            keyboardPanel.setPanelVisible(false)
        }
    }

    override fun onResume() {
    }

    override fun onResume2() {
        gamePlayHelper?.onResume2()
    }

    override fun onPause2() {
        gamePlayHelper?.onPause2()
    }

    override fun onStop() {
    }

    override fun onDestroy() {
        // After this, methods that use liveActivity!! throw, and those using ?. do nothing.
        liveActivity = null
    }

    override fun getPublishController(): PublishController? {
        return audioStreamController
    }

    override fun getPlayController(): LiveStateCallback? {
        // Stays null until refreshView has created the sound thread.
        return if (voiceThread != null) voiceThread else null
    }

    override fun getStreamController(): LiveStateCallback? {
        // The owner has no stream controller, so this always returns null.
        return null
    }

    override fun showSettings() {
        gamePlayHelper?.showSettings()
    }

    override fun hideSettings() {

    }

    /**
     * 收麦
     */
    private fun onPutDownMicClick(view: View) {
        val mApi = liveActivity?.liveApi
        // Uses selectedMicPosition as it is at click time. refreshView attaches this listener only
        // when that value is above 0.
        mApi?.landlordTakeBackMic(
            LandlordTakeBackMicReq(
                selectedMicPosition
            )
        )
    }

    /**
     * 查看麦位操作
     */
    private fun onMicClick(view: View) {
        // The tag was set in setupViews, and seat 0 never gets this listener.
        val position = view.tag as Int
        val micBean = liveActivity?.micList?.get(position) ?: return
        // An occupied seat toggles selection: tapping the same seat twice deselects it.
        if (micBean.uid > 0) { //麦上有人
            selectedMicPosition = if (selectedMicPosition == position) {
                -1
            } else {
                position
            }
            //刷新布局
            refreshView()
            return
        }
        selectedMicPosition = -1
        // An empty seat clears the selection. Status 1 offers lock options and any other status
        // offers unlock options.
        if (micBean.status == 1) {
            showMicLockDialog(micBean)
        } else {
            showMicUnlockDialog(micBean)
        }
    }

    /**
     * 收回控制权
     */
    private fun onRecallControlClick(view: View) {
        val mApi = liveActivity!!.liveApi
        // The uid falls back to 0 if the seat is missing. The selection is cleared only on
        // success.
        mApi.takeBackControl(
            TakeBackControlReq(
                liveActivity?.micList?.get(selectedMicPosition)?.uid ?: 0L,
                liveActivity!!.gamePlayConfig!!.roomId
            ),
            object : ToastCallback<Boolean>() {
                override fun onSuccess(data: Boolean?) {
                    selectedMicPosition = -1
                }
            })
    }

    /**
     * 授予控制权
     */
    private fun onGrantControlClick(view: View) {
        // The apply id is 0 when the selected seat has no application.
        val applyId: Int =
            liveActivity?.micList?.get(selectedMicPosition)?.applyControlBean?.apply_id ?: 0
        val mApi = liveActivity?.liveApi
        mApi?.giveControl(
            GiveControlReq(applyId),
            object : ToastCallback<Boolean>() {
                override fun onSuccess(data: Boolean?) {
                    selectedMicPosition = -1
                    val messageControlView: MessageControlView? =
                        liveActivity?.findViewById(
                            R.id.message_control_view
                        )
                    messageControlView?.updateEmpowerState(applyId)
                }
            })
    }

    /**
     * 锁麦 dialog
     */
    private fun showMicLockDialog(micBean: MicBean) {
        // These dialogs send 1 to lock and 2 to unlock. The third argument true, with position 0,
        // targets all seats.
        val buttonItemList = listOf(
            ButtonItem(
                "锁麦"
            ) {
                postMicLockState(
                    MicLockStateReq(micBean.position, 1, false),
                )
            }, ButtonItem(
                "一键全锁"
            ) {
                postMicLockState(
                    MicLockStateReq(0, 1, true),
                )
            })
        val summaryDialog = BottomSelectDialog(
            liveActivity!!, buttonItemList, micBean.position.toString() + "号麦"
        )
        summaryDialog.show()
    }

    /**
     * 解锁 dialog
     */
    private fun showMicUnlockDialog(micBean: MicBean) {
        val buttonItemList = listOf(
            ButtonItem(
                "解锁麦位"
            ) {
                postMicLockState(
                    MicLockStateReq(
                        micBean.position, 2, false
                    )
                )
            }, ButtonItem(
                "一键全解"
            ) {
                postMicLockState(
                    MicLockStateReq(0, 2, true)
                )
            })
        val summaryDialog = BottomSelectDialog(
            liveActivity!!, buttonItemList, micBean.position.toString() + "号麦"
        )
        summaryDialog.show()
    }

    /**
     * 锁麦/解锁 操作
     *
     * @param bean
     */
    private fun postMicLockState(bean: MicLockStateReq) {
        val mApi = liveActivity?.liveApi
        // The result is ignored and no local state is changed here.
        mApi?.micLockState(
            bean, object : ToastCallback<Boolean>() {
                override fun onSuccess(data: Boolean?) {
                    return
                }
            })
    }

    /**
     * 切换游戏操作排队列表 view 有无队列样式
     */
    fun showQueueView() {
        //刷新排队列表
        val queueView: QueueView = liveActivity!!.findViewById(R.id.queue_view)
        // Returns as soon as the view reports isInit, so later refreshes neither rebind it nor
        // refetch the count.
        if (queueView.isInit) {
            return
        }
        // The queue count is fetched only when both on_steam and act_free are true. Otherwise the
        // view is bound at once with count 0.
        if ((liveActivity!!.roomDetail?.on_steam == true) && liveActivity!!.roomDetail?.act_free == true) {
            val mApi = liveActivity?.liveApi
            mApi?.getGameQueueCount(
                liveActivity!!.roomDetail!!.game_id,
                object : ToastCallback<Int>() {
                    override fun onSuccess(data: Int?) {
                        updateQueueView(data)
                    }

                    fun updateQueueView(count: Int?) {
                        // A null count from the server is bound as 0.
                        queueView.bindOptions(
                            (liveActivity!!.roomDetail?.on_steam == true),
                            (liveActivity!!.roomDetail?.act_free == true),
                            count ?: 0,
                            liveActivity!!.gamePlayConfig!!.isHasSteamAccount
                        ) { this@Landlord.onQueueViewClick(it) }
                    }
                })
        } else {
            // Both click handlers, onQueueViewClick and onQueueAreaClick, open the account page in
            // the same way.
            queueView.bindOptions(
                (liveActivity!!.roomDetail?.on_steam == true),
                (liveActivity!!.roomDetail?.act_free == true), 0,
                liveActivity!!.gamePlayConfig!!.isHasSteamAccount
            ) { this@Landlord.onQueueAreaClick(it) }
        }
    }

    private fun onQueueViewClick(view: View) {
        val gameService = ServiceRegistry.get(ServiceLoader.load(GameService::class.java).first())
        gameService.openAccount(liveActivity!!)
    }

    private fun onQueueAreaClick(view: View) {
        val gameService = ServiceRegistry.get(ServiceLoader.load(GameService::class.java).first())
        gameService.openAccount(liveActivity!!)
    }

    /**
     * The bean is not used; the whole application list is reloaded.
     */
    override fun onApplyControl(bean: ApplyControlBean?) {
        loadApplyControlList()
    }

    private fun loadApplyControlList() {
        val pref = liveActivity!!.liveApi

        pref.getApplyControlList(object : ToastCallback<List<ApplyControlBean>>() {
            fun onGrantControlResult(list: List<ApplyControlBean>?) {
                val mRoomDetail = liveActivity?.roomDetail
                val host: HostBean? = mRoomDetail?.host
                // Stores the list on the host, or an empty list if null, so the activity's
                // refreshView rebuilds the seat markers from it.
                host?.apply_control_list = list ?: ArrayList()
                liveActivity?.refreshView()
            }

            override fun onSuccess(data: List<ApplyControlBean>?) {
                onGrantControlResult(data)
            }
        })
    }

    private fun hasApplyControlRequests(): Boolean {
        val applyControlList: List<ApplyControlBean?>? =
            liveActivity?.roomDetail?.host?.apply_control_list

        // True only with at least one application and at least one seat.
        return applyControlList != null && applyControlList.isNotEmpty()
                && liveActivity?.micList?.isNotEmpty() == true
    }

    private fun updateMicApplyControl() {
        // Every seat's apply marker is cleared first so that a request that has disappeared from
        // the host's list stops showing on its seat; without this, stale markers would survive
        // across refreshes. It then returns early when there are no requests or no seats.
        liveActivity?.micList?.forEach { it.applyControlBean = null }
        if (!hasApplyControlRequests()) {
            return
        }
        val mRoomDetail = liveActivity?.roomDetail
        // host is non-null here because hasApplyControlRequests just read its list.
        val host: HostBean = mRoomDetail?.host!!
        val applyControlList: List<ApplyControlBean> = host.apply_control_list

        // 更新申请控制权角标
        applyControlList.forEach { applyBean ->
            if (applyBean.isApply()) {
                // Applications are matched to seats by uid. Example: an application from uid 7 on
                // seat 2, which lacks privilege, becomes seat 2's marker, and refreshView offers
                // grant when status is 3. If the member already holds control, the application's
                // apply_id is zeroed and no marker is set.
                liveActivity!!.micList!!.forEach { serverListBean ->
                    if (applyBean.uid == serverListBean.uid) {
                        if (serverListBean.grant_control_priv) {
                            applyBean.apply_id = 0
                        } else {
                            serverListBean.applyControlBean = applyBean
                        }
                    }
                }
            }
        }
    }
}
