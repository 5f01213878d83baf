// Stand-in for Minecraft 1.20.1's player (not the real host): attributes, effects, permissions.
package net.minecraft.world.entity.player

import java.util.Random
import net.minecraft.network.chat.Component
import net.minecraft.server.MinecraftServer
import net.minecraft.world.effect.MobEffect
import net.minecraft.world.effect.MobEffectInstance
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.ai.attributes.Attribute
import net.minecraft.world.entity.ai.attributes.AttributeInstance
import net.minecraft.world.entity.ai.attributes.Attributes

class Player(server: MinecraftServer, playerName: String, val permissionLevel: Int) : Entity(server) {
    val name = Component.literal(playerName)
    private val random = Random(playerName.hashCode().toLong())
    private val attributes = with(Attributes) {
        listOf(MAX_HEALTH, ARMOR, KNOCKBACK_RESISTANCE, ATTACK_DAMAGE, ATTACK_KNOCKBACK, ATTACK_SPEED)
    }.associateWith { AttributeInstance(it) }
    val effects = HashMap<MobEffect, MobEffectInstance>()
    val maxHealth get() = getAttribute(Attributes.MAX_HEALTH)!!.value.toFloat()

    fun getRandom() = random

    fun getAttribute(attribute: Attribute) = attributes[attribute]

    fun addEffect(effect: MobEffectInstance) {
        effects[effect.effect] = effect
    }

    fun hasEffect(effect: MobEffect) = effect in effects

    fun getEffect(effect: MobEffect) = effects[effect]

    fun hasPermissions(level: Int) = permissionLevel >= level

    /**
     * Prints to standard output, prefixed with the player's name; Minecraft sends the message to
     * that player's client instead, and the tests read it from standard output.
     */
    fun sendSystemMessage(message: Component) = println("[to ${name.string}] ${message.string}")
}
