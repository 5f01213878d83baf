// Stand-in for Forge 1.20.1's item use events (not the real host).
package net.minecraftforge.event.entity.living

import net.minecraft.world.entity.Entity
import net.minecraft.world.item.ItemStack

class LivingEntityUseItemEvent {
    class Finish(val entity: Entity, val item: ItemStack)
}
