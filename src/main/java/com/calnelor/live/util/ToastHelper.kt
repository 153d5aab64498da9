/*
 * Shows a long toast using the application instance as context, so no Activity is needed.
 */
package com.calnelor.live.util

import android.widget.Toast
import com.calnelor.cloudgame.application.CloudGameApplication

object ToastHelper {

    fun showToast(hint: String) {
        Toast.makeText(
            CloudGameApplication.getInstance(),
            hint,
            Toast.LENGTH_LONG
        ).show()
    }
}
