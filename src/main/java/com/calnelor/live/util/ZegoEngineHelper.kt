/*
 * Creates, configures, looks up and tears down the single ZegoExpressEngine. createEngine must run
 * before getEngine can return non-null, and destroyEngine leaves the room before releasing the
 * engine.
 */
package com.calnelor.live.util

import com.calnelor.cloudgame.application.CloudGameApplication
import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.constants.ZegoScenario
import im.zego.zegoexpress.entity.ZegoAudioConfig
import im.zego.zegoexpress.entity.ZegoEngineProfile
import im.zego.zegoexpress.entity.ZegoSoundLevelConfig
import provider.AppIdProvider
import java.util.ServiceLoader

/**
 * 即构
 */
object ZegoEngineHelper {

    fun createEngine(): ZegoExpressEngine {
        val profile = ZegoEngineProfile()
        val service: ServiceLoader<AppIdProvider> = ServiceLoader.load(AppIdProvider::class.java)
        // first() throws if no AppIdProvider is registered for ServiceLoader.
        profile.appID = service.first().id
        profile.scenario = ZegoScenario.GENERAL
        profile.application = CloudGameApplication.getInstance()
        val engine = ZegoExpressEngine.createEngine(profile,null)
        engine?.enableCamera(false)
        engine?.muteMicrophone(false)
        engine?.setAudioConfig(ZegoAudioConfig())
        engine?.enableAudioMixing(true)
        engine?.enableANS(true)

        //麦位音浪
        val config = ZegoSoundLevelConfig()
        // With VAD on, each 1000 ms sound level report also flags detected speech.
        config.enableVAD = true
        config.millisecond = 1000 // 默认1秒输出一次

        engine?.startSoundLevelMonitor(config)

        // Throws NullPointerException if the SDK returned no engine; in that case the calls above
        // were all skipped.
        return engine!!
    }

    fun getEngine():ZegoExpressEngine?{
        val engine = ZegoExpressEngine.getEngine()
        return engine
    }

    fun destroyEngine(){
        getEngine()?.logoutRoom()
        ZegoExpressEngine.destroyEngine(null)
    }
}
