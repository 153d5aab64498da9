/*
 * Minimal activity that, once created, only shows the activity_splash layout, with no ad or
 * navigation logic of its own.
 */
package com.calnelor.cloudgame

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import cn.lingwoyun.cpctv.R

class TestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
    }
}
