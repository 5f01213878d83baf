// Stand-in for Minecraft 1.20.1's commands (not the real host): node builders and command sources.
package net.minecraft.commands

import com.mojang.brigadier.ArgumentBuilder
import com.mojang.brigadier.arguments.ArgumentType
import net.minecraft.server.MinecraftServer
import net.minecraft.world.entity.player.Player

/** Who runs a command: the console when player is null, else that player. */
class CommandSourceStack(val server: MinecraftServer, val player: Player?) {
    val isPlayer get() = player != null
}

object Commands {
    fun literal(name: String) = ArgumentBuilder<CommandSourceStack>(name, null)

    fun <T> argument(name: String, type: ArgumentType<T>) = ArgumentBuilder<CommandSourceStack>(name, type)
}
