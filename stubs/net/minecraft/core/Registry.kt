// Stand-in for Minecraft 1.20.1's registries (not the real host): ids mapped to entries.
package net.minecraft.core

import net.minecraft.resources.ResourceKey
import net.minecraft.resources.ResourceLocation

class Registry<T>(private val entries: Map<ResourceLocation, T>) {
    fun get(id: ResourceLocation?) = entries[id]
}

class RegistryAccess(private val registries: Map<ResourceKey<*>, Registry<*>>) {
    @Suppress("UNCHECKED_CAST")
    fun <T> registryOrThrow(key: ResourceKey<Registry<T>>) = registries.getValue(key) as Registry<T>
}

class Direction
