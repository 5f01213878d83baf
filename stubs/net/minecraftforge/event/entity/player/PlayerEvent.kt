// Stand-in for Forge 1.20.1's player events (not the real host).
package net.minecraftforge.event.entity.player

import net.minecraft.world.entity.player.Player

open class PlayerEvent(val entity: Player) {
    class Clone(entity: Player, val original: Player, val isWasDeath: Boolean) : PlayerEvent(entity)

    class PlayerRespawnEvent(entity: Player) : PlayerEvent(entity)
}
