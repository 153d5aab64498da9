/*
 * Loads every ServiceProvider implementation into ServiceRegistry, then lets the registry select
 * among the loaded RoomPlugin implementations and calls openCharge on the result with the
 * visitor's activity.
 */
package com.calnelor.live.liveuser

import service.ServiceProvider
import registry.ServiceRegistry
import java.util.ServiceLoader
import plugin.RoomPlugin

class VisitorServiceLoadAction(private val visitor: Visitor) : Function0<Unit> {
    override fun invoke() {
        val loader: ServiceLoader<ServiceProvider> = ServiceLoader.load(ServiceProvider::class.java)
        ServiceRegistry.register(loader.toList())

        ServiceRegistry.select(ServiceLoader.load(RoomPlugin::class.java).toList()).openCharge(visitor.activity!!)
    }
}
