// Stand-in for Minecraft 1.20.1's NBT compound (not the real host): named ints.
package net.minecraft.nbt

class CompoundTag {
    val ints = LinkedHashMap<String, Int>()

    fun putInt(key: String, value: Int) {
        ints[key] = value
    }

    fun getInt(key: String) = ints[key] ?: 0
}
