/*
 * Answers Flutter method-channel calls by dispatching on the method name to native work:
 * preferences, permissions, ads, payments, sharing, pings, websocket commands and launching native
 * screens. Each call first looks up the current foreground activity from ActivityTracker and uses
 * it as the context for whatever the branch does. Many branches only post an EventBus event or
 * store a preference and never answer the Flutter side; the query-style branches reply through the
 * Result. Long-running work (Alipay, banner preloads, ping probes) runs on background threads. Its
 * results come back to the main looper through Handlers before the Result is completed.
 */
package flutter.bridge

import app.cloud.net.WebSocketManager
import app.config.input.StreamConfig
import app.network.ToastCallback
import app.permission.NotifyPermissionUtil
import app.platform.ActivityTracker
import app.platform.MarketLauncher
import app.platform.PingProbe
import com.calnelor.live.util.ToastHelper
import app.thread.ThreadPools
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.StringUtils
import com.obvivex.analyticssdk.AnalyticsEvent
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelpay.PayReq
import com.calnelor.cloudgame.CloudUtils
import com.calnelor.cloudgame.FlutterChannelManager
import com.calnelor.cloudgame.FlutterPageActivity
import com.calnelor.cloudgame.R
import com.calnelor.cloudgame.base.BaseFlutterActivity
import com.calnelor.cloudgame.bean.GamePlayConfigBean
import com.calnelor.cloudgame.bean.PingsBean
import com.calnelor.cloudgame.bean.QueryAccountLoginStateBean
import com.calnelor.cloudgame.bean.ResolutionRefreshBean
import com.calnelor.cloudgame.gameplay.GamePlayActivity
import com.calnelor.cloudgame.main.info.InfoDetailActivity
import com.calnelor.cloudgame.main.info.OnlineServiceActivity
import com.calnelor.cloudgame.socket.response.SocketRechargerRemindModel
import com.calnelor.live.LiveActivity
import com.calnelor.live.bean.LiveSummary
import com.calnelor.live.bean.RoomDetailRes
import com.calnelor.live.bean.RoomReq
import com.calnelor.live.bean.TakeBackControlReq
import com.calnelor.live.event.SteamAccountChangeEvent
import util.PreferenceUtils
import util.ScreenUtils
import utils.EventReporter
import utils.ShareUtil
import brivenix.AdManager2
import ping.PingTask
import reflect.MsgTypeToken
import dialog.SummaryDialog
import events.ConnectTimeEvent
import events.CloudPcEvent
import events.LiveConnectInfoEvent
import events.SaveGameFileEvent
import events.ToastEvent
import events.ProjectionScreenControlEvent
import ad.AdLoader
import zentenor.AppIconManager
import zentenor.OneKeyLoginManager
import app.live.room.RequestHelper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.math.BigDecimal
import java.util.ArrayList
import java.util.concurrent.Executors
import kotlin.system.exitProcess
import log.Logger
import logging.LogManager
import org.greenrobot.eventbus.EventBus
import wechat.WeChatApi

class MainChannelHandler : MethodChannel.MethodCallHandler {

    /**
     * Main-looper handler that runAlipayPay uses to hand the Alipay result back to the main thread
     * before it is forwarded to Flutter.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The argument is named base and the reply sink bb; arguments may be a plain value, a map or a
     * JSON string depending on the method. Branches that never call bb leave the Flutter call
     * without a reply.
     */
    override fun onMethodCall(base: MethodCall, bb: MethodChannel.Result) {
        val map = base.arguments
        // When no activity is tracked, the call is dropped before logging and gets no reply of any
        // kind.
        val activity = ActivityTracker.currentActivity() ?: return
        Logger.i("调用的方法" + base.method)
        when (base.method) {
            "request_permission", "ad_destory" ->{
                //do nothing
            }
            "log_report" -> {
                Logger.i("log_report", "receive log report msg")
                LogManager.compressAndUploadLogs()
            }
            "switch_notify"->{
                NotifyPermissionUtil.openNotificationSettings()
            }
            "save_t_id"->{
                // The argument itself is the id string; a null argument is passed through as null.
                PreferenceUtils.putString(activity, "t_id", map as String?)
            }
            "open_default_web_url" -> {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(map as String)))
            }
            "native_open_evaluate"->{
                MarketLauncher.openMarket("cn.lingwoyun.cpctv",null)
            }
            "go_to_market" -> {
                // Unlike native_open_evaluate, the argument is forwarded as the second parameter;
                // a non-string argument becomes null instead of throwing.
                MarketLauncher.openMarket("cn.lingwoyun.cpctv", map as? String)
            }
            "quiteCloudPc" -> {
                quitCloudPc()
            }
            "installApk" -> {
                installApkFile(map as String, activity)
            }
            "notify_enable" -> {
                val notifyEnable = NotifyPermissionUtil.isNotificationEnabled()
                bb.success(notifyEnable)
            }
            "native_permission_camera" ->  {
                // Replies first and only then shows the dialog, so Flutter gets false right away
                // and is not told about a later grant.
                val granted = NotifyPermissionUtil.hasPermission(activity, Manifest.permission.CAMERA)
                bb.success(granted)
                if (!granted && activity is BaseFlutterActivity) {
                    activity.showPermissionDialog(4)
                }
            }
            "native_request_permission" -> {
                if (activity is BaseFlutterActivity){
                    // Argument 1 checks storage read and 5 checks camera; any other value counts
                    // as granted and replies true at once.
                    val granted = if (map==1){
                         ContextCompat.checkSelfPermission(activity,Manifest.permission.READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED
                    } else if (map==5) {
                        ContextCompat.checkSelfPermission(activity,Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED
                    } else {
                        true
                    }

                    // On a missing permission, the Result is parked on the activity as
                    // pendingResult and this method returns without replying. The activity must
                    // complete it after the dialog, or the Flutter call stays pending.
                    if (!granted){
                        if (map==1) {
                            activity.showPermissionDialog(1)
                        } else if (map==5) {
                            activity.showPermissionDialog(5)
                        }
                        activity.pendingResult = bb
                        return
                    }
                    // When the current activity is not a BaseFlutterActivity, this branch sends no
                    // reply at all.
                    bb.success(true)
                }
            }

            "save_config_id" -> {
                // A null argument stores 0 instead of failing.
                PreferenceUtils.putInt(activity,"config_id",map as Int? ?: 0)
            }
            "get_deviceID" -> {
                bb.success(ScreenUtils.getDeviceId());
            }
            "to_live" -> {
                LiveActivity.start(activity,map as Int)
            }
            "native_steam_account_change" -> {
                EventBus.getDefault().post(SteamAccountChangeEvent(map as Boolean))
            }
            "to_one_key_login" -> {
                OneKeyLoginManager.getInstance().configureLoginPage()
            }
            "ad_show" -> {
                Logger.i("ad_loader", "receive ad show callback")
                try {
                    // A missing task_id or user_id makes !! throw; the catch below logs it and the
                    // ad is not shown.
                    val taskId = base.argument<Number>("task_id")!!.toInt()
                    val adPlace = base.argument<String>("ad_place")
                    val userId = base.argument<Number>("user_id")!!.toInt()

                    AdLoader.getInstance().tryShowRewardAd(activity,adPlace,userId.toString(),taskId)
                }catch (e:Exception){
                    Logger.e(e)
                }
            }
            "ad_preload" -> {
                Logger.i("ad_loader", "receive ad preload callback")
                try {
                    val taskId = base.argument<Number>("task_id")!!.toInt()
                    val adPlace = base.argument<String>("ad_place")
                    val userId = base.argument<Number>("user_id")!!.toInt()
                    AdLoader.getInstance().loadRewardAd(activity,userId.toString(),taskId,adPlace,false)
                }catch (e:Exception){
                    Logger.e(e)
                }
            }
            "update_connect_time" -> {
                try {
                    val time = base.argument<Number>("connect_time")!!.toInt()
                    // Posted sticky, so a subscriber registered after this call still receives the
                    // latest connect time.
                    EventBus.getDefault().postSticky(ConnectTimeEvent(time))
                }catch (e:Exception){
                    Logger.e(e)
                }

            }
            "update_connect_type" -> {
                try {
                    val type = base.argument<Number>("connectType")!!.toInt()
                   // A missing connectType throws inside the try and nothing is stored.
                   PreferenceUtils.putInt(activity,"LAST_CONNECT_TYPE",type)
                }catch (e:Exception){
                    Logger.e(e)
                }

            }
            "ping_filter" -> {
                pingIps(base,bb)
            }

            "hideStatusBar" -> {
                setStatusBarHidden(activity, map as Boolean)
            }
            "nativeUpladUserInfo" -> {

                // Falls back to 0 when userId is absent, and 0 is still reported as a login.
                val userId = base.argument<Int>("userId")?:0
                reportUserLogin(activity, userId)
            }
            "shareQQ" -> {
                ShareUtil.shareQQ(map as Map<String, String>, activity)
            }
            "shareWeChat" -> {
                ShareUtil.shareWeChat(map as Map<String,String>, activity)
            }
            "channel" -> {
                bb.success(MarketLauncher.getChannelId())
            }
            "report_event" -> {
                Logger.debug("-----",base.arguments.toString())
                // Expects a flat string map; its "id" entry becomes the event id and the whole map
                // is sent along as the event data.
                val eventData = map as Map<String, String>
                EventReporter.reportEvent(activity, eventData["id"], "云办公", eventData)
            }
            "weChatPay" -> {
                sendWeChatPay(activity,base)

            }
            "openLogin" -> {//微信登录
                // The login type is stored before WeChat opens, so the login callback can read
                // which flow started it.
                val type = base.argument<String>("type")?:""
                FlutterChannelManager.setLoginType(type)
                openWeChatLogin(activity)
            }
            "banner_load" -> {
               requestBannerLoad(base)
            }
            "banner_show" -> {
                try {
                    val adPlace = base.argument<String>("ad_place")
                    // isSlide, width and height are required; any missing one throws and is
                    // logged, and no banner is shown.
                    val isSlide = base.argument<Boolean>("isSlide")!!
                    val width = base.argument<Number>("width")!!.toInt()
                    val height = base.argument<Number>("height")!!.toInt()
                    AdManager2.getInstance().showBanner(activity,adPlace,isSlide,width,height)
                }catch (e:Exception){
                    Logger.e(e)
                }
            }
            "nativeRemindTime" -> {
                // Every field has a default, so a call with no arguments still posts a reminder
                // with time 0.
                val remindTime = base.argument<Int>("time")?:0
                val configId = base.argument<Int>("configId")?:0
                val canSwitch = base.argument<Boolean>("canSwitch")?:false
                val payType = base.argument<Int>("payType")?:0
                val tid = base.argument<String>("tid")?:""

                sendRechargeRemind(remindTime,configId,canSwitch,payType,tid)

            }

            "userInfoAndToken" -> {//存储用户token
                PreferenceUtils.putString(activity, "user_flutter_token", base.argument<String>("token"))
            }

            "native_save_connect_token" -> {
                // The whole argument is the token string, unlike userInfoAndToken, which reads a
                // "token" key from a map.
                val token = base.arguments as String
                PreferenceUtils.putString(activity, "user_token", token)
            }
            "ping_cmd" -> {
                pingBeans(base,bb)
            }
            "save_game_file"->{
                val data = map as Map<*, *>
                // The "success" flag must be an Int; 1 maps to true and any other number to false.
                val isSave = data["success"] as Int
                EventBus.getDefault().post(SaveGameFileEvent(isSave==1))

            }
            "live_connect_info" -> {
                val type = base.argument<String>("type")
                val info = base.argument<String>("info")
                EventBus.getDefault().post(LiveConnectInfoEvent(type, info))
            }
            "native_projection_screen_control"->{
                // Both keys are required and must be numbers; isScreening is true only for the
                // value 1.
                val togetherPlayMode = base.argument<Number>("togetherPlayMode")!!.toInt()
                val isScreening = base.argument<Number>("isScreening")!!.toInt()==1
                EventBus.getDefault().post(ProjectionScreenControlEvent(togetherPlayMode,isScreening))
            }
            "close_room"->{
                // Accepts an Int or a numeric string, since both go through toString: "3" and 3
                // both give 3.
                val type = map.toString().toInt()
                RequestHelper().closeRoom(RoomReq(type),LiveSummaryCallback(bb,activity))
            }
            "native_websocket_send" -> {
                // only the argument keys are logged, the map carries the token
                Logger.d("WebSocket-NATIVE_WEBSOCKET_SEND " + (map as? Map<*, *>)?.keys)
                // The keys are checked in a fixed order (connect, close, send text, query login
                // state, reset resolution). One call can therefore open a connection and then send
                // on it, or close and still try to send.
                val url = base.argument<String>("url")
                if (!StringUtils.isEmpty(url)) {
                    WebSocketManager.getInstance().connect(url!!, base.argument("token"))
                }
                val exit = base.argument<Boolean>("exit")
                if (exit == true) {
                    WebSocketManager.getInstance().close()
                }
                val sendStr = base.argument<String>("sendStr")
                if (!StringUtils.isEmpty(sendStr)) {
                    WebSocketManager.getInstance().sendText(sendStr!!, base.argument("isSave")?:false)
                }
                if (!StringUtils.isEmpty(base.argument<String>("queryAccountLoginState"))) {
                    WebSocketManager.getInstance().send(QueryAccountLoginStateBean())
                }
                val setDefultResolution = base.argument<Boolean>("setDefultResolution")
                if (setDefultResolution == true) {
                    StreamConfig.getInstance().refreshBean= ResolutionRefreshBean.getDefault()
                }
            }
            "toastMsgByGamePlay" ->{
                val msg = base.argument<String>("msg")
                showToast(msg?:"")
            }
            "openOnlineService"->{
                val intent = Intent(activity, OnlineServiceActivity::class.java)
                // The argument's string form is the URL; a null argument becomes the text "null".
                intent.putExtra("params_url", base.arguments.toString())
                activity.startActivity(intent)
            }
            "can_one_key_login" -> {
                bb.success(OneKeyLoginManager.getInstance().isEnabled())
            }
            "native_to_flutter_page" -> {
                // Looked up again instead of reusing activity. A Flutter page is launched only
                // when the top activity is not already one and is not finishing, so no second
                // Flutter page is stacked on top.
                val currentActivity = ActivityTracker.currentActivity()
                if (currentActivity != null) {
                    if (currentActivity !is BaseFlutterActivity && !currentActivity.isFinishing) {
                        FlutterPageActivity.launch(currentActivity)
                    }
                }
            }
            "webViewUrl" -> {
                // The argument may carry a ",,"-separated title flag; openWebView splits it.
                openWebView(activity,base.arguments.toString())
            }
            "alipay" -> {
                val map2 = base.argument<String>("info")!!
                startAlipay(activity,map2)
            }
            "native_tackback_room_control" -> {
                // The argument is the room id itself; RoomDetailCallback then reclaims control
                // from every granted seat but the first.
                val roomId = base.arguments as Int
                val requestHelper = RequestHelper()
                requestHelper.getRoomDetail(roomId,RoomDetailCallback(roomId))
            }
            "runGamePlay" -> {
                // info, canProtocolSwitch and connectType are required and throw if missing; the
                // other fields fall back to defaults.
                val map2 = base.argument<String>("info")!!
                val canProtocolSwitch = base.argument<Boolean>("canProtocolSwitch")
                val connectType = base.argument<Number>("connectType")!!.toInt()
                val roomId = base.argument<Int>("roomId") ?:0
                val hasSteamAccount = base.argument<Boolean>("isHasSteamAccount") ?:false
                val togetherPlayMode = base.argument<Int>("togetherPlayMode") ?:0
                val isScreening = base.argument<Boolean>("isScreening") ?:false
                val connectCode = base.argument<String>("connectCode") ?:""
                startGamePlay(map2, canProtocolSwitch!!, connectType, roomId,hasSteamAccount,togetherPlayMode,isScreening,connectCode)
            }
            "native_finish" -> {
                finishActivity()
            }
            "native_finish_page_activity" -> {
                if (activity is FlutterPageActivity) {
                    activity.finish()
                }
            }
            "exit_app" -> exitProcess(0)
        }
    }

    /**
     * Icon state is applied before finishing, while an activity is still current.
     */
    fun finishActivity() {
        AppIconManager.getInstance().applyIconState()
        val currentActivity = ActivityTracker.currentActivity()
        currentActivity?.finish()
    }

    /**
     * The user id is sent as text both to the analytics login event and to the "user_id"
     * preference.
     */
    fun reportUserLogin(activity: Activity, userId: Int){
        val loginInfo = AnalyticsEvent.LoginInfo()
        loginInfo.type = 0
        loginInfo.user.userName = "$userId"
        AnalyticsEvent.onLogin(activity, loginInfo)
        PreferenceUtils.putString(activity, "user_id", "$userId")
    }

    /**
     * Copies the Flutter-supplied fields one-to-one into a WeChat PayReq; missing keys become null
     * fields and the request is still sent.
     */
    fun sendWeChatPay(activity: Activity, call: MethodCall) {
        val wxapi = WeChatApi(activity).api
        val req = PayReq()
        req.appId = call.argument<String>("appid")
        req.nonceStr = call.argument<String>("noncestr")
        req.partnerId = call.argument<String>("partnerid")
        req.prepayId = call.argument<String>("prepayid")
        req.timeStamp = call.argument<String>("timestamp")
        req.sign = call.argument<String>("sign")
        req.packageValue = call.argument<String>("package")
        wxapi.sendReq(req)
    }

    /**
     * Without WeChat installed, a toast is shown and the Flutter loading dialog is closed, since
     * no login callback will follow.
     */
    fun openWeChatLogin(activity:Activity) {
        if (CloudUtils.INSTANCE.isWxAppInstalled(activity)) {
            WeChatApi(activity).openWeChat()
        } else {
            ToastHelper.showToast(activity.resources.getString(R.string.no_wechat))
            FlutterChannelManager.closeLoadingDialog()
        }
    }


    /**
     * Preloads only while a BaseFlutterActivity is on top. Otherwise it re-posts itself every
     * second through delayedBannerLoad with no retry limit, until such an activity appears.
     */
    fun requestBannerLoad(base: MethodCall) {
        val activity = ActivityTracker.currentActivity()
        if (activity is BaseFlutterActivity) {
            ThreadPools.execute {
                loadBannerAd(base, activity)
            }
        } else {
            // no Flutter page yet, retry in a second
            Handler(Looper.getMainLooper()).postDelayed({
                delayedBannerLoad(this, base)
            }, 1000)
        }
    }

    /**
     * Completes the Result once it holds as many replies as the request had entries. Replies are
     * appended in arrival order, not by index, so the list is not ordered like the input.
     */
    private class PingResultHandler(
        private val results: ArrayList<String>,
        private val expected: ArrayList<*>,
        private val result: MethodChannel.Result,
    ) : Handler() {
        /**
         * The no-argument Handler binds to the looper of the creating thread; here that is the
         * thread running onMethodCall.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            results.add(msg.obj.toString())
            // With an empty input list no message arrives, so the Result is never completed.
            if (results.size == expected.size) {
                result.success(results)
            }
        }
    }

    /**
     * Collects PingTask replies the same way PingResultHandler collects measurePing replies: it
     * appends each message and replies once the count matches the request.
     */
    private class PingCollectHandler(
        private val results: ArrayList<String>,
        private val expected: ArrayList<*>,
        private val result: MethodChannel.Result,
    ) : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            results.add(msg.obj.toString())
            if (results.size == expected.size) {
                result.success(results)
            }
        }
    }

    private class ControlAckCallback : ToastCallback<Boolean>() {
        override fun onSuccess(data: Boolean?) {
            onControlTaken(data)
        }

        private fun onControlTaken(b: Boolean?) {}
    }

    /**
     * Keeps the room id so each take-back request can name the room alongside the seat's uid.
     */
    private class RoomDetailCallback(private val roomId: Int) : ToastCallback<RoomDetailRes>() {
        override fun onSuccess(data: RoomDetailRes?) {
            acceptRoomDetail(data)
        }

        private fun acceptRoomDetail(data: RoomDetailRes?) {
            val micSets = data?.mic_sets
            if (micSets != null) {
                // Starts at index 1, so the first mic set is never touched; a list of zero or one
                // entries sends no request.
                for (j in 1 until micSets.size) {
                    val bean = micSets[j]
                    // One takeBackControl request goes out per seat with the control privilege,
                    // each with its own callback.
                    if (bean.grant_control_priv) {
                        RequestHelper().takeBackControl(
                            TakeBackControlReq(bean.uid, roomId),
                            ControlAckCallback()
                        )
                    }
                }
            }
        }
    }

    /**
     * Holds the Flutter Result and the activity that shows the summary dialog once close_room
     * succeeds.
     */
    private class LiveSummaryCallback(
        private val result: MethodChannel.Result,
        private val activity: Activity,
    ) : ToastCallback<LiveSummary>() {
        override fun onSuccess(data: LiveSummary?) {
            showSummary(data)
        }

        private fun showSummary(data: LiveSummary?) {
            // Replies true before the dialog is built, so Flutter learns the room closed even when
            // the response has no summary.
            result.success(true)
            if (data != null) {
                val dataSummary = data.summary
                val summaryDialog = SummaryDialog(
                    activity,
                    dataSummary
                ) { }
                summaryDialog.show()
            }
        }
    }

    companion object {
        /**
         * Runs on a pool thread, and index is passed as arg1 of the message. The probe's delay is
         * reported, or -1 when the probe returns null.
         */
        private fun measurePing(
            bean: PingsBean,
            index: Int,
            handler: Handler,
        ) {
            val result = BigDecimal(-1)
            val ip = bean.ip
            val ping = PingProbe.ping(ip)?:BigDecimal(-1)
            val new = if (result.compareTo(BigDecimal(-1)) != 0) {
                if (result.compareTo(ping) > 0) {
                    ping
                } else {
                    result
                }
            } else {
                ping
            }
            // stripTrailingZeros trims the scale: a delay of 12.50 is reported as "12.5", and -1
            // stays "-1".
            var delay = new.stripTrailingZeros().toString()
            // Builds a brace-delimited text with unquoted keys, for example
            // {code:3,delay:12.5,ip:<ip>}; it is not strict JSON.
            val msg = "{code:" + bean.code + ",delay:" + delay + ",ip:" + ip + "}"
            val message = Message()
            message.obj = msg
            message.arg1 = index
            handler.sendMessage(message)
        }

        /**
         * Re-enters requestBannerLoad on the given instance, which closes the one-second retry
         * loop.
         */
        private fun delayedBannerLoad(mainChannelHandler: MainChannelHandler, base: MethodCall) {
            mainChannelHandler.requestBannerLoad(base)
        }


        /**
         * Runs on a ThreadPools thread. isSlide, width and height are required, and a missing one
         * is logged instead of preloading.
         */
        private fun loadBannerAd(
            base: MethodCall,
            activity: BaseFlutterActivity,
        ) {
            try {
                val adPlace = base.argument<String>("ad_place")
                val isSlide = base.argument<Boolean>("isSlide")!!
                val width = base.argument<Number>("width")!!.toInt()
                val height = base.argument<Number>("height")!!.toInt()
                AdManager2.getInstance().preloadBanner(activity, adPlace, isSlide, width, height)
            } catch (e: Exception) {
                Logger.e(e)
            }
        }

        private fun handlePayResult(result: Map<String, String>){
            FlutterChannelManager.sendAliPayResult(result)
        }

        /**
         * payV2 returns the result synchronously, so this runs on the thread made by startAlipay.
         * Only the hand-off to Flutter is posted to the main looper.
         */
        private fun runAlipayPay(activity:Activity,info:String,mainChannelHandler: MainChannelHandler) {
            val alipay = PayTask(activity)
            val result = alipay.payV2(info, true)
            mainChannelHandler.mainHandler.post {
                handlePayResult(result)
            }
        }
    }

    /**
     * Both branches draw the layout under a transparent status bar. With isHidden false, the
     * light-status-bar flag is set instead of layout-stable.
     */
    private fun setStatusBarHidden(activity: Activity, isHidden: Boolean) {
        val window: Window = activity.getWindow()
        if (isHidden) {
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        } else {
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * A new plain thread is started for each payment request.
     */
    fun startAlipay(activity:Activity,info:String){
        Thread { runAlipayPay(activity,info,this) }.start()
    }

    /**
     * Launched for result with request code 10, so the result comes back to the current activity's
     * onActivityResult.
     */
    fun startGamePlay(info:String,canProtocolSwitch:Boolean,connectType:Int,roomId:Int,hasSteamAccount:Boolean,togetherPlayMode:Int,isScreening:Boolean,connectCode:String){
        val activity = ActivityTracker.currentActivity() ?: return
        val bean = GamePlayConfigBean.create(
            info,
            canProtocolSwitch,
            connectType,
            roomId,
            1,
            hasSteamAccount,
            togetherPlayMode,
            isScreening
        )
        bean.connectCode = connectCode
        // A positive roomId opens the live screen; 0 or a negative value opens the game-play
        // screen.
        val intent = if (roomId > 0) Intent(activity, LiveActivity::class.java) else Intent(activity, GamePlayActivity::class.java)
        intent.putExtra("game_play_config", bean)
        activity.startActivityForResult(intent, 10)
    }

    fun quitCloudPc(){
        EventBus.getDefault().post(CloudPcEvent(0))
    }

    /**
     * The time is multiplied by 60 before it is stored, so a time of 5 is sent as 300. The model
     * is posted sticky, so a subscriber that registers later still gets it.
     */
    fun sendRechargeRemind(time:Int,configId:Int,canSwitch:Boolean,payType:Int,tid:String){
        val model = SocketRechargerRemindModel()
        val data = SocketRechargerRemindModel.SocketRechargerRemindBean()
        data.setRemainTime(60L * time)
        data.configId = configId
        data.canSwitch = canSwitch
        data.payType = payType
        data.tid = tid
        model.setmData(data)
        Logger.debug("onMessage", "时间不足 发送")
        EventBus.getDefault().postSticky(model)
    }

    fun installApkFile(uilPath:String,activity:Activity){
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The authority string must match a FileProvider declared in the manifest, or
        // getUriForFile throws; the path must also lie under one of that provider's configured
        // roots.
        val apk = FileProvider.getUriForFile(activity, "cn.lingwoyun.cpctv.fileProvider", File(uilPath))
        // Read access on the content URI lets the package installer open the APK.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(apk, "application/vnd.android.package-archive")
        activity.startActivity(intent)
    }

    /**
     * Splits the text on ",,": "u,,true" opens u with the title shown, and "u,,yes" gives false
     * because toBoolean only accepts "true". Text without the separator is used whole, and parts
     * after the second are ignored.
     */
    fun openWebView(activity:Activity,url:String){
        val intent = Intent(activity, InfoDetailActivity::class.java)
        val split = url.split(",,")
        Logger.debug("webview", url)
        if (split.size > 1) {
            intent.putExtra("params_url", split[0])
            intent.putExtra("is_show_title", split[1].toBoolean())
        } else {
            intent.putExtra("params_url", url)
        }
        activity.startActivity(intent)
    }

    fun pingIps(base: MethodCall,bb: MethodChannel.Result){

        // The argument must be a JSON array of strings; each entry is probed on its own pool task,
        // and the task gets the entry's index.
        val dataArray = Gson().fromJson<ArrayList<String>>(base.arguments.toString(), StringListToken().type)
        val resultList = ArrayList<String>()
        val handler = PingCollectHandler(resultList, dataArray, bb)
        for (o in dataArray.indices) {
            val ip = dataArray[o]
            // Each entry becomes an http URL with the fixed port; the IP is also passed separately
            // for the reply.
            val url = "http://$ip:13080"
            ThreadPools.execute(
                PingTask(
                    url, ip, o,
                    handler
                )
            )
        }
    }

    fun pingBeans(base: MethodCall,bb: MethodChannel.Result){
        // The argument must be a JSON array of PingsBean objects. A reply goes back once every
        // entry has produced a message.
        val dataArray = Gson().fromJson<ArrayList<PingsBean>>(base.arguments.toString(), PingListToken().type)
        val mResultList = ArrayList<String>()
        val resultHandler = PingResultHandler(mResultList, dataArray, bb)
        // A new cached pool is created for each call, so all probes of one request can run at
        // once.
        val executor = Executors.newCachedThreadPool()
        for (o in dataArray.indices) {
            val bean = dataArray[o]
            executor.execute(Runnable { measurePing(bean,o,resultHandler) })
        }
    }

    /**
     * Posts the message on EventBus rather than showing a toast itself, so only a subscribed
     * screen displays it.
     */
    fun showToast(msg:String){
        val event = ToastEvent()
        event.setMessage(msg)
        EventBus.getDefault().post(event)
    }

    /**
     * Gives Gson the generic list type needed to deserialize the ping request.
     */
    internal class PingListToken : MsgTypeToken<ArrayList<PingsBean?>?>()
    internal class StringListToken : MsgTypeToken<ArrayList<String?>?>()
}
