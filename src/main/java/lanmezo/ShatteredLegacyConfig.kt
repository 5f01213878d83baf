/*
 * Defines this mod's Forge config entries and builds them into one ForgeConfigSpec, but only when
 * commonSpec is first read. Every lateinit field is assigned inside that lazy block, so reading
 * any of them before commonSpec has been accessed throws UninitializedPropertyAccessException. The
 * builder never calls push or pop, so all keys sit at the top level of the config.
 */
package lanmezo

import net.minecraftforge.common.ForgeConfigSpec

object ShatteredLegacyConfig {
    /**
     * The lazy block is the only code that uses this builder, and lazy runs it once, so no key
     * gets defined twice on the same builder.
     */
    private val builder = ForgeConfigSpec.Builder()

    lateinit var minimumHealth: ForgeConfigSpec.ConfigValue<Int>
    lateinit var exhaustionPerDeath: ForgeConfigSpec.ConfigValue<Int>
    /**
     * Each inner list is untyped and the validator accepts anything, so whatever reads these lists
     * must check each entry's element types and count itself.
     */
    lateinit var exhaustionEffects: ForgeConfigSpec.ConfigValue<List<List<Any>>>
    lateinit var recoveryFoods: ForgeConfigSpec.ConfigValue<List<List<Any>>>

    lateinit var healthWeight: ForgeConfigSpec.ConfigValue<Int>
    lateinit var armorWeight: ForgeConfigSpec.ConfigValue<Int>
    lateinit var knockbackProtWeight: ForgeConfigSpec.ConfigValue<Int>
    lateinit var damageWeight: ForgeConfigSpec.ConfigValue<Int>
    lateinit var attackKnockbackWeight: ForgeConfigSpec.ConfigValue<Int>
    lateinit var attackspeedWeight: ForgeConfigSpec.ConfigValue<Int>
    lateinit var miningWeight: ForgeConfigSpec.ConfigValue<Int>

    /**
     * Per the entry's own comment the value is read as a chance out of 1000 each tick, so the
     * default of 10 gives 10/1000, a 1% chance per tick.
     */
    lateinit var exhaustionDecayChance: ForgeConfigSpec.ConfigValue<Int>

    lateinit var healthAffect: ForgeConfigSpec.BooleanValue
    lateinit var armorAffect: ForgeConfigSpec.BooleanValue
    lateinit var knockbackProtAffect: ForgeConfigSpec.BooleanValue
    lateinit var damageAffect: ForgeConfigSpec.BooleanValue
    lateinit var attackKnockbackAffect: ForgeConfigSpec.BooleanValue
    lateinit var attackspeedAffect: ForgeConfigSpec.BooleanValue
    lateinit var miningAffect: ForgeConfigSpec.BooleanValue


    // Defining the values and building the spec happens on first access
    val commonSpec: ForgeConfigSpec by lazy {
        minimumHealth = builder.comment("The minimum amount of health a player should keep in HP (not hearts).")
            .define("minimum_health", 6)

        exhaustionPerDeath = builder.comment("The amount of soul exhaustion added per Death if using the default weights 200 = 1 Heart of health reduced.")
            .define("exhaustion_per_death", 200)

        exhaustionDecayChance = builder.comment("The chance per tick for the exhaustion to decay by one. (chance=config/1000)")
            .define("exhaustion_decay_chance", 10)

        exhaustionEffects = builder
            .comment("effects that should add soul exhaustion example per tick: [[\"minecraft:wither\", 2, 1]]")
            .comment("[[\"minecraft:wither\", 2, 1]] meaning, wither is the affect, and every tick there is 1 in 1000 chance to add 2 soul exhaustion * potion amplifier")
            .defineList("exhaustion_effects", emptyList<List<Any>>()) { true }

        recoveryFoods = builder
            .comment("Food items that should recover a certain amount of soul exhaustion with their amounts example: [[\"minecraft:enchanted_golden_apple\", 200]]")
            .defineList("recovery_foods", emptyList<List<Any>>()) { true }

        // This comment holds for all seven weight and affect pairs below; each affect flag turns
        // off its stat no matter what its weight is.
        healthWeight = builder
            .comment("How much the soul exhaustion affects max health, the other weights behave the same way. If something should not be affected at all set the corresponding 'affect' key to false.")
            .define("health_weight", 100)

        healthAffect = builder
            .define("health_affect", true)

        armorWeight = builder.define("armor_weight", 400)

        armorAffect =  builder.define("armor_affect", true)

        knockbackProtWeight =  builder.define("knockback_resistance_weight", 500)

        knockbackProtAffect =  builder.define("knockback_resistance_affect", true)

        damageWeight =  builder.define("attack_damage_weight", 500)

        damageAffect =  builder.define("damage_affect", true)

        attackKnockbackWeight =  builder.define("attack_knockback_weight", 400)

        attackKnockbackAffect =  builder.define("attack_knockback_affect", true)

        attackspeedWeight =  builder.define("attackspeed_weight", 1000)

        attackspeedAffect =  builder.define("attackspeed_affect", true)

        miningWeight =  builder.define("mining_weight", 500)

        miningAffect =  builder.define("mining_affect", true)


        // This must stay the last step, because any key defined after build() is not part of the
        // returned spec.
        builder.build()
    }
}
