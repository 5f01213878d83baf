/*
 * Declares the mod's entry object, whose initializer registers the common config spec with Forge's
 * mod loading context.
 */
package lanmezo

import net.minecraftforge.fml.ModLoadingContext
import net.minecraftforge.fml.common.Mod
import net.minecraftforge.fml.config.ModConfig

@Mod(ShatteredLegacy.ID)
object ShatteredLegacy {

  /**
   * Also the config file prefix, giving "lanmezo-common.toml".
   */
  const val ID = "lanmezo"

  init {
    // Register config
    ModLoadingContext.get()
      .registerConfig(
        ModConfig.Type.COMMON, ShatteredLegacyConfig.commonSpec, "$ID-common.toml"
      )
  }
}
