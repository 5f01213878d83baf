// Stand-in for Minecraft 1.20.1's chat text (not the real host): plain text.
package net.minecraft.network.chat

class Component private constructor(val string: String) {
    companion object {
        fun literal(text: String) = Component(text)
    }
}
