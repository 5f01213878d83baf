// Stand-in for Minecraft 1.20.1's ids (not the real host): namespace:path, and registry keys.
package net.minecraft.resources

/**
 * The constructor here checks nothing; Minecraft's throws on invalid characters.
 */
data class ResourceLocation(val namespace: String, val path: String) {
    override fun toString() = "$namespace:$path"

    companion object {
        /** Null for text that is no valid id; an id without a namespace is in "minecraft". */
        fun tryParse(id: String): ResourceLocation? {
            val parts = id.split(':', limit = 2)
            val location = if (parts.size == 2) ResourceLocation(parts[0], parts[1]) else ResourceLocation("minecraft", id)
            val valid = Regex("[a-z0-9_.-]+").matches(location.namespace) && Regex("[a-z0-9_./-]+").matches(location.path)
            return if (valid) location else null
        }
    }
}

class ResourceKey<T>
