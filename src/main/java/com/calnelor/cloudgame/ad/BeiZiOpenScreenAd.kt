/*
 * Loads a BeiZi splash ad sized to the screen, shows it in the given container as soon as it
 * loads, and reports failure or closing to an AdCallback. The instance must be registered as a
 * lifecycle observer, because onPause and onResume toggle the resumed flag that notifyClosed
 * reads. A close that happens while the screen is paused is held back until the next resume. A
 * companion flag, set by ClickEyeListener during loading, decides whether showClickEye opens the
 * click-eye view.
 */
package com.calnelor.cloudgame.ad

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.KeyEvent
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.beizi.fusion.AdListener
import com.beizi.fusion.BeiZis
import com.beizi.fusion.SplashAd
import util.ScreenUtils
import app.core.common.ad.AdCallback
import log.Logger

class BeiZiOpenScreenAd : DefaultLifecycleObserver {

    /**
     * 开屏广告位加载超时时间,单位毫秒
     * */
    private val timeoutMs = 5000
    private var splashAd: SplashAd? = null
    /**
     * False between onPause and onResume; notifyClosed also sets it to true to mark a close that
     * arrived while the screen was paused.
     */
    private var resumed = false
    private var adListener: AdCallback? = null

    fun loadAd(context: Context, viewGroup: ViewGroup, listener: AdCallback) {
        this.adListener = listener
        // timeoutMs (5000 ms) is passed as the last constructor argument and bounds how long the
        // SDK may take to load.
        splashAd = SplashAd(context, null, "YOUR_BEIZI_SPLASH_ID", object : AdListener {
            override fun onAdShown() {

            }

            override fun onAdClicked() {
                Logger.info("---", "onAdClicked")
            }

            override fun onAdClosed() {
                Logger.info("---", "onAdClosed")
                // 关闭广告
                notifyClosed()
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                Logger.info("---", "onAdFailedToLoad" + errorCode)
                listener.onFail()
            }

            // Shows the ad in the caller's container right away, so for callers loading and
            // display are a single step.
            override fun onAdLoaded() {
                if (splashAd != null) {
                    splashAd?.show(viewGroup)
                }
            }

            override fun onAdTick(millisUntilFinished: Long) {

            }

        }, timeoutMs)

        // Requests the creative at the full screen size that ScreenUtils reports, converted to
        // Int.
        splashAd?.loadAd(
            ScreenUtils.getScreenWidth(context).toInt(),
            ScreenUtils.getScreenHeight(context).toInt()
        )

        if (splashAd != null) {
            splashAd!!.setSupportRegionClick(true)
        }
        // Reset before each load so a value left from an earlier ad is not reused; the listener
        // registered below can set it back to true.
        clickEyeSupported = false
        splashAd?.setSplashClickEyeListener(ClickEyeListener())
    }

    /**
     * Does nothing unless the SDK reported click-eye support for the most recent load.
     */
    fun showClickEye(activity: Activity) {
        if (clickEyeSupported) {
            SplashAd.SplashClickEye(activity, "YOUR_BEIZI_SPLASH_ID")
        }
    }

    class ClickEyeListener : SplashAd.SplashClickEyeListener {
        override fun isSupportSplashClickEye(isSupportSplashClickEye: Boolean) {
            setClickEyeSupported(isSupportSplashClickEye)
        }

        override fun onSplashClickEyeAnimationFinish() {
        }

    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)

        splashAd?.cancel(null)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)

        resumed = false
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)

        // This is still true only if notifyClosed ran while paused: click ad, then onPause sets
        // false, then onAdClosed sets true, then this resume reports onClose.
        if (resumed) {
            notifyClosed()
        }
        resumed = true
    }

    /**
     * Reports the close at once in the foreground; otherwise it only marks it, so the next
     * onResume reports it.
     */
    private fun notifyClosed() {
        if (resumed) {
            adListener?.onClose()
        } else {
            resumed = true
        }
    }

    /**
     * The KeyEvent is ignored; only HOME and BACK count as exit keys.
     */
    fun isExitKey(keyCode: Int, event: KeyEvent): Boolean {
        return keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK
    }

    companion object {
        fun initSdk(application: Application){
            BeiZis.init(application, "YOUR_BEIZI_APP_ID")
        }

        /**
         * Static, so it is shared by every instance and by the nested ClickEyeListener, which has
         * no reference to an outer instance.
         */
        private var clickEyeSupported = false

        fun setClickEyeSupported(isSupportSplashClickEye: Boolean) {
            clickEyeSupported = isSupportSplashClickEye
        }
    }
}
