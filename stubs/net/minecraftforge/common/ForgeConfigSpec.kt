// Stand-in for Forge 1.20.1's config spec (not the real host): values with paths, defaults and
// comments, read from a TOML file with night-config.
package net.minecraftforge.common

import com.electronwill.nightconfig.core.file.FileNotFoundAction
import com.electronwill.nightconfig.core.io.WritingMode
import com.electronwill.nightconfig.toml.TomlFormat
import com.electronwill.nightconfig.toml.TomlParser
import com.electronwill.nightconfig.toml.TomlWriter
import java.nio.file.Files
import java.nio.file.Path

class ForgeConfigSpec private constructor(private val values: List<ConfigValue<*>>) {
    open class ConfigValue<T>(val path: String, val default: T, val comment: String?) {
        var value: Any? = default

        @Suppress("UNCHECKED_CAST")
        fun get() = value as T
    }

    class BooleanValue(path: String, default: Boolean, comment: String?) : ConfigValue<Boolean>(path, default, comment)

    class Builder {
        private val values = ArrayList<ConfigValue<*>>()
        private var comment: String? = null

        fun comment(text: String) = apply { comment = comment?.let { "$it\n$text" } ?: text }

        private fun <V : ConfigValue<*>> add(value: V) = value.also { values += it; comment = null }

        fun <T> define(path: String, default: T) = add(ConfigValue(path, default, comment))

        fun define(path: String, default: Boolean) = add(BooleanValue(path, default, comment))

        /**
         * elementValidator is ignored here, so a list with bad elements is kept; Forge checks each
         * element against it.
         */
        fun <T> defineList(path: String, default: List<T>, elementValidator: (Any) -> Boolean) =
            add(ConfigValue(path, default, comment))

        fun build() = ForgeConfigSpec(values)
    }

    /** Writes the file with the defaults and their comments where it is missing, then reads it. */
    fun load(file: Path) {
        if (Files.notExists(file)) {
            val config = TomlFormat.newConfig { LinkedHashMap() }
            for (value in values) {
                config.set<Any>(listOf(value.path), value.default)
                value.comment?.let { config.setComment(listOf(value.path), it) }
            }
            Files.createDirectories(file.parent)
            TomlWriter().write(config, file, WritingMode.REPLACE)
        }
        val config = TomlParser().parse(file, FileNotFoundAction.THROW_ERROR)
        // A value from the file is taken as it is, of any type; Forge corrects a value of the
        // wrong type to its default.
        for (value in values) value.value = config.get<Any>(listOf(value.path)) ?: value.default
    }
}
