// Stand-in for Forge 1.20.1's config types (not the real host).
package net.minecraftforge.fml.config

class ModConfig {
    enum class Type { COMMON }
}
