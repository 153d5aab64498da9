/*
 * Loads a WindMill splash ad into a container and relays load success, failure and close to an
 * AdCallback. It also keeps the splash-eye ad that the SDK hands over when the splash closes.
 * Close reporting uses a pause/resume handshake in finishAd, so the helper must be added as a
 * lifecycle observer to keep the resumed flag current. The eye ad is held in companion state, so a
 * later screen can pass it to showSplashEye, which starts ClickEyeManager's click-eye animation
 * when the SDK begins its animation. It can also go to showClickEye, which hands the ad's view to
 * ClickEyeManager directly. SplashEyeListener destroys and clears the stored ad when it is
 * dismissed.
 */
package com.calnelor.cloudgame.ad

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.windmill.sdk.WindMillError
import com.windmill.sdk.models.AdInfo
import com.windmill.sdk.splash.IWMSplashEyeAd
import com.windmill.sdk.splash.WMSplashAd
import com.windmill.sdk.splash.WMSplashAdListener
import com.windmill.sdk.splash.WMSplashAdRequest
import com.windmill.sdk.splash.WMSplashEyeAdListener
import app.core.common.prefs.SpUtils
import app.core.common.ad.AdCallback
import app.core.common.ad.ClickEyeManager
import log.Logger

class SplashAdHelper : LifecycleObserver {

    private var resumed: Boolean = false
    private var listener: AdCallback? = null

    /**
     * One listener object serves every request this helper makes; it reads the listener field, so
     * only the callback from the latest loadSplash receives events.
     */
    private val splashListener = object : WMSplashAdListener {
        override fun onSplashAdSuccessLoad(placementId: String) {
            listener?.onSuccess()
        }

        override fun onSplashAdFailToLoad(error: WindMillError, placementId: String) {
            listener?.onFail()
        }

        override fun onSplashAdSuccessPresent(info: AdInfo?) {
        }

        override fun onSplashAdClicked(info: AdInfo?) {

        }

        // The eye ad is stored before finishAd, so it is already available when onClose lets the
        // caller move on.
        override fun onSplashClosed(info: AdInfo?, splashEye: IWMSplashEyeAd?) {
            storeSplashEye(splashEye)
            finishAd()
            Logger.debug("spad", "onSplashClosed $splashEye")
        }
    }


    fun loadSplash(activity: Activity, adContainer: ViewGroup, listener: AdCallback) {
        this.listener = listener
        // The user id comes from shared preferences and falls back to an empty string when none is
        // stored.
        val adRequest = WMSplashAdRequest("", SpUtils.getString(activity, "user_id", ""), null)
        // Asks the SDK not to hide the ad view on its own.
        adRequest.setDisableAutoHideAd(true)
        val splashAd = WMSplashAd(activity, adRequest, splashListener)
        splashAd.loadAdAndShow(adContainer)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Still true only when finishAd ran while paused, so a close that happened away from this
        // screen is reported on return.
        if (resumed) {
            finishAd()
        }
        resumed = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        resumed = false
    }

    /**
     * Reports onClose in the foreground; when paused it sets resumed so that the following
     * onResume reports it instead.
     */
    private fun finishAd() {
        if (resumed) {
            listener?.onClose()
        } else {
            resumed = true
        }
    }

    companion object {
        /**
         * Static and shared by all helpers; it outlives the helper, so another screen can show the
         * eye ad.
         */
        private var splashEyeAd: IWMSplashEyeAd? = null
        fun splashEye(): IWMSplashEyeAd? {
            return splashEyeAd
        }

        fun storeSplashEye(splashEye: IWMSplashEyeAd?) {
            splashEyeAd = splashEye
        }

        /**
         * No-op when no eye ad was stored or it has already been dismissed.
         */
        fun showSplashEye(activity: Activity) {
            if (splashEye() == null) {
                return
            }
            val splashEye = splashEye()!!
            splashEye.show(activity, null, SplashEyeListener(activity))
        }

        fun showClickEye(activity: Activity) {
            Logger.debug("spad", "splashClickEye ${splashEye() == null}")
            if (splashEye() != null) {
                // Any Throwable from ClickEyeManager is logged and swallowed, so the caller
                // continues without the click-eye view.
                try {
                    val clickEyeManager = ClickEyeManager.getInstance(activity.applicationContext)
                    val splashEye = splashEye()!!
                    clickEyeManager.setSplashInfo(splashEye.splashView, activity.window.decorView)
                } catch (e: Throwable) {
                    Logger.debug("spad", "Throwable")
                    e.printStackTrace()
                }
            }
        }

        class SplashEyeListener(private val activity: Activity) : WMSplashEyeAdListener {
            /**
             * Clears the manager's splash info, destroys the eye ad and drops the static
             * reference, so later showSplashEye and showClickEye calls do nothing.
             */
            override fun onAdDismiss(click: Boolean) {
                Logger.debug("spad", "onAdDismiss")
                ClickEyeManager.getInstance(activity.applicationContext).clearSplashInfo()
                splashEye()?.destroy()
                storeSplashEye(null)
            }

            override fun onAnimationStart(splashView: View) {
                Logger.debug("spad", "onAnimationStart")
                val clickEyeManager = ClickEyeManager.getInstance(activity.applicationContext)
                // The first and second entries of the SDK's suggested size are passed to the
                // manager in that order.
                val suggestedSize = splashEye()!!.getSuggestedSize(activity.applicationContext)
                clickEyeManager.setSuggestedSize(suggestedSize[0], suggestedSize[1])
                val inflate = activity.findViewById<ViewGroup>(android.R.id.content)
                val view = clickEyeManager.startClickEyeAnimation(activity.window.decorView as ViewGroup, inflate, EyeCallbackImpl())
                // The activity transition animation is turned off only when the manager returned a
                // view.
                if (view != null) {
                    activity.overridePendingTransition(0, 0)
                }
            }

            class EyeCallbackImpl : ClickEyeManager.ClickEyeCallback {
                override fun onClickEyeProgress(progress: Int) {

                }

                /**
                 * Tells the eye ad its animation finished, if onAdDismiss has not already cleared
                 * it.
                 */
                override fun onClickEyeFinished() {
                    splashEye()?.onFinished()
                }

            }

        }
    }

}
