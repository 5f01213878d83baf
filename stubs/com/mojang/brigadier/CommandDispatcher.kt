// Stand-in for Brigadier, Minecraft's command library (not the real one): a tree of literal and
// argument nodes that a command line walks, word by word, to the command at its end.
package com.mojang.brigadier

import com.mojang.brigadier.arguments.ArgumentType
import com.mojang.brigadier.context.CommandContext

class CommandSyntaxException(message: String) : Exception(message)

/** A node of the tree: a literal word when type is null, else an argument of that type. */
class ArgumentBuilder<S>(val name: String, val type: ArgumentType<*>?) {
    val children = ArrayList<ArgumentBuilder<S>>()
    var command: ((CommandContext<S>) -> Int)? = null

    fun then(child: ArgumentBuilder<S>) = apply { children += child }

    fun executes(command: (CommandContext<S>) -> Int) = apply { this.command = command }
}

class CommandDispatcher<S> {
    private val root = ArgumentBuilder<S>("", null)

    fun register(command: ArgumentBuilder<S>) = root.then(command)

    fun execute(line: String, source: S): Int {
        val arguments = HashMap<String, Any?>()
        var node = root
        for (word in line.trim().split(Regex("\\s+"))) {
            // Only the first argument child is tried, where Brigadier tries each child.
            node = node.children.firstOrNull { it.type == null && it.name == word }
                ?: node.children.firstOrNull { it.type != null }?.also { arguments[it.name] = it.type!!.parse(word) }
                ?: throw CommandSyntaxException("Unknown or incomplete command at '$word': $line")
        }
        val command = node.command ?: throw CommandSyntaxException("Unknown or incomplete command: $line")
        return command(CommandContext(source, arguments))
    }
}
