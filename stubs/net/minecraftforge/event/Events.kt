// Stand-in for Forge 1.20.1's events (not the real host).
package net.minecraftforge.event

import com.mojang.brigadier.CommandDispatcher
import net.minecraft.commands.CommandSourceStack
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.entity.player.Player
import net.minecraftforge.common.capabilities.ICapabilityProvider
import net.minecraftforge.fml.LogicalSide

/** Collects the providers that listeners attach to a new object. */
class AttachCapabilitiesEvent<T>(val `object`: T) {
    val capabilities = LinkedHashMap<ResourceLocation, ICapabilityProvider>()

    fun addCapability(key: ResourceLocation, provider: ICapabilityProvider) {
        // Replaces a duplicate key, where Forge throws.
        capabilities[key] = provider
    }
}

class RegisterCommandsEvent(val dispatcher: CommandDispatcher<CommandSourceStack>)

class TickEvent {
    class PlayerTickEvent(val side: LogicalSide, val player: Player)
}
