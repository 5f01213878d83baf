// Stand-in for Brigadier's argument types (not the real library).
package com.mojang.brigadier.arguments

import com.mojang.brigadier.CommandSyntaxException
import com.mojang.brigadier.context.CommandContext

/** Turns one word of a command line into the argument's value, or throws CommandSyntaxException. */
fun interface ArgumentType<T> {
    fun parse(word: String): T
}

object IntegerArgumentType {
    fun integer(min: Int) = ArgumentType { word ->
        val value = word.toIntOrNull() ?: throw CommandSyntaxException("Invalid integer '$word'")
        if (value < min) throw CommandSyntaxException("Integer must not be less than $min, found $value")
        value
    }

    fun getInteger(context: CommandContext<*>, name: String) = context.getArgument(name) as Int
}
