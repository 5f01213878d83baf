// Stand-in for Brigadier's command context (not the real library): the source and parsed arguments.
package com.mojang.brigadier.context

class CommandContext<S>(val source: S, private val arguments: Map<String, Any?>) {
    /**
     * An unknown name gives null in this stub, unlike Brigadier, which throws.
     */
    fun getArgument(name: String) = arguments[name]
}
