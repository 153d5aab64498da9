/*
 * Keeps one flag, adShown, in step with the owner's lifecycle: pausing clears it and resuming sets
 * it again.
 */
package com.calnelor.cloudgame.ad

import ad.AdLoader
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class AdManager: DefaultLifecycleObserver {
    private var adShown = false
    /**
     * Always yields null, so no loader is ever reached through this property.
     */
    val adLoader: AdLoader?
        get() = null

    fun showAd() {
        if (!adShown) {
            adShown = true
        }
    }

    // 重写 Lifecycle 的回调
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        adShown = false
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        if (adShown)
            showAd()
        else
            adShown = true
    }

}
