// Stand-in for Minecraft 1.20.1's entity (not the real host): its server (null on a client) and its
// capabilities.
package net.minecraft.world.entity

import net.minecraft.core.Direction
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.MinecraftServer
import net.minecraftforge.common.capabilities.Capability
import net.minecraftforge.common.capabilities.ICapabilityProvider
import net.minecraftforge.common.util.LazyOptional

open class Entity(val server: MinecraftServer?) : ICapabilityProvider {
    /** The providers attached through AttachCapabilitiesEvent, by key. */
    val capabilities = LinkedHashMap<ResourceLocation, ICapabilityProvider>()
    private var capabilitiesValid = true

    fun level() = server!!.level

    /** As when the entity is removed, a dead player among them: getCapability gives empty. */
    fun invalidateCaps() {
        capabilitiesValid = false
    }

    fun reviveCaps() {
        capabilitiesValid = true
    }

    override fun <T> getCapability(cap: Capability<T & Any>, direction: Direction?): LazyOptional<T & Any> =
        if (!cap.registered || !capabilitiesValid) LazyOptional.empty()
        else capabilities.values.map { it.getCapability(cap, direction) }.firstOrNull { it.isPresent } ?: LazyOptional.empty()
}
