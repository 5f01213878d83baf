// Stand-in for Forge 1.20.1's main event bus holder (not the real host).
package net.minecraftforge.common

import net.minecraftforge.eventbus.api.EventBus

object MinecraftForge {
    val EVENT_BUS = EventBus()
}
