/*
 * Application subclass that, at startup, turns logging off, initializes the capture player and
 * registers lifecycle callbacks on every activity. The callbacks forward create and destroy events
 * to ActivityTracker, count started activities, and widen the protocol text margins on the
 * one-click login screen. The companion flag background is cleared on any resume and re-evaluated
 * three seconds after each stop. It therefore becomes true only if no activity is started when
 * that delayed check runs.
 */
package com.calnelor.cloudgame

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.mobile.auth.gatewayauth.LoginAuthActivity
import com.calnelor.cloudgame.application.CloudGameApplication
import com.calnelor.yokaplayer.YokaCapturePlayer
import app.platform.ActivityTracker
import util.ScreenUtils

class App : CloudGameApplication() {
    /**
     * Number of activities between onStart and onStop; the delayed check in onActivityStopped
     * reads it to decide whether the app went to background.
     */
    var activityCount = 0
    val mainHandler: Handler = Handler(Looper.getMainLooper())
    override fun onCreate() {
        super.onCreate()
        LogUtils.getConfig().setLogSwitch(false)
        YokaCapturePlayer.init(null);
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(
                activity: Activity,
                savedInstanceState: Bundle?
            ) {
                ActivityTracker.onCreated(activity)
            }

            override fun onActivityStarted(activity: Activity) {
                activityCount++
            }

            override fun onActivityResumed(activity: Activity) {
                // Any resume clears the flag at once, so a return within the three-second window
                // is not reported as background.
                background = false
                if (activity is LoginAuthActivity) {
                    // Adjust the margins of the one-click login page's protocol text
                    try {
                        // mProtocolTV is a private field read by reflection. Any failure, such as
                        // a missing field, a view that is not a TextView or params that are not
                        // RelativeLayout params, is caught and only printed.
                        val mProtocolTVField =
                            LoginAuthActivity::class.java.getDeclaredField("mProtocolTV")
                        mProtocolTVField.isAccessible = true
                        val `object`: Any? = mProtocolTVField.get(activity)
                        val view = `object` as TextView
                        val layoutParams =
                            view.layoutParams as RelativeLayout.LayoutParams
                        layoutParams.setMargins(
                            ScreenUtils.dpToPx(
                                activity,
                                30
                            ), 0, ScreenUtils.dpToPx(
                                activity,
                                5
                            ), 0
                        )
                        // Reassigning layoutParams makes the view request a new layout with the
                        // new margins.
                        view.layoutParams = layoutParams
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                }
            }

            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {
                // Switching screens starts the next activity before the old one stops, so the
                // count goes 1→2→1 and the check sees 1, not background. Leaving the app drops it
                // to 0, and three seconds later background becomes true unless an activity has
                // started in the meantime.
                activityCount--
                mainHandler.postDelayed({
                    background = activityCount == 0
                }, 3000)
            }

            override fun onActivitySaveInstanceState(
                activity: Activity,
                outState: Bundle
            ) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                ActivityTracker.onDestroyed(activity)
            }
        })
    }

    companion object {
        /**
         * Cleared by FlutterMainPageActivity on its first resume, so the delayed ad request there
         * runs once per process.
         */
        var firstLaunch: Boolean = true
        var hasShowSplash: Boolean = false
        /**
         * Readable from anywhere but written only inside App; FlutterMainPageActivity reads it on
         * resume.
         */
        var background: Boolean = false
            private set
    }
}
