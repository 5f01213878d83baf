// Stand-in for Minecraft 1.20.1's player argument (not the real host): a player's name.
package net.minecraft.commands.arguments

import com.mojang.brigadier.CommandSyntaxException
import com.mojang.brigadier.arguments.ArgumentType
import com.mojang.brigadier.context.CommandContext
import net.minecraft.commands.CommandSourceStack

object EntityArgument {
    fun player() = ArgumentType { name -> name }

    fun getPlayer(context: CommandContext<CommandSourceStack>, name: String) =
        context.source.server.players[context.getArgument(name)] ?: throw CommandSyntaxException("No player was found")
}
