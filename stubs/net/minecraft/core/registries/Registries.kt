// Stand-in for Minecraft 1.20.1's registry keys (not the real host).
package net.minecraft.core.registries

import net.minecraft.core.Registry
import net.minecraft.resources.ResourceKey
import net.minecraft.world.effect.MobEffect
import net.minecraft.world.item.Item

object Registries {
    val ITEM = ResourceKey<Registry<Item>>()
    val MOB_EFFECT = ResourceKey<Registry<MobEffect>>()
}
