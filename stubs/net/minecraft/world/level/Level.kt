// Stand-in for Minecraft 1.20.1's level (not the real host): only its seeded random numbers.
package net.minecraft.world.level

import java.util.Random

class Level {
    val random = Random(0)
}
