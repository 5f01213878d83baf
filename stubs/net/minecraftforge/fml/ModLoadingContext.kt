// Stand-in for Forge 1.20.1's mod loading context (not the real host).
package net.minecraftforge.fml

import net.minecraftforge.common.ForgeConfigSpec
import net.minecraftforge.fml.config.ModConfig

class ModLoadingContext {
    /** The registered configs' specs by file name. */
    val configs = LinkedHashMap<String, ForgeConfigSpec>()

    /**
     * The type is ignored here; Forge keeps it with the config.
     */
    fun registerConfig(type: ModConfig.Type, spec: ForgeConfigSpec, fileName: String) {
        configs[fileName] = spec
    }

    companion object {
        private val context = ModLoadingContext()

        fun get() = context
    }
}

enum class LogicalSide { SERVER }
