/*
 * Serves as a base Flutter host activity that warms the Flutter engine before its own creation and
 * reports pause and resume to BaseSdk. It also turns a permission request into one boolean answer
 * on a MethodChannel result. A caller stores that result in pendingResult before calling
 * showPermissionDialog. The guide dialog then either cancels or goes on to the system request.
 * Each outcome answers the result and clears it.
 */
package com.calnelor.cloudgame.base

import android.os.Bundle
import permission.MediaSelectCallback
import app.platform.FlutterEngineWarmer
import com.obvivex.analyticssdk.BaseSdk
import com.calnelor.cloudgame.dialog.BaseDialog
import com.calnelor.cloudgame.dialog.PermissionGuideDialog
import gameplay.device.PermissionDescriptions
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.plugin.common.MethodChannel

open class BaseFlutterActivity : FlutterFragmentActivity() {
    companion object {
    }
    /**
     * Must be set before showPermissionDialog. Each dialog outcome answers it with true or false
     * and then nulls it, so one request gets one reply.
     */
    var pendingResult: MethodChannel.Result? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        // Called ahead of super.onCreate, so the warm-up runs before the activity's own Flutter
        // setup.
        FlutterEngineWarmer.INSTANCE.warmUp()
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        BaseSdk.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        BaseSdk.onResume(this)
        // 获取Flutter视图并请求焦点
        val flutterView = findViewById<io.flutter.embedding.android.FlutterView>(io.flutter.embedding.android.FlutterFragment.FLUTTER_VIEW_ID)
        // The view can be absent when findViewById finds nothing, and the null check skips focus
        // then.
        flutterView?.requestFocus()
    }

    fun showPermissionDialog(permissionType: Int) {
        val guideDialog = PermissionGuideDialog(this, permissionType)
        guideDialog.setCallback(object : BaseDialog.DialogListener {
            override fun onConfirm() {
                guideDialog.dismiss()
                // The permission is requested only after the user confirms the guide. The callback
                // turns denial into false and grant into true.
                PermissionDescriptions.requestPermission(this@BaseFlutterActivity, permissionType, object : MediaSelectCallback {
                    override fun onDenied(permissions: List<String>, isPermanent: Boolean) {
                        pendingResult?.success(false)
                        pendingResult = null
                    }

                    override fun onGranted(permissions: List<String>, isPermanent: Boolean) {
                        pendingResult?.success(true)
                        pendingResult = null
                    }
                })
            }

            // Cancelling the guide counts as a denial: false is sent without any permission
            // request.
            override fun onCancel() {
                guideDialog.dismiss()
                pendingResult?.success(false)
                pendingResult = null
            }
        })
        guideDialog.show()
    }
}
