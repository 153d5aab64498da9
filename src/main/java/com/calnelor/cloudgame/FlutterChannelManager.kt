/*
 * Bridges native Android code and the Dart side over one MethodChannel, so that native events and
 * calls become named Dart method invocations. configureFlutterEngine must run first: it creates
 * the channel, sets the handler for calls coming from Dart, adds plugins and registers this object
 * on the default EventBus. Most members are one-way pushes that send a fixed method name with an
 * optional argument. The @Subscribe handlers turn bus events into channel calls, and
 * disposeChannel undoes the handler and bus wiring when the page goes away.
 */
package com.calnelor.cloudgame

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.cloud.net.WebSocketManager
import app.platform.ActivityTracker
import app.platform.MarketLauncher
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.calnelor.cloudgame.base.BaseFlutterActivity
import events.PlayStateChangeEvent
import com.calnelor.live.event.ShareEvent
import brivenix.FlutterPluginRegistrant
import flutter.bridge.MainChannelHandler
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel
import events.CancelSwitchPayTypeEvent
import events.CloudPcEvent
import events.ConnectTypeEvent
import events.FinishActivityEvent
import events.HangGameEvent
import events.ProjectionScreenEvent
import events.RouteEvent
import events.SteamLoginEvent
import events.ChannelEvent
import events.WeChatLoginEvent
import events.WeChatPayResultEvent
import net.touchcapture.qr.flutterqr.FlutterQrPlugin
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object FlutterChannelManager {

    /**
     * Any call made before configureFlutterEngine throws UninitializedPropertyAccessException, and
     * each later configure call replaces the channel that every method uses.
     */
    lateinit var methodChannel: MethodChannel

    /**
     * Stays as it was last set by setLoginType and is read only when a WeChat login code is
     * forwarded.
     */
    private var loginType = ""

    /**
     * The order matters: the channel must exist before the handler, the delayed notify and the bus
     * subscribers use it. EventBus throws if this object registers a second time, so a second
     * configure needs disposeChannel to run in between.
     */
    fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        methodChannel = MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            "com.lingwoyun.game/native"
        )

        methodChannel.setMethodCallHandler(MainChannelHandler())
        flutterEngine.plugins.add(FlutterPluginRegistrant())
        // Builds the QR plugin through its no-argument constructor by reflection and adds it as a
        // plain FlutterPlugin.
        flutterEngine.plugins.add(FlutterQrPlugin::class.java.getDeclaredConstructor().newInstance() as FlutterPlugin)
        // Sends the channel id 2000 ms later on the main looper. It reads methodChannel only when
        // it runs, so a configure call made within those two seconds makes it use the newer
        // channel.
        Handler(Looper.getMainLooper()).postDelayed({
            notifyFlutterChannel()
        }, 2000)
        EventBus.getDefault().register(this)
    }

    /**
     * Exposed as a static method so Java callers can use it without the object instance.
     */
    @JvmStatic
    fun notifyFlutterChannel() {
        val channelId = MarketLauncher.getChannelId()
        methodChannel.invokeMethod("to_flutter_channel", channelId)
    }

    /**
     * Sends nothing when no activity is tracked. A host activity is started only if asked for and
     * if the current one is not already a BaseFlutterActivity. The page name is sent right after
     * the launch, without waiting for that activity to appear.
     */
    fun openFlutterPage(pageName: String, startActivityIfNeeded: Boolean) {
        val currentActivity = ActivityTracker.currentActivity()
        if (currentActivity != null) {
            if (startActivityIfNeeded && currentActivity !is BaseFlutterActivity) {
                FlutterPageActivity.launch(currentActivity)
            }
            methodChannel.invokeMethod("openFlutterPage", pageName)
        }
    }

    fun setLoginType(type: String) {
        this.loginType = type
    }

    fun switchOtherLogin() {
        methodChannel.invokeMethod("switch_other_login", null)
    }

    fun removeNativeAd() {
        methodChannel.invokeMethod("to_flutter_remove_native_ad", null)
    }

    //取消挂机
    fun cancelHangGame() {
        methodChannel.invokeMethod("cancelHangGame", null)
    }

    fun quitCloudPc() {
        methodChannel.invokeMethod("quiteCloudPc", null)
    }

    fun refreshConnectAndRoom() {
        methodChannel.invokeMethod("refresh_connect_and_room", null)
    }

    fun clearFloatWindow() {
        methodChannel.invokeMethod("clear_float_window", null)
    }


    fun notifyMainActivityCreated(create: Boolean) {
        methodChannel.invokeMethod("to_flutter_on_create_main_activity", create)
    }

    fun closeLoadingDialog() {
        methodChannel.invokeMethod("to_close_loading_dialog", null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(cancelSwitchPayType: CancelSwitchPayTypeEvent) {
        if (cancelSwitchPayType.isCancel) {
            methodChannel.invokeMethod("cancelSwitchPayType", null)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProjectionScreenEvent(event: ProjectionScreenEvent) {
        if (event.isProjecting) {
            methodChannel.invokeMethod("to_flutter_to_screen", null)
        } else {
            methodChannel.invokeMethod("to_flutter_stop_screen", null)
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSteamLoginEvent(event: SteamLoginEvent) {
        LogUtils.d("onSteamLoginEvent", event)
        methodChannel.invokeMethod("to_steam_login", event.status)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTesla(event: RouteEvent) {
        if (!TextUtils.isEmpty(event.route)) {
            openFlutterPage(event.route, event.startActivityIfNeeded)
        }
    }

    fun banner(show: Boolean) {
        methodChannel.invokeMethod("banner_show", show)
    }

    fun sendAliPayResult(payResult: Map<String, Any>) {
        methodChannel.invokeMethod("aliPayResult", payResult)
    }

    fun goBack() {
        // Sends an empty string as the argument here, where the other pushes send null.
        methodChannel.invokeMethod("goback", "")
    }

    fun sendSmDeviceId(str: String) {
        methodChannel.invokeMethod("to_flutter_sm_device_id", str)
    }

    fun requestAd() {
        methodChannel.invokeMethod("to_flutter_request_ad", null)
    }

    fun oneKeyPreLogin(accessToken: String) {
        methodChannel.invokeMethod("one_key_pre_login", accessToken)
    }

    fun requestAdLaunch() {
        methodChannel.invokeMethod("to_flutter_request_ad_launch", null)
    }

    // Back from the background: Dart asks for its ad, as it asks for the launch ad on the first start.
    fun onReturnFromBackground() {
        requestAd()
    }

    /**
     * The main page is gone: the channel loses its handler, this object its bus registration and
     * the engine its cache entry, so the next warmUp builds and wires a new engine.
     */
    fun disposeChannel() {
        methodChannel.setMethodCallHandler(null)
        EventBus.getDefault().unregister(this)
        FlutterEngineCache.getInstance().remove("flutter_lw_engine")
    }

    @Subscribe
    fun onEvent(event: CloudPcEvent) {
        when (event.type) {
            1 -> {
                methodChannel.invokeMethod("restart", null)
            }

            2 -> {
                methodChannel.invokeMethod("quiteCloudPc", null)
                WebSocketManager.getInstance().close()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChannelEvent) {
        methodChannel.invokeMethod(event.method, null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: WeChatPayResultEvent) {
        methodChannel.invokeMethod("weChatPayResult", event.success)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ConnectTypeEvent) {
        methodChannel.invokeMethod("update_connect_type", event.connectType)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(loginEvent: WeChatLoginEvent) {
        // Builds the JSON by concatenation: code "abc" with type "wx" gives {"code":"abc",
        // "type":"wx" }.
        methodChannel.invokeMethod(
            "wechat_code",
            "{\"code\":\"" + loginEvent.code + "\", \"type\":\"" + this.loginType + "\" }"
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HangGameEvent) {
        // Hiding sends the same method as cancelHangGame.
        if (event.show) {
            methodChannel.invokeMethod("showHangGameWindow", null)
        } else {
            methodChannel.invokeMethod("cancelHangGame", null)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PlayStateChangeEvent) {
        // Gson serializes the whole event object into the JSON string that Dart gets.
        methodChannel.invokeMethod("playStateChange", Gson().toJson(event))
    }

    @Subscribe
    fun onEvent(finishActivityEvent: FinishActivityEvent?) {
        methodChannel.invokeMethod("finishFlutterActivity", null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ShareEvent?) {
        // A null event serializes to the string "null", which is still sent.
        methodChannel.invokeMethod("live_share", Gson().toJson(event))
    }


}
