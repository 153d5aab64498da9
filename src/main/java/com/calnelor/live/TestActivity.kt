/*
 * Shows a test screen that, on creation, requests camera and microphone permission when either is
 * missing, and on destruction leaves a room through an engine fetched once when the activity is
 * constructed.
 */
package com.calnelor.live

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import im.zego.zegoexpress.ZegoExpressEngine
import com.calnelor.live.util.ZegoEngineHelper

class TestActivity : AppCompatActivity() {

    val zegoEngine: ZegoExpressEngine? = ZegoEngineHelper.getEngine()

    fun ensureMediaPermissions() {
        val required =
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val hasAll = ContextCompat.checkSelfPermission(
            applicationContext,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    applicationContext,
                    Manifest.permission.RECORD_AUDIO
                ) == PackageManager.PERMISSION_GRANTED

        // Runtime requests exist only from API 23; on older versions permissions are granted at
        // install, so nothing is asked.
        if (!hasAll && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(required, 101)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        ensureMediaPermissions()
    }

    override fun onDestroy() {
        super.onDestroy()
        // When the engine was null, the logout call is skipped.
        zegoEngine?.logoutRoom("009")
    }
}
