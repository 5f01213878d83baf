// Stand-in for Forge 1.20.1's LazyOptional and INBTSerializable (not the real host).
package net.minecraftforge.common.util

/** A value made on first use, or nothing when supplier is null. */
class LazyOptional<T> private constructor(private val supplier: (() -> T)?) {
    private val value by lazy { supplier!!() }
    /**
     * Checks only the supplier; Forge's isPresent resolves and null-checks the value.
     */
    val isPresent get() = supplier != null

    fun ifPresent(consumer: (T) -> Unit) {
        if (isPresent) consumer(value)
    }

    @Suppress("UNCHECKED_CAST")
    fun <X> cast() = this as LazyOptional<X>

    companion object {
        fun <T> of(supplier: () -> T) = LazyOptional(supplier)

        fun <T> empty() = LazyOptional<T>(null)
    }
}

interface INBTSerializable<T> {
    fun serializeNBT(): T

    fun deserializeNBT(nbt: T)
}
