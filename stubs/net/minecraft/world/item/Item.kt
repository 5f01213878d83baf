// Stand-in for Minecraft 1.20.1's items (not the real host).
package net.minecraft.world.item

class Item

class ItemStack(private val item: Item) {
    fun `is`(item: Item) = this.item === item
}
