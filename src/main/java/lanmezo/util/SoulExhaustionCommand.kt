/*
 * Registers a Brigadier command, soulexhaustion, whose set and get subcommands write or read a
 * target player's soul exhaustion through the PLAYER_SOUL_EXHAUSTION capability. Both handlers
 * branch on the command source. Player senders must have permission level 1 and get a chat reply.
 * Other sources skip that check and print the result to standard output.
 */
package lanmezo.util

import com.mojang.brigadier.CommandDispatcher
import com.mojang.brigadier.arguments.IntegerArgumentType
import com.mojang.brigadier.context.CommandContext
import net.minecraft.commands.CommandSourceStack
import net.minecraft.commands.Commands
import net.minecraft.commands.arguments.EntityArgument
import net.minecraft.network.chat.Component
import net.minecraft.world.entity.player.Player

object SoulExhaustionCommand {
    /**
     * Call this with the dispatcher that should carry the command. IntegerArgumentType.integer(0)
     * makes Brigadier reject negative amounts, so set only ever sees values of 0 or more.
     */
    fun register(dispatcher: CommandDispatcher<CommandSourceStack>){
        dispatcher.register(
            Commands.literal("soulexhaustion")
            .then(Commands.literal("set")
                .then(Commands.argument("player",EntityArgument.player())
                    .then(Commands.argument("amount", IntegerArgumentType.integer(0))
                        .executes { command -> setExhaustion(command) })))
            .then(Commands.literal("get")
                .then(Commands.argument("player",EntityArgument.player())
                    .executes { command -> getExhaustion(command) })))
    }

    private fun getExhaustion(command: CommandContext<CommandSourceStack>): Int {
        if(command.source.isPlayer) {
            val sender = command.source.player as Player
            // A player sender below permission level 1 gets no reply and nothing changes, yet the
            // handler still returns 1.
            if (sender.hasPermissions(1)) {
                // ifPresent runs the reply only when the target player carries the capability.
                // Otherwise the command silently does nothing.
                EntityArgument.getPlayer(command, "player").getCapability(PlayerSoulExhaustionProvider.PLAYER_SOUL_EXHAUSTION).ifPresent { exhaustion ->
                    sender.sendSystemMessage(Component.literal("Soul exhaustion of ${EntityArgument.getPlayer(command, "player").name.string} is ${exhaustion.exhaustion}"))
                }
            }
        }else{
            EntityArgument.getPlayer(command, "player").getCapability(PlayerSoulExhaustionProvider.PLAYER_SOUL_EXHAUSTION).ifPresent { exhaustion ->
                println("Soul exhaustion of ${EntityArgument.getPlayer(command, "player").name.string} is ${exhaustion.exhaustion}")}
        }
        return 1
    }

    private fun setExhaustion(command: CommandContext<CommandSourceStack>): Int {
        if(command.source.isPlayer) {
            val sender = command.source.player as Player
            if (sender.hasPermissions(1)) {
                EntityArgument.getPlayer(command, "player").getCapability(PlayerSoulExhaustionProvider.PLAYER_SOUL_EXHAUSTION).ifPresent { exhaustion ->
                    val amount = IntegerArgumentType.getInteger(command, "amount")
                    val player = EntityArgument.getPlayer(command, "player")
                    // The target player is passed along with the amount. The reply reads
                    // exhaustion.exhaustion after the call, so it reports the value read back
                    // rather than the requested amount.
                    exhaustion.setExhaustion(amount,player)
                    sender.sendSystemMessage(Component.literal("Set soul exhaustion of ${EntityArgument.getPlayer(command, "player").name.string} to ${exhaustion.exhaustion}"))
                }
            }
        }else{
            // Same update as the player branch, without a permission check, for non-player sources
            // such as the server console.
            EntityArgument.getPlayer(command, "player").getCapability(PlayerSoulExhaustionProvider.PLAYER_SOUL_EXHAUSTION).ifPresent { exhaustion ->
                val amount = IntegerArgumentType.getInteger(command, "amount")
                val player  = EntityArgument.getPlayer(command,"player")
                exhaustion.setExhaustion(amount, player)
                println("Set soul exhaustion of ${EntityArgument.getPlayer(command, "player").name.string} to ${exhaustion.exhaustion}")}
        }

        return 1

    }
}
