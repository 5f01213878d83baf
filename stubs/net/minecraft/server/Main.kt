// The start of the stand-in dedicated server (not the real host): it runs the server in a folder
// (run/ unless the first argument names another) and takes console lines until `stop`.
package net.minecraft.server

import java.nio.file.Path
import java.util.Locale
import net.minecraft.world.effect.MobEffects
import net.minecraft.world.entity.ai.attributes.Attribute
import net.minecraft.world.entity.ai.attributes.Attributes

fun main(args: Array<String>) {
    val server = MinecraftServer(Path.of(args.firstOrNull() ?: "run"))
    server.start()
    println("Server started in ${args.firstOrNull() ?: "run"}; join, tick, eat, effect, kill, status, as, a command, or stop")
    while (true) {
        val line = readlnOrNull()?.trim() ?: break
        if (line == "stop") break
        if (line.isEmpty()) continue
        try {
            println(console(server, line))
        } catch (e: IndexOutOfBoundsException) {
            println("Error: missing argument in '$line'")
        } catch (e: Exception) {
            println("Error: ${e.message ?: e}")
        }
    }
    server.stop()
    println("Server stopped; player data saved")
}

private fun console(server: MinecraftServer, line: String): String {
    val words = line.split(Regex("\\s+"))
    return when (words[0]) {
        "join" -> server.join(words[1], words.getOrNull(2)?.toInt() ?: 0).let { "${words[1]} joined" }
        "tick" -> (words.getOrNull(1)?.toInt() ?: 1).also { repeat(it) { server.tick() } }.let { "ticked $it" }
        "eat" -> server.eat(words[1], words[2]).let { "${words[1]} ate ${words[2]}" }
        "effect" -> server.effect(words[1], words[2], words[3].toInt(), words.getOrNull(4)?.toInt() ?: 30)
            .let { "${words[1]} got ${words[2]}" }
        "kill" -> server.kill(words[1]).let { "${words[1]} died and respawned" }
        "status" -> status(server, words[1])
        "as" -> server.execute(line.split(Regex("\\s+"), 3)[2], server.player(words[1])).let { "done" }
        else -> server.execute(line).let { "done" }
    }
}

private fun status(server: MinecraftServer, name: String): String {
    val player = server.player(name)
    fun stat(label: String, attribute: Attribute) =
        "$label %.2f".format(Locale.ROOT, player.getAttribute(attribute)!!.value)
    val fatigue = player.getEffect(MobEffects.DIG_SLOWDOWN)?.let { it.getAmplifier() + 1 } ?: 0
    return with(Attributes) {
        listOf(stat("max health", MAX_HEALTH), stat("armor", ARMOR), stat("knockback resistance", KNOCKBACK_RESISTANCE),
            stat("attack damage", ATTACK_DAMAGE), stat("attack knockback", ATTACK_KNOCKBACK),
            stat("attack speed", ATTACK_SPEED), "mining fatigue $fatigue")
    }.joinToString(", ", "$name: ")
}
