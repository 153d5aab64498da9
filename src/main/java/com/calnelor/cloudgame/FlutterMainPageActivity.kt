/*
 * Main activity hosting Flutter on the engine cached as flutter_lw_engine. In onCreate it makes
 * the status bar transparent, initializes the analytics SDK and anti-fraud, and one second later
 * tells FlutterChannelManager whether the activity was freshly created. Each resume first
 * re-creates the Flutter fragment if its delegate has detached. It then reports a return from
 * background using App.background, schedules the ad launch request once per process using
 * App.firstLaunch, and refreshes connection and room. Back presses and teardown are routed to
 * FlutterChannelManager.
 */
package com.calnelor.cloudgame

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.app.Activity
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.obvivex.analyticssdk.BaseSdk
import com.calnelor.cloudgame.base.BaseFlutterActivity
import gameplay.device.AntiFraudInitializer
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.FlutterFragmentActivity
import zentenor.AppIconManager
import app.platform.MarketLauncher
import log.Logger

class FlutterMainPageActivity : BaseFlutterActivity() {
    companion object {
        /**
         * The intent reuses the Flutter engine cached under this id, so that engine must already
         * be in the engine cache when this is called.
         */
        fun launch(context: Context) {
            context.startActivity(
                FlutterFragmentActivity.CachedEngineIntentBuilder(
                    FlutterMainPageActivity::class.java, "flutter_lw_engine"
                ).build(context)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setImmersiveStatusBar(this@FlutterMainPageActivity, true)
        AppIconManager.getInstance()
        initBaseSdk()

        // savedInstanceState is captured now and used one second later, so the flag reflects this
        // creation, not a later one.
        Handler(Looper.getMainLooper()).postDelayed(
            { applyPrivacyFlag(savedInstanceState) },
            1000
        )

        AntiFraudInitializer.init(this)
    }

    private fun applyPrivacyFlag(savedInstanceState: Bundle?) {
        // true means no saved state, so the activity was newly created rather than restored.
        FlutterChannelManager.notifyMainActivityCreated(savedInstanceState == null)
    }

    // Puts a new Flutter fragment in place when the existing one's delegate is no longer attached
    private fun restoreFlutterFragment() {
        // The fragment tag is read from FlutterFragmentActivity's own field, so lookup and the
        // later replace use the same tag as the superclass; with no fragment under that tag there
        // is nothing to restore.
        val field = FlutterFragmentActivity::class.java.getDeclaredField("TAG_FLUTTER_FRAGMENT")
        field.isAccessible = true

        val tag = field.get(this) as String
        val fragment = supportFragmentManager.findFragmentByTag(tag) ?: return

        val delegateField = FlutterFragment::class.java.getDeclaredField("delegate")
        delegateField.isAccessible = true

        val delegate = delegateField.get(fragment)
        // isAttached is read from the fragment's delegate; while it is still attached the existing
        // fragment is kept.
        val isAttachedField = delegate.javaClass.getDeclaredField("isAttached")
        isAttachedField.isAccessible = true

        if (isAttachedField.getBoolean(delegate)) return

        // The new fragment is stored into the superclass's flutterFragment field as well as the
        // fragment manager, so both refer to the same instance. It replaces the old one in the
        // superclass's container under the same tag.
        val fragmentField = FlutterFragmentActivity::class.java.getDeclaredField("flutterFragment")
        fragmentField.isAccessible = true
        val flutterFragment = createFlutterFragment()
        fragmentField.set(this, flutterFragment)
        val containerIdField = FlutterFragmentActivity::class.java.getDeclaredField("FRAGMENT_CONTAINER_ID")
        containerIdField.isAccessible = true

        val containerId = containerIdField.get(this) as Int
        supportFragmentManager.beginTransaction()
            .replace(containerId, flutterFragment, tag)
            .commit()
    }

    override fun onResume() {
        restoreFlutterFragment()

        // 系统后退应用标记
        if (App.background) {
            FlutterChannelManager.onReturnFromBackground()
        }

        Logger.debug("mainpage", "是否初始化" + App.firstLaunch)
        // firstLaunch is process-wide and is cleared right away, so recreating this activity does
        // not schedule the request again even though it runs one second later.
        if (App.firstLaunch) {
            Handler(Looper.getMainLooper()).postDelayed({
                delayedSdkInit()
            }, 1000)
            App.firstLaunch = false
        }
        super.onResume()
        FlutterChannelManager.refreshConnectAndRoom()
    }

    private fun initBaseSdk() {
        val channel = MarketLauncher.getChannelId()
        try {
            BaseSdk.setDebug(false)
            BaseSdk.setRequestPermissionsCount(0)
            // Initialized without the privacy step, with channel ids from a string resource and
            // MarketLauncher. Any exception is logged so onCreate continues.
            BaseSdk.initWithoutPrivacy(
                this@FlutterMainPageActivity,
                this@FlutterMainPageActivity.resources.getString(R.string.base_sdk_channel_id),
                channel,
                null,
                null,
                "analytics.example"
            )
            Logger.i("uuid+ 初始化")
            BaseSdk.synchronizationSend(true)
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    private fun setImmersiveStatusBar(activity: Activity, islightMode: Boolean) {
        val window: Window = activity.window
        val decor: View = window.decorView
        // With islightMode true the flags are layout-fullscreen and stable; with false they are
        // layout-fullscreen plus light status bar. This activity always passes true.
        decor.systemUiVisibility = if (islightMode) {
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE //保持布局稳定性，避免布局在状态栏显示隐藏时变化
        } else {
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR //设置状态栏文字颜色及图标为深色
        }

        // 只有设置了FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS之后才可以设置状态栏的颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Transparent so content laid out under the bar shows through.
        window.statusBarColor = Color.TRANSPARENT
    }

    private fun setPortraitOrientation(activity: FlutterMainPageActivity) {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 10 returning result code 1 quits the cloud PC.
        if (requestCode == 10 && resultCode == 1) {
            FlutterChannelManager.quitCloudPc()
        }
        // On API 27 and later, any activity result re-locks portrait orientation after one second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            Handler(Looper.getMainLooper()).postDelayed(
                { setPortraitOrientation(this@FlutterMainPageActivity) },
                1000
            )
        }
    }

    private fun delayedSdkInit() {
        FlutterChannelManager.requestAdLaunch()
    }

    /**
     * super is not called, so the default back behaviour does not run; FlutterChannelManager
     * handles it instead.
     */
    override fun onBackPressed() {
        FlutterChannelManager.goBack()
    }

    override fun onDestroy() {
        // Icon state is applied and the channel disposed before super.onDestroy(); cancelHangGame
        // runs after it.
        AppIconManager.getInstance().applyIconState()
        FlutterChannelManager.disposeChannel()
        super.onDestroy()
        FlutterChannelManager.cancelHangGame()
    }
}
