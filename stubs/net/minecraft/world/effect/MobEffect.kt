// Stand-in for Minecraft 1.20.1's mob effects (not the real host).
package net.minecraft.world.effect

class MobEffect

object MobEffects {
    val DIG_SLOWDOWN = MobEffect()
}

/** An effect for duration ticks at a zero-based amplifier; the three flags only show it. */
class MobEffectInstance(
    val effect: MobEffect, var duration: Int, private val amplifier: Int,
    ambient: Boolean, visible: Boolean, showIcon: Boolean
) {
    fun getAmplifier() = amplifier
}
