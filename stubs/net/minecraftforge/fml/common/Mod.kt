// Stand-in for Forge 1.20.1's mod annotations (not the real host).
package net.minecraftforge.fml.common

annotation class Mod(val value: String) {
    annotation class EventBusSubscriber(val modid: String)
}
