// Stand-in for Minecraft 1.20.1's attributes (not the real host): a default, a range, modifiers.
package net.minecraft.world.entity.ai.attributes

import java.util.UUID

class Attribute(val default: Double, val min: Double, val max: Double)

object Attributes {
    val MAX_HEALTH = Attribute(20.0, 1.0, 1024.0)
    val ARMOR = Attribute(0.0, 0.0, 30.0)
    val KNOCKBACK_RESISTANCE = Attribute(0.0, 0.0, 1.0)
    val ATTACK_DAMAGE = Attribute(1.0, 0.0, 2048.0)
    val ATTACK_KNOCKBACK = Attribute(0.0, 0.0, 5.0)
    val ATTACK_SPEED = Attribute(4.0, 0.0, 1024.0)
}

class AttributeModifier(val id: UUID, name: String, val amount: Double, operation: Operation) {
    enum class Operation { ADDITION }
}

/** Base plus the modifiers, one per UUID, clamped to the attribute's range. */
class AttributeInstance(private val attribute: Attribute) {
    private val modifiers = HashMap<UUID, AttributeModifier>()
    val value get() = (attribute.default + modifiers.values.sumOf { it.amount }).coerceIn(attribute.min, attribute.max)

    fun removeModifier(id: UUID) {
        modifiers.remove(id)
    }

    fun addPermanentModifier(modifier: AttributeModifier) {
        // Replaces a modifier with the same UUID; Minecraft's throws instead.
        modifiers[modifier.id] = modifier
    }
}
