/*
 * Exposes one PlayerSoulExhaustion per provider instance as a Forge capability and stores it
 * through NBT. The instance is created lazily by the private getter, which the LazyOptional,
 * serializeNBT and deserializeNBT all go through, so all three act on the same object.
 */
package lanmezo.util

import net.minecraft.core.Direction
import net.minecraft.nbt.CompoundTag
import net.minecraftforge.common.capabilities.Capability
import net.minecraftforge.common.capabilities.CapabilityManager
import net.minecraftforge.common.capabilities.CapabilityToken
import net.minecraftforge.common.capabilities.ICapabilityProvider
import net.minecraftforge.common.util.INBTSerializable
import net.minecraftforge.common.util.LazyOptional

/**
 * One instance per player, so each holder of this provider has its own exhaustion instance and
 * LazyOptional.
 */
class PlayerSoulExhaustionProvider : ICapabilityProvider, INBTSerializable<CompoundTag?> {
    companion object {
        /**
         * Capability handle found from the token's type; getCapability compares each request
         * against it.
         */
        val PLAYER_SOUL_EXHAUSTION = CapabilityManager.get(object : CapabilityToken<PlayerSoulExhaustion>() {})
    }
    private var soulExhaustion: PlayerSoulExhaustion? = null
    /**
     * The supplier calls the lazy getter only when the optional is first resolved, so the instance
     * may be created then.
     */
    private val optional = LazyOptional.of { playerSoulExhaustion }
    private val playerSoulExhaustion: PlayerSoulExhaustion
        private get() {
            if (soulExhaustion == null) {
                soulExhaustion = PlayerSoulExhaustion(0)
            }
            return soulExhaustion as PlayerSoulExhaustion
        }

    override fun <T> getCapability(cap: Capability<T & Any>, direction: Direction?): LazyOptional<T & Any> {
        return if (cap == PLAYER_SOUL_EXHAUSTION) {
            // The same optional answers every matching request; any other capability gets an empty
            // one.
            optional.cast()
        } else LazyOptional.empty()
    }

    override fun serializeNBT(): CompoundTag {
        val nbt = CompoundTag()
        playerSoulExhaustion.saveNBTData(nbt)
        return nbt
    }

    override fun deserializeNBT(nbt: CompoundTag?) {
        // Expects a non-null tag; a null makes !! throw NullPointerException.
        playerSoulExhaustion.loadNBTData(nbt!!)
    }
}
