/*
 * Routes a successful Boolean reply to handleResult, which does nothing with it.
 */
package com.calnelor.live.liveuser

import app.network.ToastCallback

class VisitorBooleanCallback : ToastCallback<Boolean>() {
    override fun onSuccess(value: Boolean?) {
        handleResult(value)
    }

    fun handleResult(value: Boolean?) {
    }
}
