package lanmezo

import com.mojang.brigadier.CommandSyntaxException
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Files
import java.nio.file.Path
import java.util.UUID
import lanmezo.util.PlayerSoulExhaustionProvider.Companion.PLAYER_SOUL_EXHAUSTION
import net.minecraft.server.MinecraftServer
import net.minecraft.world.effect.MobEffects
import net.minecraft.world.entity.ai.attributes.Attribute
import net.minecraft.world.entity.ai.attributes.AttributeModifier
import net.minecraft.world.entity.ai.attributes.Attributes
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir

class SoulExhaustionTest {
    /**
     * JUnit gives each test a fresh folder, so files never carry over between tests, only between
     * the servers of one test.
     */
    @TempDir
    lateinit var dir: Path

    /** Starts a server in dir with these lines as its config file, or with no file when none are given. */
    private fun start(vararg config: String): MinecraftServer {
        val file = dir.resolve("config/lanmezo-common.toml")
        // Deleting first means a call with no lines lets the spec write a file of defaults, even
        // after an earlier start in the same test wrote other values.
        Files.deleteIfExists(file)
        if (config.isNotEmpty()) {
            Files.createDirectories(file.parent)
            Files.writeString(file, config.joinToString("\n"))
        }
        return MinecraftServer(dir).apply { start() }
    }

    private fun MinecraftServer.exhaustion(name: String): Int {
        var value: Int? = null
        // ifPresent fills value only when the capability is present; otherwise value stays null
        // and the !! fails the test with a NullPointerException.
        player(name).getCapability(PLAYER_SOUL_EXHAUSTION).ifPresent { value = it.exhaustion }
        return value!!
    }

    private fun MinecraftServer.stat(name: String, attribute: Attribute) =
        player(name).getAttribute(attribute)!!.value

    private fun output(block: () -> Unit): String {
        val console = System.out
        val buffer = ByteArrayOutputStream()
        // Autoflush sends each println to the buffer at once, and the finally restores the console
        // even when block throws, so later output still shows.
        System.setOut(PrintStream(buffer, true))
        try {
            block()
        } finally {
            System.setOut(console)
        }
        return buffer.toString()
    }

    @Test
    fun configFileValuesAreUsedAndAMissingFileGetsTheDefaults() {
        // 50 exhaustion over a health weight of 10 takes 5 from the base max health of 20, giving
        // 15.
        val server = start("exhaustion_per_death = 50", "health_weight = 10")
        server.join("Steve")
        server.kill("Steve")
        assertEquals(50, server.exhaustion("Steve"))
        assertEquals(15f, server.player("Steve").maxHealth)

        // The first server was never stopped, so no player data was saved; Steve starts from 0
        // here, and one death gives exactly the default 200.
        val defaults = start()
        assertTrue(Files.readString(dir.resolve("config/lanmezo-common.toml")).contains("exhaustion_per_death = 200"))
        defaults.join("Steve")
        defaults.kill("Steve")
        assertEquals(200, defaults.exhaustion("Steve"))
    }

    @Test
    fun eachJoinedPlayerHasTheirOwnExhaustion() {
        val server = start()
        server.join("Steve")
        server.join("Alex")
        server.execute("soulexhaustion set Steve 400")
        assertEquals(400, server.exhaustion("Steve"))
        // Alex was never set, so he is expected to start at 0, untouched by Steve's value.
        assertEquals(0, server.exhaustion("Alex"))
    }

    @Test
    fun deathCarriesTheValueOverAndAddsThePenalty() {
        val server = start()
        server.join("Steve")
        server.execute("soulexhaustion set Steve 400")
        server.kill("Steve")
        // 400 plus the 200 per death makes 600, and max health 14 is 6 below the base 20.
        assertEquals(600, server.exhaustion("Steve"))
        assertEquals(14f, server.player("Steve").maxHealth)
    }

    @Test
    fun listedFoodLowersExhaustionNotBelowZero() {
        val server = start("recovery_foods = [[\"minecraft:golden_aple\", 10], [\"minecraft:golden_apple\", 150]]")
        server.join("Steve")
        server.execute("soulexhaustion set Steve 400")
        server.eat("Steve", "minecraft:golden_apple")
        assertEquals(250, server.exhaustion("Steve"))
        server.eat("Steve", "minecraft:bread")
        assertEquals(250, server.exhaustion("Steve"))
        server.eat("Steve", "minecraft:golden_apple")
        server.eat("Steve", "minecraft:golden_apple")
        assertEquals(0, server.exhaustion("Steve"))
    }

    @Test
    fun tickDecaysAddsEffectRiskRecoversAndAppliesMiningFatigue() {
        val decaying = start("exhaustion_decay_chance = 1000")
        decaying.join("Steve")
        decaying.execute("soulexhaustion set Steve 10")
        // With the decay chance at 1000, each of the three ticks takes off one point: 10 to 7.
        repeat(3) { decaying.tick() }
        assertEquals(7, decaying.exhaustion("Steve"))

        val server = start(
            "exhaustion_decay_chance = 0", "mining_weight = 100",
            "exhaustion_effects = [[\"minecraft:witherr\", 1, 1000], [\"minecraft:wither\", 3, 1000], [\"minecraft:poison\", 5, 0]]"
        )
        for (name in listOf("Steve", "Alex", "Sam")) {
            server.join(name)
            // Wither lasts 10 seconds, which is 200 ticks, longer than the 101 ticks run below, so
            // every player keeps it for the whole test.
            server.effect(name, "minecraft:wither", 1, 10)
        }
        server.effect("Steve", "minecraft:poison", 0, 10)
        server.execute("soulexhaustion set Steve 250")
        server.execute("soulexhaustion set Alex 1400") // max health 6, the minimum: nothing is added
        server.execute("soulexhaustion set Sam 1500") // max health 5, below it: a point back each tick
        server.tick()
        assertEquals(256, server.exhaustion("Steve"))
        assertEquals(1400, server.exhaustion("Alex"))
        assertEquals(1499, server.exhaustion("Sam"))
        repeat(100) { server.tick() } // outlasts the fatigue that the set gave, so the ticks renew it
        // 1400 over the mining weight of 100 is 14 levels, which is amplifier 13 because
        // amplifiers count from zero.
        assertEquals(13, server.player("Alex").getEffect(MobEffects.DIG_SLOWDOWN)!!.getAmplifier())
    }

    @Test
    fun eachStatIsLoweredByValueOverWeightUnlessItsAffectIsFalse() {
        fun equip(server: MinecraftServer) = server.join("Steve").apply {
            // what worn armor would give, so that the lowered stats stay above 0
            for ((attribute, amount) in listOf(Attributes.ARMOR to 10.0, Attributes.KNOCKBACK_RESISTANCE to 1.0,
                    Attributes.ATTACK_KNOCKBACK to 2.0)) {
                getAttribute(attribute)!!.addPermanentModifier(AttributeModifier(UUID.randomUUID(), "gear", amount,
                    AttributeModifier.Operation.ADDITION))
            }
            server.execute("soulexhaustion set Steve 400")
        }
        val server = start("mining_weight = 200")
        equip(server)
        val expected = listOf(16.0, 9.0, 0.2, 0.2, 1.0, 3.6)
        val attributes = with(Attributes) {
            listOf(MAX_HEALTH, ARMOR, KNOCKBACK_RESISTANCE, ATTACK_DAMAGE, ATTACK_KNOCKBACK, ATTACK_SPEED)
        }
        // Rounding to two decimals keeps double arithmetic such as 1.0 - 0.8 from failing an exact
        // comparison with 0.2.
        assertEquals(expected, attributes.map { Math.round(server.stat("Steve", it) * 100) / 100.0 })
        // Mining weight 200 turns 400 into 2 levels, which is amplifier 1.
        assertEquals(1, server.player("Steve").getEffect(MobEffects.DIG_SLOWDOWN)!!.getAmplifier())

        // Builds seven lines, health_affect = false through mining_affect = false, so every stat
        // should keep its default plus gear and no fatigue should be given.
        val unaffected = start(*listOf("health", "armor", "knockback_resistance", "damage", "attack_knockback",
            "attackspeed", "mining").map { "${it}_affect = false" }.toTypedArray())
        equip(unaffected)
        assertEquals(listOf(20.0, 10.0, 1.0, 1.0, 2.0, 4.0), attributes.map { unaffected.stat("Steve", it) })
        assertNull(unaffected.player("Steve").getEffect(MobEffects.DIG_SLOWDOWN))
    }

    @Test
    fun getAnswersTheConsoleAndPlayersOfLevelOneOrMore() {
        val server = start()
        server.join("Steve")
        // Op joins at permission level 1, while Steve and Guest get the default 0.
        server.join("Op", 1)
        server.join("Guest")
        server.execute("soulexhaustion set Steve 400")
        assertEquals("Soul exhaustion of Steve is 400", output { server.execute("soulexhaustion get Steve") }.trim())
        assertEquals("[to Op] Soul exhaustion of Steve is 400",
            output { server.execute("soulexhaustion get Steve", server.player("Op")) }.trim())
        // No trim here, because a guest's get is expected to print nothing at all and to throw
        // nothing.
        assertEquals("", output { server.execute("soulexhaustion get Steve", server.player("Guest")) })
    }

    @Test
    fun setAppliesThePenaltiesAndRefusesNegativeAmountsAndGuests() {
        val server = start()
        server.join("Steve")
        server.join("Op", 1)
        server.join("Guest")
        server.execute("soulexhaustion set Steve 300", server.player("Op"))
        assertEquals(300, server.exhaustion("Steve"))
        assertEquals(17f, server.player("Steve").maxHealth)
        // The negative amount fails while the integer argument is parsed, before the command's
        // code runs.
        assertThrows<CommandSyntaxException> { server.execute("soulexhaustion set Steve -5") }
        // A level 0 player's set is refused without an exception, so Steve's value stays at 300.
        server.execute("soulexhaustion set Steve 500", server.player("Guest"))
        assertEquals(300, server.exhaustion("Steve"))
    }

    @Test
    fun exhaustionIsSavedAtStopAndLoadedAtJoin() {
        val server = start()
        server.join("Steve")
        server.join("Alex")
        server.execute("soulexhaustion set Steve 400")
        server.kill("Alex")
        // stop writes playerdata/<name>.toml for each player; join on the restarted server reads
        // it back from the same folder, giving Alex his one death's 200.
        server.stop()

        val restarted = start()
        restarted.join("Steve")
        restarted.join("Alex")
        assertEquals(400, restarted.exhaustion("Steve"))
        assertEquals(200, restarted.exhaustion("Alex"))
    }
}
