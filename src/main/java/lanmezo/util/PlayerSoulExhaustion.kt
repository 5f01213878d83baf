/*
 * Keeps one integer soul exhaustion count and turns it into player penalties: each enabled stat
 * loses the count divided by its configured weight, and mining fatigue grows with it. The add, set
 * and subtract methods change the count and then call updatePlayerAttributes, which checks each
 * config toggle and reapplies the matching penalty. Each attribute penalty is one permanent
 * additive modifier under its own fixed UUID, removed and re-added so it is replaced rather than
 * stacked. The count is kept in NBT under one key, and copyFrom and loadNBTData change only the
 * count, not the player's modifiers.
 */
package lanmezo.util

import java.util.UUID

import net.minecraft.nbt.CompoundTag
import net.minecraft.world.effect.MobEffectInstance
import net.minecraft.world.effect.MobEffects
import net.minecraft.world.entity.ai.attributes.AttributeModifier
import net.minecraft.world.entity.ai.attributes.Attributes
import net.minecraft.world.entity.player.Player

import lanmezo.ShatteredLegacyConfig

class PlayerSoulExhaustion(private var soul_exhaustion: Int) {
    /**
     * NBT key shared by saveNBTData and loadNBTData, so renaming it makes counts saved earlier
     * read back as 0.
     */
    private val exhaustionAddress = "lanmezo.soul_exhaustion"
    /**
     * Fixed UUIDs mark this class's modifier on each attribute; removeModifier finds the old
     * modifier only through them, so changing one leaves the old modifier on existing players.
     */
    private val HEALTH_UUID = UUID.fromString("3c4a161e-656a-4a04-b5d3-97ff7486e631")
    private val ARMOR_UUID = UUID.fromString("bc38fc99-8a4b-492d-b73f-12d1a9e2afa9")
    private val KNOCKBACKPROT_UUID = UUID.fromString("daadebe0-8186-44ea-bc46-bcba7cb62088")
    private val ATTACK_UUID = UUID.fromString("04417cd6-4f34-44d7-8805-f7b30559ba02")
    private val KNOCKBACK_UUID = UUID.fromString("2ab4f167-2fc0-43d2-a05d-f36135c3b4f1")
    private val ATTACKSPEED_UUID = UUID.fromString("b6f91ac4-2bd0-4701-a6ec-caa23226d143")


    /**
     * Read-only view of the count; changes go through the methods below so that the attributes are
     * refreshed.
     */
    val exhaustion: Int
        get() = soul_exhaustion

    // Difficulty Mining Fatigue
    fun applyDigSpeed(player: Player) {
        // Integer division: exhaustion 10 with weight 4 gives level 2, applied as amplifier 1
        // (Mining Fatigue II); a count below one full weight gives level 0 and no effect.
        val fatigueLevel = soul_exhaustion /ShatteredLegacyConfig.miningWeight.get();
        if (fatigueLevel > 0) {
            // The effect lasts 60 ticks and is hidden (not ambient, no particles, no icon), so it
            // lapses unless applyDigSpeed runs again; updatePlayerAttributes calls it only when
            // the count changes.
            player.addEffect(MobEffectInstance(MobEffects.DIG_SLOWDOWN, 60, fatigueLevel - 1, false, false, false))
        }
    }

    // Attack SPeed
    private fun applyAttackSpeed(player: Player) {
        val attackSpeedAttribute = player.getAttribute(Attributes.ATTACK_SPEED);
        if (attackSpeedAttribute != null) {
            // Removing by UUID first keeps a single modifier from this class on the attribute;
            // adding a second with the same UUID would be rejected.
            attackSpeedAttribute.removeModifier(ATTACKSPEED_UUID);
            attackSpeedAttribute.addPermanentModifier(
                AttributeModifier(
                    ATTACKSPEED_UUID,
                    "Soul Exhaustion Attack Speed Reduction",
                    -(soul_exhaustion.toDouble()/ShatteredLegacyConfig.attackspeedWeight.get()),
                    AttributeModifier.Operation.ADDITION
                )
            )
        };
    }

    private fun applyAttackKnockback(player: Player) {
        val knockbackAttribute = player.getAttribute(Attributes.ATTACK_KNOCKBACK);
        if (knockbackAttribute != null) {
            // Same replace-by-UUID step as attack speed, on attack knockback.
            knockbackAttribute.removeModifier(KNOCKBACK_UUID);
            knockbackAttribute.addPermanentModifier(
                AttributeModifier(
                    KNOCKBACK_UUID,
                    "Soul Exhaustion Knockback Reduction",
                    -(soul_exhaustion.toDouble()/ShatteredLegacyConfig.attackKnockbackWeight.get()),
                    AttributeModifier.Operation.ADDITION
                )
            )
        };
    }

    // Attack Damage
    private fun applyDamage(player: Player) {
        val dmgAttribute = player.getAttribute(Attributes.ATTACK_DAMAGE);
        if (dmgAttribute != null) {
            // Replaces the previous damage modifier; e.g. exhaustion 8 with weight 4 takes 2.0 off
            // attack damage.
            dmgAttribute.removeModifier(ATTACK_UUID);
            dmgAttribute.addPermanentModifier(
                AttributeModifier(
                    ATTACK_UUID,
                    "Soul Exhaustion Damage Reduction",
                    -(soul_exhaustion.toDouble()/ShatteredLegacyConfig.damageWeight.get()),
                    AttributeModifier.Operation.ADDITION
                )
            )
        };
    }

    // Reduce Knockback Protection. Can be disabled via config
    private fun applyKnockBackProtection(player: Player) {
        val KBAttribute = player.getAttribute(Attributes.KNOCKBACK_RESISTANCE)
        if (KBAttribute != null) {
            KBAttribute.removeModifier(KNOCKBACKPROT_UUID);
            KBAttribute.addPermanentModifier(
                AttributeModifier(
                    KNOCKBACKPROT_UUID,
                    "Soul Exhaustion Knockback Resistance Reduction",
                    -(soul_exhaustion.toDouble()/ShatteredLegacyConfig.knockbackProtWeight.get()),
                    AttributeModifier.Operation.ADDITION
                )
            )
        };
    }

    // Apply Reduced Player Max Health using a fixed modifier UUID.
    private fun applyHealth(player: Player) {
        val healthAttribute = player.getAttribute(Attributes.MAX_HEALTH)
        if (healthAttribute != null) {
            healthAttribute.removeModifier(HEALTH_UUID);
            healthAttribute.addPermanentModifier(
                AttributeModifier(
                    HEALTH_UUID,
                    "Soul Exhaustion Health Reduction",
                    -(soul_exhaustion.toDouble()/ShatteredLegacyConfig.healthWeight.get()),
                    AttributeModifier.Operation.ADDITION
                )
            )
        };
    }

    // Apply Reduced Player Armor using a fixed modifier UUID.
    private fun applyArmor(player: Player) {
        val armorAttribute = player.getAttribute(Attributes.ARMOR);
        if (armorAttribute != null) {
            armorAttribute.removeModifier(ARMOR_UUID);
            armorAttribute.addPermanentModifier(
                AttributeModifier(
                    ARMOR_UUID,
                    "Soul Exhaustion Armor Reduction",
                    -(soul_exhaustion.toDouble()/ShatteredLegacyConfig.armorWeight.get()),
                    AttributeModifier.Operation.ADDITION
                )
            )
        };
    }

    // Applies each penalty that is enabled in the config.
    private fun updatePlayerAttributes(player: Player) {
        // Each toggle is read on every update; a disabled stat is left untouched here, including
        // any modifier it already carries.
        if (ShatteredLegacyConfig.healthAffect.get() == true) {
            applyHealth(player);
        }
        if (ShatteredLegacyConfig.armorAffect.get() == true) {
            applyArmor(player);
        }
        if (ShatteredLegacyConfig.knockbackProtAffect.get() == true) {
            applyKnockBackProtection(player);
        }
        if (ShatteredLegacyConfig.damageAffect.get() == true) {
            applyDamage(player);
        }
        if (ShatteredLegacyConfig.attackKnockbackAffect.get() == true) {
            applyAttackKnockback(player);
        }
        if (ShatteredLegacyConfig.attackspeedAffect.get() == true) {
            applyAttackSpeed(player);
        }
        // Mining fatigue is refreshed here only on a count change, unlike the attribute modifiers,
        // which stay until replaced.
        if (ShatteredLegacyConfig.miningAffect.get() == true) {
            applyDigSpeed(player);
        }
    }

    /**
     * curMaxHealth comes from the caller; at or below minimumHealth the method returns before
     * changing the count, so exhaustion stops growing once health reaches that floor. The value is
     * added without a bound, while subtractExhaustion clamps at 0.
     */
    fun addExhaustion(value: Int, curMaxHealth: Int, player: Player) {
        // If the player's max health is at or below the configured minimum then stop
        if(curMaxHealth <= ShatteredLegacyConfig.minimumHealth.get()){
            return
        }
        this.soul_exhaustion += value;
        updatePlayerAttributes(player)
    }

    /**
     * Stores the value as given, without clamping, then reapplies every enabled penalty.
     */
    fun setExhaustion(value: Int, player: Player) {
        this.soul_exhaustion = value;
        updatePlayerAttributes(player)
    }

    fun subtractExhaustion(value: Int, player: Player) {
        // Clamped at 0: exhaustion 3 minus 5 gives 0, not -2, which would turn each negative
        // modifier into a bonus.
        this.soul_exhaustion = Math.max(0, this.soul_exhaustion - value)
        updatePlayerAttributes(player)
    }

    /**
     * Copies only the count; no modifier or effect on any player is changed here.
     */
    fun copyFrom(source: PlayerSoulExhaustion) {
        this.soul_exhaustion = source.soul_exhaustion;
    }

    // Save and Load NBT data
    fun saveNBTData(nbt: CompoundTag) {
        nbt.putInt(exhaustionAddress, soul_exhaustion);
    }

    fun loadNBTData(nbt: CompoundTag) {
        // getInt yields 0 when the key is absent, so a tag without it loads as no exhaustion;
        // attributes are not refreshed here.
        soul_exhaustion = nbt.getInt(exhaustionAddress);
    }
}
