/*
 * Runs one live game room screen in which the user either hosts as a Landlord (chosen when the
 * launching intent carries a game_play_config) or watches as a Visitor, and hands most
 * role-specific work to the liveUser object. onCreate picks the role, requests the room detail,
 * creates the Zego engine and logs into its room, and restores saved room settings. Room detail
 * and seat lists then flow into refreshView, which updates the header, the mic controls and six
 * seat views. Chat text goes to the server first, then is broadcast through Zego and added
 * locally. Going live needs both startLive and a loaded room detail, in either order.
 */
package com.calnelor.live

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.calnelor.cloudgame.bean.GamePlayConfigBean
import com.calnelor.cloudgame.gameplay.BaseGamePlayActivity
import com.calnelor.cloudgame.live.R
import com.calnelor.cloudgame.live.databinding.ActivityLiveBinding
import com.calnelor.live.bean.ApplyControlBean
import com.calnelor.live.bean.BaseZegoMsgRes
import com.calnelor.live.bean.ChatBean
import com.calnelor.live.bean.ChatTextReq
import com.calnelor.live.bean.ChatTextRes
import com.calnelor.live.bean.MicBean
import com.calnelor.live.bean.MicListRes
import com.calnelor.live.bean.RoomDetailRes
import com.calnelor.live.bean.RoomSaveBean
import com.calnelor.live.bean.TakeBackControlReq
import com.calnelor.live.bean.ZegoTokenRes
import com.calnelor.live.dialog.GiftDetailDialog
import com.calnelor.live.dialog.GiftListDialog
import com.calnelor.live.event.SteamAccountChangeEvent
import com.calnelor.live.liveuser.ILiveUser
import com.calnelor.live.liveuser.Landlord
import com.calnelor.live.liveuser.Visitor
import com.calnelor.live.util.KeyboardUtils
import com.calnelor.live.util.ToastHelper
import com.calnelor.live.util.ZegoEngineHelper
import com.calnelor.live.view.PersonnelControlView
import com.calnelor.live.view.gift.RewardLayout
import dialogs.ConfirmDialog
import dialogs.InputDialog
import dialogs.MenuDialog
import dialogs.MixerDialog
import dialogs.ShareDialog
import events.CloudPcEvent
import events.LiveConnectInfoEvent
import gift.AnimationHelper
import gift.GiftEffect
import gift.GiftMessage
import im.zego.zegoexpress.entity.ZegoRoomConfig
import im.zego.zegoexpress.entity.ZegoUser
import java.util.ServiceLoader
import kotlin.math.min
import log.Logger
import app.network.ApiError
import app.network.ToastCallback
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import plugin.RoomPlugin
import util.PreferenceUtils
import registry.ServiceRegistry
import app.live.room.RequestHelper
import app.platform.ResourceHelper

/**
 * Single room screen built on BaseGamePlayActivity, whose capturePlayer, size-change and cloud-PC
 * event hooks it overrides or reads.
 */
class LiveActivity : BaseGamePlayActivity() {

    lateinit var binding: ActivityLiveBinding
    /**
     * Role object that gets this activity's lifecycle callbacks as an observer. onNewIntent
     * replaces it only when a new host config arrives, so a Visitor relaunch keeps the current
     * instance.
     */
    private lateinit var liveUser: ILiveUser
    private lateinit var giftHelper: GiftHelper
    /**
     * Six seat views in fixed order. refreshView binds micList entry i to view i and treats index
     * 0 as the house owner, so it covers at most six seats.
     */
    lateinit var personnelControlViewList: Array<PersonnelControlView>

    /**
     * Main-thread handler used for the delayed title-bar hide. Several methods clear all of its
     * callbacks, and that also cancels the pending hide.
     */
    private val handler = Handler(Looper.getMainLooper())
    val liveApi = RequestHelper()
    private lateinit var chatAdapter: ChatAdapter
    /**
     * Scroll listener that records the last visible chat row. addChatMessage reads it to decide
     * whether to follow new messages.
     */
    private val visibleItemTracker = FindRecyclerVisibleItemPosition()

    private var giftListDialog: GiftListDialog? = null
    /**
     * Non-null while the mic permission prompt is showing. checkMicPermission uses it to avoid
     * opening a second prompt, and the dismiss listener clears it.
     */
    private var micPermissionDialog: ConfirmDialog? = null
    private var errorDialog: Dialog? = null

    /**
     * Seats in seat order, first filled from the room detail's mic_sets and later replaced by
     * fetchMicList. Index 0 is the owner seat.
     */
    var micList: List<MicBean>? = null
    var roomDetail: RoomDetailRes? = null
    var gamePlayConfig: GamePlayConfigBean? = null
    var userId: String? = null
        private set
    /**
     * Name attached to outgoing chat. It stays empty until loginZegoRoom's token request succeeds.
     */
    private var nickname: String = ""

    /**
     * Persisted room settings, read from preferences in onCreate and written back as JSON in
     * onDestroy. Mixer changes to voice and game sound are stored here.
     */
    lateinit var roomSaveBean: RoomSaveBean
    /**
     * Set by startLive and never cleared here. Once it is true, every later room detail load calls
     * liveUser.startLive again.
     */
    var started: Boolean = false
        private set
    var fullscreen: Boolean = false
        private set
    /**
     * Set by markPendingMicRefresh. The next successful fetchMicList consumes it and then calls
     * liveUser.resetState once.
     */
    private var pendingMicRefresh: Boolean = false

    val isLandlord: Boolean get() = liveUser is Landlord

    // region 生命周期

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_live)
        // A serialized config in the intent marks this user as host. The companion start() passes
        // only extra_room_id, so rooms opened that way take the Visitor branch.
        gamePlayConfig = intent.getSerializableExtra("game_play_config") as? GamePlayConfigBean
        userId = PreferenceUtils.getString(this, "user_id", "")

        if (gamePlayConfig != null) {
            liveUser = Landlord(this)
            loadRoomDetail()
        } else {
            // Visitors get a minimal config holding only the room id (0 when the extra is absent),
            // so later code can read roomId from gamePlayConfig in both roles.
            gamePlayConfig = GamePlayConfigBean(intent.getIntExtra("extra_room_id", 0), false)
            liveUser = Visitor(this)
            loadRoomDetail()
        }

        val caches = PreferenceUtils.getString(this, "room_save_bean", "")
        // Saved settings are restored when present; otherwise a default bean is built.
        roomSaveBean = if (!caches.isNullOrEmpty()) {
            Gson().fromJson(caches, RoomSaveBean::class.java)
        } else {
            RoomSaveBean(0, 50, 50, false, 0)
        }
        // nowRoomId is overwritten with the room being opened. onDestroy stores the same room as
        // oldRoomId before saving.
        roomSaveBean.nowRoomId = gamePlayConfig?.roomId ?: 0
        // bindViews fills personnelControlViewList and the click handlers. refreshView, reached
        // through exitFullscreen below, indexes that array.
        bindViews()
        // Creates the engine, attaches the event handler and starts the token request for room
        // login.
        initEventHandler()
        scheduleHideTitle()

        giftHelper = GiftHelper(this)
        giftHelper.loadGifts()
        setupGiftAnimation()
        lifecycle.addObserver(liveUser)
        liveUser.setupViews()

        // Applies the portrait layout and the 16:9 video height. This runs before chatAdapter
        // exists, which is why exitFullscreen guards its scroll with isInitialized.
        exitFullscreen()
        liveUser.refreshUserList()
        chatAdapter = ChatAdapter(this)
        binding.uhjkw.layoutManager = LinearLayoutManager(this)
        binding.uhjkw.setHasFixedSize(false)
        binding.uhjkw.adapter = chatAdapter
        // Opens the permission prompt right away if RECORD_AUDIO is not yet granted. The return
        // value is not needed here.
        checkMicPermission()
    }

    override fun onDestroy() {
        errorDialog?.dismiss()
        errorDialog = null
        // Records the current room as oldRoomId and persists the whole bean, so the next onCreate
        // can restore it.
        roomSaveBean.oldRoomId = gamePlayConfig?.roomId ?: 0
        PreferenceUtils.putString(this, "room_save_bean", Gson().toJson(roomSaveBean))
        binding.uhjkw.removeOnScrollListener(visibleItemTracker)
        // Detaches the event handler before the engine is destroyed, so this activity's handler
        // gets no further engine callbacks.
        ZegoEngineHelper.getEngine()?.setEventHandler(null)
        ZegoEngineHelper.destroyEngine()
        liveUser.resetConfig()
        // Cancels the pending title hide together with anything else posted to the handler.
        handler.removeCallbacksAndMessages(null)
        // Guarded because giftHelper is a lateinit that is only assigned partway through onCreate.
        if (::giftHelper.isInitialized) giftHelper.stopTimer()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // On relaunch into this instance, the config is read again. When a config is present, the
        // role becomes a fresh Landlord and the observer registration moves to it.
        val config = intent.getSerializableExtra("game_play_config") as? GamePlayConfigBean
        gamePlayConfig = config
        if (config != null) {
            lifecycle.removeObserver(liveUser)
            liveUser = Landlord(this)
            lifecycle.addObserver(liveUser)
            liveUser.setupViews()
        }
        else gamePlayConfig = GamePlayConfigBean(intent.getIntExtra("extra_room_id", 0), false)
        // The role receives the new config before the room detail is reloaded for it.
        liveUser.applyConfig(gamePlayConfig)
        loadRoomDetail()
    }

    override fun onPause() {
        super.onPause()
        // Only an active mic publish is paused. Playback and stream are always stopped here and
        // restarted in onResume.
        liveUser.onPause2()
        if (liveUser.publishController?.isPublishing == true) liveUser.publishController?.onPause()
        liveUser.playController?.stop()
        liveUser.streamController?.stop()
    }

    override fun onResume() {
        super.onResume()
        liveUser.onResume2()
        // Publishing resumes only if it was active and the permission is still granted.
        // checkMicPermission may instead open its prompt and return false.
        if (liveUser.publishController?.isPublishing == true && checkMicPermission()) {
            liveUser.publishController?.start()
        }
        liveUser.playController?.start()
        liveUser.streamController?.start()
    }

    override fun onBackPressed() {
        // In fullscreen, back only returns to the portrait layout. Otherwise the settings are
        // hidden and the activity finishes.
        if (fullscreen) exitFullscreen() else {
            liveUser.hideSettings()
            finish()
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // While liveUser reports being in the room, every key event goes to it and super is
        // skipped, so the activity's default key handling, including back, does not run.
        return if (liveUser.isInRoom) {
            liveUser.onKeyDown(event)
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    // endregion

    // region 视频大小变化

    override fun onSizeChanged(width: Int, height: Int) {
        super.onSizeChanged(width, height)
        liveUser.showSettings()
    }

    // endregion

    // region 云电状态事件

    override fun onCloudPcStatusTypeEvent(event: CloudPcEvent?) {
        super.onCloudPcStatusTypeEvent(event)
        // Runs for a null event or any value other than 0. Only the host then reclaims control.
        if (event == null || event.value != 0) {
            if (isLandlord) {
                // 房主收回已授予其他麦位的控制权
                for (i in 1 until (micList?.size ?: 0)) {
                    val micBean = micList?.get(i) ?: continue
                    if (micBean.grant_control_priv) {
                        val uid = micBean.uid
                        val roomId = gamePlayConfig!!.roomId
                        liveApi.takeBackControl(TakeBackControlReq(uid, roomId), object : ToastCallback<Boolean>() {
                            override fun onSuccess(b: Boolean?) {}
                        })
                    }
                }
            }
        }
    }

    // endregion

    // region 云电连接事件

    override fun onConnectInfoEvent(event: LiveConnectInfoEvent) {
        Logger.i("onConnectInfoEvent", event.toString())
        // Only the host rebuilds its config from connection info.
        if (!isLandlord) return

        // 更新游戏配置
        val info = event.info
        // Carries the current config's fields into the new one. When no config exists yet, it uses
        // false flags, connect type 0, room 0 and play mode 1.
        val canProtocol = gamePlayConfig?.isCanProtocolSwitch == true
        val connectType = gamePlayConfig?.connectType ?: 0
        val roomId = gamePlayConfig?.roomId ?: 0
        val playMode = gamePlayConfig?.playMode ?: 1
        val hasSteamAccount = gamePlayConfig?.isHasSteamAccount == true
        gamePlayConfig = GamePlayConfigBean.create(
            info, canProtocol, connectType, roomId, playMode, hasSteamAccount, 0, false
        )
        // Play modes 1 and 2 set the transmit mode to "tcp". Other modes keep whatever create
        // produced.
        roomDetail?.let { detail ->
            when (detail.play_mode) {
                1 -> gamePlayConfig?.transmitMode = "tcp"
                2 -> gamePlayConfig?.transmitMode = "tcp"
            }
        }

        // For any event type, nothing restarts until startLive has run and the room detail has
        // loaded. If no game player is running, the role starts live; otherwise startGame applies
        // the new config and restarts playback.
        val needRestartStream = event.type == "2"
        if (needRestartStream) {
            if (started && roomDetail != null) {
                if (!isGameStarted) liveUser.startLive()
                else startGame(gamePlayConfig)
            }
        } else {
            if (started && roomDetail != null) {
                if (!isGameStarted) liveUser.startLive()
                else startGame(gamePlayConfig)
            }
        }
    }

    // endregion

    // region 窗口焦点

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        liveUser.showSettings2()
    }

    // endregion

    // region STEAM 账号事件

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSteamAccountChangeEventEvent(event: SteamAccountChangeEvent) {
        // STEAM 账号变更
        val config = gamePlayConfig
        // Acts only when the flag differs from the config, or when there is no config. In that
        // null case setHasSteamAccount does nothing, but the refresh still runs.
        if (config == null || event.isHasSteamAccout != config.isHasSteamAccount) {
            gamePlayConfig?.setHasSteamAccount(event.isHasSteamAccout)
            // 刷新状态
            refreshSteamAccountState()
        }
    }

    fun refreshSteamAccountState() {
        // Host only: resets jhahf's isInit flag, then shows the queue view.
        if (liveUser is Landlord) {
            binding.jhahf.isInit = false
            (liveUser as Landlord).showQueueView()
        }
    }

    // endregion

    // 权限结果

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 102 is the code passed by checkMicPermission's request. Only a denial of the first
        // permission is handled, with a prompt that opens this app's system settings page. A grant
        // needs no action here.
        when (requestCode) {
            102 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    ConfirmDialog(
                        this,
                        "需要麦克风权限才能说话哦~",
                        onConfirm = {
                            val intent = Intent()
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            intent.data = Uri.parse("package:$packageName")
                            startActivity(intent)
                        },
                        confirmText = "去设置"
                    ).show()
                }
            }
        }
    }

    // region 初始化视图绑定

    private fun bindViews() {
        // Order matters, because index i here is the seat for micList[i]. exitFullscreen rebuilds
        // the same array.
        personnelControlViewList = arrayOf(
            binding.gojnf,
            binding.oioaj,
            binding.pvowu,
            binding.ujfej,
            binding.ufiuf,
            binding.ufobs
        )

        binding.wbiif.setOnClickListener { onBackClick() }
        binding.pjhfp.setOnClickListener { onLiveUserActionClick() }
        binding.jfbil.setOnClickListener { onFullscreenClick() }
        binding.iihwj.setOnClickListener { onFullscreenTitleClick() }
        binding.uwiub.setOnClickListener { onStopConfirm() }
        // 只拦截点击，不做处理
        binding.jvezn.setOnClickListener { }
        binding.uvjjf.setOnClickListener { onShareRoomClick() }
        binding.hwhfh.setOnClickListener { onVoiceToggleClick() }
        binding.hvjvu.setOnClickListener { onGameHomeClick() }
        binding.vffgw.setOnClickListener { onGiftListClick() }
        binding.ovfui.setOnClickListener { onGiftMenuClick() }
        binding.aovii.setOnClickListener { onGameDetailClick() }
        binding.javao.setOnClickListener { showInputDialog() }
        binding.pjlfi.setOnClickListener { onChargeClick() }

        binding.uhjkw.addOnScrollListener(visibleItemTracker)

        // The tabs depend on the role, so liveUser must already be assigned, as onCreate does
        // before calling bindViews.
        binding.aiwjr.setupTabs(supportFragmentManager, isLandlord)
        binding.aiwjr.tvSend.setOnClickListener {
            // The field is cleared only when the text was non-empty and a request was sent.
            if (sendChatMessage(binding.aiwjr.etContent.text.toString()))
                binding.aiwjr.etContent.setText("")
        }
        binding.aiwjr.etContent.setOnEditorActionListener { _, _, _ ->
            val sent = sendChatMessage(binding.aiwjr.etContent.text.toString())
            if (sent) {
                binding.aiwjr.etContent.setText("")
                KeyboardUtils.hideKeyboard(binding.aiwjr.etContent)
            }
            // Returning false for empty input leaves the editor action unconsumed, so the default
            // action handling still runs.
            sent
        }
        binding.aiwjr.tvMicControl.setOnClickListener { onMicControlClick() }
    }

    // endregion

    // region 视图操作

    private fun onLiveUserActionClick() = liveUser.initView()

    /**
     * Routes through onBackPressed, so the title back button also leaves fullscreen first.
     */
    private fun onBackClick() = onBackPressed()

    fun enterFullscreen() {
        // fullscreen is set first because refreshView passes !fullscreen to each seat view.
        fullscreen = true
        val params = binding.xluuh.layoutParams
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        binding.xluuh.layoutParams = params
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        binding.vevfo.visibility = View.GONE
        // Cancels the pending title hide, since the title bar is hidden immediately below.
        handler.removeCallbacksAndMessages(null)
        binding.dhfdi.visibility = View.GONE
        // Clears the role's message display before the landscape refresh.
        liveUser.clearMessages()
        refreshView()
    }

    private fun hideTitleBar() {
        binding.dhfdi.visibility = View.GONE
    }

    private fun scheduleHideTitle() {
        // Restarts the 5000 ms countdown. Clearing the handler first keeps only one hide pending.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({ hideTitleBar() }, 5000)
    }

    private fun onScreenTapToggleTitle() {
        // A tap while the title shows hides it and cancels the timer. A tap while it is hidden
        // shows it and starts a fresh 5 s countdown.
        if (binding.dhfdi.visibility == View.VISIBLE) {
            binding.dhfdi.visibility = View.GONE
            handler.removeCallbacksAndMessages(null)
        } else {
            binding.dhfdi.visibility = View.VISIBLE
            scheduleHideTitle()
        }
    }

    private fun onFullscreenTitleClick() {
        enterFullscreen()
    }

    private fun onFullscreenClick() {
        enterFullscreen()
    }

    private fun onMicControlClick() {
        // Permission is checked first. Without it, the prompt opens and nothing toggles.
        if (!checkMicPermission()) return
        // The open branch needs a controller that is not publishing. A null controller falls to
        // the close branch, which only relabels. When the room forbids speaking, the room's hint
        // is shown and nothing starts.
        if (liveUser.publishController?.isPublishing?.not() == true) {
            // 当前没在说话，正要开麦
            if (roomDetail?.isCanSpeak == true) {
                binding.aiwjr.tvMicControl.text = "关闭麦克风"
                liveUser.publishController?.start()
            } else {
                ToastHelper.showToast(roomDetail?.canNotSpeakHint ?: "")
            }
        } else {
            binding.aiwjr.tvMicControl.text = "打开麦克风"
            liveUser.publishController?.stop()
        }
    }

    private fun onVoiceToggleClick() {
        if (!checkMicPermission()) return
        // Makes the same decision as onMicControlClick but shows the result on the hwhfh icon
        // instead of the text label. refreshView later brings both in line with the real publish
        // state.
        if (liveUser.publishController?.isPublishing?.not() == true) {
            // 当前没在说话，正要开麦
            if (roomDetail?.isCanSpeak == true) {
                binding.hwhfh.setImageResource(R.mipmap.ic_voice)
                liveUser.publishController?.start()
            } else {
                ToastHelper.showToast(roomDetail?.canNotSpeakHint ?: "")
            }
        } else {
            binding.hwhfh.setImageResource(R.mipmap.ic_voice_close)
            liveUser.publishController?.stop()
        }
    }

    private fun onStopConfirm() {
        // Delegates to the role's initView, the same call as the live-user action button.
        liveUser.initView()
    }

    private fun onGiftMenuClick() = showGiftMenu()

    private fun onSoundSettingsClick() {
        // The mixer opens with the saved values. Each slider change is written into roomSaveBean
        // and pushed to the role with both current values.
        MixerDialog(
            this,
            roomSaveBean.voiceSound,
            roomSaveBean.gameSound,
            { progress -> onVoiceSoundChanged(progress) },
            { progress -> onGameSoundChanged(progress) }).show()
    }

    private fun onVoiceSoundChanged(progress: Int) {
        roomSaveBean.voiceSound = progress
        updateSeatStateForVoice()
    }

    private fun onGameSoundChanged(progress: Int) {
        roomSaveBean.gameSound = progress
        updateSeatStateForVoice()
    }

    private fun onGiftDetailClick() {
        GiftDetailDialog(this).show(supportFragmentManager, "GiftDetailDialog")
    }

    private fun onGiftListClick() = showGiftList()

    private fun onGameDetailClick() {
        // Falls back to game id 0 and an empty name when the room detail has not loaded.
        val gameId = roomDetail?.game_id ?: 0
        val gameName = roomDetail?.game_name ?: ""
        ShareDialog(this, gameId, gameName).show()
    }

    private fun onGameHomeClick() {
        // The RoomPlugin provider is found through ServiceLoader and resolved via ServiceRegistry.
        // first() throws NoSuchElementException when no provider is registered.
        ServiceRegistry.get(ServiceLoader.load(RoomPlugin::class.java).first())
            .openGameDetail(this, roomDetail?.game_id)
    }

    private fun onShareRoomClick() {
        // Nothing opens until the room detail has loaded.
        if (roomDetail == null) return
        ServiceRegistry.get(ServiceLoader.load(RoomPlugin::class.java).first()).openShareRoomDialog(
            this,
            roomDetail?.room_id,
            roomDetail?.room_name,
            roomDetail?.welcome_text,
            roomDetail?.play_mode,
            roomDetail?.game_id,
            roomDetail?.visitor_text_forbidden
        )
    }

    private fun showInputDialog() {
        // Pre-fills the dialog with javao's text. Sending goes through sendChatMessage, so empty
        // text is ignored.
        InputDialog(this, initText = binding.javao.text.toString(), sendCallback = { content ->
            sendChatMessage(content)
        }).show()
    }

    fun showGiftMenu() {
        MenuDialog(
            this,
            onSoundClick = { onSoundSettingsClick() },
            onGiftClick = { onGiftDetailClick() }).show()
    }

    private fun onChargeClick() {
        ServiceRegistry.get(ServiceLoader.load(RoomPlugin::class.java).first()).openCharge(this)
    }

    // endregion

    // region 礼物动画

    fun setupGiftAnimation() {
        // RewardLayout calls this adapter to compare, copy, render and animate gift banners.
        binding.egofi.setGiftAdapter(object : RewardLayout.GiftAdapter<GiftMessage> {
            /**
             * 是否是同一个礼物
             */
            override fun isSameItem(newItem: GiftMessage?, oldItem: GiftMessage?): Boolean {
                // Two messages count as the same gift, and so can merge into a combo, only when
                // id, key and extraInfo all match.
                val newBean = newItem!!
                val oldBean = oldItem!!
                return newBean.id == oldBean.id && newBean.key == oldBean.key && newBean.extraInfo == oldBean.extraInfo
            }

            /**
             * 礼物连击时累加数量并刷新View
             */
            override fun createView(parent: View?, giftBean: GiftMessage?, cacheView: GiftMessage?): View {
                val mSendGiftImg = parent!!.findViewById<View>(R.id.iv_gift_img) as ImageView
                val mSendGiftCountTv = parent.findViewById<View>(R.id.tv_gift_amount) as TextView
                // The combo count adds the new send to what the banner already shows. For example,
                // a cached count of 3 plus a send of 2 shows "x5", and 5 is stored on the new
                // message for the next combo.
                val count = cacheView!!.currentCount + giftBean!!.sendCount
                mSendGiftCountTv.text = "x$count"
                Glide.with(this@LiveActivity).load(giftBean.giftImg).into(mSendGiftImg)
                GiftEffect().show(mSendGiftCountTv)
                giftBean.currentCount = count
                return parent
            }

            override fun onItemClosed(giftBean: GiftMessage?) {}

            /**
             * 动画组合
             */
            override fun createAnimationSet(): AnimationSet {
                return AnimationHelper.getAnimationSet(this@LiveActivity)
            }

            /**
             * 绑定礼物数据到view
             */
            override fun renderItem(parent: View?, giftBean: GiftMessage?): View {
                val mGiftImg = parent!!.findViewById<View>(R.id.iv_gift_img) as ImageView
                val mCountTv = parent.findViewById<View>(R.id.tv_gift_amount) as TextView
                val mNameTv = parent.findViewById<View>(R.id.tv_user_name) as TextView
                val mIntroTv = parent.findViewById<View>(R.id.tv_gift_name) as TextView
                // On a banner's first render, the count starts at sendCount and currentCount is
                // reset to it, so later combos count up from here.
                mCountTv.text = "x" + giftBean!!.sendCount
                giftBean.currentCount = giftBean.sendCount
                Glide.with(this@LiveActivity).load(giftBean.giftImg).into(mGiftImg)
                mNameTv.text = giftBean.senderName + " 送给"
                mIntroTv.text = giftBean.giftName + " " + giftBean.giftIntro
                return parent
            }

            override fun copyItem(giftBean: GiftMessage?): GiftMessage? {
                try {
                    // Returns a clone for the layout to hold. If cloning is unsupported, the trace
                    // is printed and null is returned.
                    return giftBean!!.clone() as GiftMessage
                } catch (e: CloneNotSupportedException) {
                    e.printStackTrace()
                }
                return null
            }

            /**
             * 设置入场动画，数量在图片动画结束后显示
             */
            override fun onAnimateIn(parent: View) {
                // The count text is hidden while the image animation runs, then shown with a
                // GiftEffect when it ends. Meanwhile the whole banner plays its own entry
                // animation.
                val numberTv = parent.findViewById<View>(R.id.tv_gift_amount) as TextView
                val mGiftImg = parent.findViewById<View>(R.id.iv_gift_img) as ImageView
                val alpha = AnimationHelper.getInAnimation(this@LiveActivity)
                val translate = AnimationHelper.getInAnimation(this@LiveActivity)
                val effect = GiftEffect()
                translate.startTime = 500
                translate.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                        numberTv.visibility = View.GONE
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        numberTv.visibility = View.VISIBLE
                        effect.show(numberTv)
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                })
                parent.startAnimation(alpha)
                mGiftImg.startAnimation(translate)
            }

            /**
             * 发送了礼物
             */
            override fun onItemSent(giftBean: GiftMessage?) {
                Logger.d("ljy_fix", "sendGiftBean-->$giftBean")
            }
        })
    }

    // endregion

    // region API 调用

    fun loadRoomDetail() {
        // Requests room 0 when no config exists. On success, the detail and its seat list become
        // current, and the role starts live if startLive already ran. Then the view refreshes and
        // the chat list shows the room info and scrolls to its last row.
        liveApi.getRoomDetail(
            gamePlayConfig?.roomId ?: 0, object : ToastCallback<RoomDetailRes>() {
                override fun onSuccess(data: RoomDetailRes) {
                    roomDetail = data
                    micList = roomDetail?.mic_sets
                    if (started) liveUser.startLive()
                    refreshView()
                    chatAdapter.refreshRoomInfo(data, isLandlord, roomSaveBean.isChangeRoom)
                    binding.uhjkw.scrollToPosition(chatAdapter.itemCount - 1)
                }

                // Any load error opens the blocking error dialog with the error message, or empty
                // text if there is none. Confirming that dialog finishes the activity.
                override fun showError(error: ApiError?) = showErrorDialog(error?.message ?: "")
            })
    }

    fun fetchMicList() {
        // Uses the room id from the room detail, not from gamePlayConfig, and 0 before the detail
        // loads.
        liveApi.fetchMicList(roomDetail?.room_id ?: 0, object : ToastCallback<MicListRes>() {
            override fun onSuccess(micListRes: MicListRes?) {
                micList = micListRes?.mic_sets
                refreshView()
                LogUtils.d("live refreshMicData", pendingMicRefresh)
                // A refresh requested through markPendingMicRefresh resets the role's state once
                // after the new list is shown, then the flag is cleared.
                if (pendingMicRefresh) {
                    liveUser.resetState()
                    pendingMicRefresh = false
                }
            }
        })
    }

    fun sendChatMessage(content: String?): Boolean {
        // Returns true as soon as the request is issued, not when it succeeds, so callers clear
        // their input even if the server call later fails. Null or empty text sends nothing and
        // returns false.
        if (content.isNullOrEmpty()) return false
        liveApi.sendChatText(ChatTextReq(content), object : ToastCallback<ChatTextRes>() {
            override fun onSuccess(chatTextRes: ChatTextRes?) {
                // 房主为 5，其他用户为 6
                val userType = if (liveUser is Landlord) 5 else 6
                // Builds the chat from the server's filtered text (empty if missing) and the
                // nickname from the Zego login.
                val chatBean = ChatBean(
                    userType, nickname, chatTextRes?.filterd_text ?: "",
                    friendship_id = roomDetail?.friendship_id ?: 0
                )
                sendChatBroadcast(chatBean)
            }
        })
        return true
    }

    fun loginZegoRoom() {
        liveApi.fetchZegoToken(object : ToastCallback<ZegoTokenRes>() {
            override fun onSuccess(tokenRes: ZegoTokenRes?) {
                // Logs in with the server-issued token and turns on user status notification, so
                // the room reports users joining and leaving.
                val zegoRoomConfig = ZegoRoomConfig().apply {
                    token = tokenRes?.zego_token ?: ""
                    isUserStatusNotify = true
                }
                // Logs in under the config's room id as a string. When a config exists, this
                // matches the room sendChatBroadcast targets.
                ZegoEngineHelper.getEngine()?.loginRoom(
                    (gamePlayConfig?.roomId ?: 0).toString(),
                    ZegoUser(tokenRes?.zego_user_id, tokenRes?.nickname),
                    zegoRoomConfig
                )
                nickname = tokenRes?.nickname ?: ""
            }
        })
    }

    fun sendChatBroadcast(chatBean: ChatBean) {
        // Wraps the chat in a message of type 100 and broadcasts it as JSON to the Zego room.
        val message = BaseZegoMsgRes(100, chatBean)
        ZegoEngineHelper.getEngine()?.sendBroadcastMessage(
            gamePlayConfig?.roomId.toString(), Gson().toJson(message)
        ) { errorCode, messageId ->
            Logger.i("发送消息", "$errorCode--$messageId")
            // The local copy is added in the send callback whatever the error code. refreshList is
            // true, so the list jumps to the newest message.
            addChatMessage(chatBean, true)
        }
    }

    // endregion

    // region UI 更新

    fun refreshView() {
        Logger.i("刷新全局view", "refreshView$this")
        // Nothing updates until the room detail exists, and nothing updates while the activity is
        // finishing.
        if (roomDetail == null || isFinishing) return
        liveUser.refreshView()
        // Both mic indicators, the icon and the label, are set from the actual publish state.
        if (liveUser.publishController?.isPublishing == true) {
            binding.hwhfh.setImageResource(R.mipmap.ic_voice)
            binding.aiwjr.tvMicControl.text = "关闭麦克风"
        } else {
            binding.hwhfh.setImageResource(R.mipmap.ic_voice_close)
            binding.aiwjr.tvMicControl.text = "打开麦克风"
        }
        binding.wjvfi.text = roomDetail?.room_name ?: ""
        binding.bufaf.text = (roomDetail?.hot_score ?: 0).toString()
        binding.jsfjj.text = roomDetail?.game_name ?: ""
        binding.sfaji.text = roomDetail?.game_name ?: ""

        // Each seat view gets its mic entry. Index 0 is flagged as the owner seat, and !fullscreen
        // is passed as the last argument.
        micList?.let { list ->
            for (index in list.indices) {
                val personnelControlView = personnelControlViewList[index]
                val micBean = list[index]
                val isHouseOwner = index == 0
                personnelControlView.bindMic(micBean, isHouseOwner,
                    roomDetail?.play_mode ?: 0, !fullscreen)
            }
        }
    }

    fun updateOnlineCount(onlineCount: Int) {
        // Shows one less than the reported count; for example, 5 gives "4". tv_num_of_people_l may
        // be absent from the current layout, hence the nullable lookup.
        binding.auuhd.text = (onlineCount - 1).toString()
        findViewById<TextView?>(R.id.tv_num_of_people_l)?.text = (onlineCount - 1).toString()
    }

    fun updateSeatState(voiceSound: Int, gameSound: Int) {
        binding.aiwjr.setMicVolume(voiceSound, gameSound)
    }

    fun updateMessageControl(micIndex: Int, cut: Boolean) {
        binding.aiwjr.setMicSpeaking(micIndex, cut)
    }

    fun addChatMessage(chatBean: ChatBean, refreshList: Boolean) {
        chatAdapter.addMessage(chatBean)
        liveUser.showChatMessage(chatBean, refreshList)
        // Received messages are followed only if the reader was at or next to the bottom. With 10
        // rows after adding, a last visible row of 8 or 9 scrolls to row 9, while 7 keeps the
        // current position. Own sends always scroll.
        if (!refreshList) {
            val last = visibleItemTracker.lastVisiblePosition
            if (last >= chatAdapter.itemCount - 2) binding.uhjkw.scrollToPosition(chatAdapter.itemCount - 1)
        } else
            binding.uhjkw.scrollToPosition(chatAdapter.itemCount - 1)
    }

    fun handleApplyControl(bean: ApplyControlBean?) = liveUser.onApplyControl(bean)

    // endregion

    // region 真实操作

    fun showGiftList() {
        // The gift list needs a non-empty seat list; otherwise the room-closed string is shown.
        if ((micList == null || micList!!.isEmpty())) {
            ToastHelper.showToast(ResourceHelper.getString(R.string.room_also_close))
            return
        }
        giftListDialog = GiftListDialog(this, giftHelper)
        giftListDialog?.show()
    }

    /**
     * 所有麦位状态都为 3 时返回 true
     */
    fun isAllMicClosed(): Boolean {
        // When micList is null, the range is 0 until 0, so null and empty lists both return true.
        for (i in micList?.indices ?: 0 until 0) {
            if (micList?.get(i)?.status != 3) return false
        }
        return true
    }

    /**
     * 任一麦位状态为 1 时返回 true
     */
    fun hasOccupiedMic(): Boolean {
        // Null and empty lists both return false.
        for (i in micList?.indices ?: 0 until 0) {
            if (micList?.get(i)?.status == 1) return true
        }
        return false
    }

    fun markPendingMicRefresh() {
        pendingMicRefresh = true
    }

    /**
     * 根据房间是否允许发言开关麦克风
     */
    fun syncMicWithSpeakPermission() {
        // If the room allows speaking, publishing starts when it is not already active and the
        // permission is granted. Otherwise an active publish is stopped. The icon follows in both
        // cases.
        if (roomDetail?.isCanSpeak == true) {
            if (liveUser.publishController?.isPublishing != true && checkMicPermission()) {
                liveUser.publishController?.start()
                binding.hwhfh.setImageResource(R.mipmap.ic_voice)
            }
        } else {
            if (liveUser.publishController?.isPublishing == true) {
                liveUser.publishController?.stop()
                binding.hwhfh.setImageResource(R.mipmap.ic_voice_close)
            }
        }
    }

    fun checkMicPermission(): Boolean {
        // While a prompt is already showing, returns false without checking again.
        if (micPermissionDialog != null) return false
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            micPermissionDialog = ConfirmDialog(
                this,
                "在游戏房间使用麦克风实现语音连麦聊天",
                onConfirm = {
                    requestPermissions(
                        arrayOf(Manifest.permission.RECORD_AUDIO),
                        102
                    )
                },
                title = "开启麦克风权限",
                cancelText = "暂不开启",
                confirmText = "马上开启"
            )
            micPermissionDialog?.show()
            // Clearing the field on dismiss lets a later call open a new prompt. This call returns
            // false regardless, so a grant only takes effect on a later check.
            micPermissionDialog?.setOnDismissListener { micPermissionDialog = null }
            return false
        }
        return true
    }

    private fun updateSeatStateForVoice() {
        liveUser.updateSeatState(roomSaveBean.voiceSound, roomSaveBean.gameSound)
    }

    fun exitFullscreen() {
        fullscreen = false
        val params = binding.xluuh.layoutParams
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        val metric: DisplayMetrics = resources.displayMetrics
        // The video height is 9/16 of the shorter screen side, with integer division first. For
        // example, a 1080-pixel side gives 1080/16 = 67, and 67 × 9 = 603 px.
        params.height = (min(metric.widthPixels, metric.heightPixels) / 16) * 9
        binding.xluuh.layoutParams = params
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        binding.vevfo.visibility = View.VISIBLE
        // Re-fills the seat array with the same six views in the same order.
        personnelControlViewList = arrayOf(
            binding.gojnf,
            binding.oioaj,
            binding.pvowu,
            binding.ujfej,
            binding.ufiuf,
            binding.ufobs
        )
        // In portrait, tapping jnvnj toggles the title bar.
        binding.jnvnj.setOnClickListener { onScreenTapToggleTitle() }
        liveUser.refreshUserList()
        refreshView()
        // The scroll is posted so it runs after the layout change. It is skipped during onCreate,
        // where the adapter is only set afterwards.
        if (::chatAdapter.isInitialized) binding.uhjkw.post { binding.uhjkw.scrollToPosition(chatAdapter.itemCount - 1) }
    }

    fun showErrorDialog(content: String = "房间已关闭") {
        // Only one error dialog exists at a time: an existing one is dismissed and replaced. The
        // new one cannot be cancelled, confirming it finishes the activity, and it is not shown
        // while finishing.
        errorDialog?.dismiss()
        errorDialog = ConfirmDialog(this, content, onConfirm = { finish() }, cancelable = false)
        if (!isFinishing) errorDialog?.show()
    }

    fun initEventHandler() {
        // The handler is set before login, so room callbacks reach LiveZegoEventHandler from the
        // start. onDestroy detaches it and destroys the engine.
        ZegoEngineHelper.createEngine().setEventHandler(LiveZegoEventHandler(this))
        loginZegoRoom()
    }

    /** The room's cloud game plays (its player runs). */
    val isGameStarted: Boolean
        get() = capturePlayer != null

    /** The room's cloud game takes this config; a running stream restarts with it (the play layer itself starts with saveConfig). */
    fun startGame(config: GamePlayConfigBean?) {
        // A null config leaves everything unchanged. When no game is running, the config is only
        // stored.
        gamePlayConfig = config ?: return
        if (isGameStarted) {
            applyGameConfig(config)
            restartPlay()
        }
    }

    fun startLive() {
        // Marks the room started even before the detail arrives. loadRoomDetail's success then
        // calls liveUser.startLive, so the two calls can come in either order.
        started = true
        roomDetail?.let { liveUser.startLive() }
    }

    // endregion

    companion object {
        fun start(context: Context, roomId: Int) {
            // Passes only the room id, so the opened room runs as a Visitor.
            context.startActivity(Intent(context, LiveActivity::class.java).putExtra("extra_room_id", roomId))
        }
    }
}
