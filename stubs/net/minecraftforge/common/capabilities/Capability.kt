// Stand-in for Forge 1.20.1's capability system (not the real host): one Capability per type,
// usable once RegisterCapabilitiesEvent has registered that type.
package net.minecraftforge.common.capabilities

import java.lang.reflect.ParameterizedType
import net.minecraft.core.Direction
import net.minecraftforge.common.util.LazyOptional

class Capability<T> {
    var registered = false
}

/** Subclassed anonymously so that its type argument names the capability's type. */
abstract class CapabilityToken<T> {
    val typeName: String get() = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0].typeName
}

object CapabilityManager {
    private val capabilities = HashMap<String, Capability<*>>()

    @Suppress("UNCHECKED_CAST")
    fun <T> get(token: CapabilityToken<T>) = of(token.typeName) as Capability<T>

    fun of(typeName: String) = capabilities.getOrPut(typeName) { Capability<Any>() }
}

class RegisterCapabilitiesEvent {
    fun register(type: Class<*>) {
        CapabilityManager.of(type.name).registered = true
    }
}

interface ICapabilityProvider {
    fun <T> getCapability(cap: Capability<T & Any>, direction: Direction?): LazyOptional<T & Any>

    fun <T> getCapability(cap: Capability<T & Any>) = getCapability(cap, null)
}
