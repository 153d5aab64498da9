/*
 * Secondary Flutter activity launched on the same cached flutter_lw_engine engine as the main
 * page. Its only added behaviour is clearing the floating window through FlutterChannelManager
 * each time it resumes.
 */
package com.calnelor.cloudgame

import android.content.Context
import android.os.Bundle
import com.calnelor.cloudgame.base.BaseFlutterActivity
import io.flutter.embedding.android.FlutterFragmentActivity

class FlutterPageActivity : BaseFlutterActivity() {
    companion object {
        fun launch(context: Context) {
            context.startActivity(
                FlutterFragmentActivity.CachedEngineIntentBuilder(
                    FlutterPageActivity::class.java, "flutter_lw_engine"
                ).build(context)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        FlutterChannelManager.clearFloatWindow()
    }
}
