// Stand-in for a Minecraft 1.20.1 dedicated server with Forge (not the real host): it loads the
// mod, reads its config, keeps players by name, and drives the flows that post the mod's events.
// No worlds, physics or networking.
package net.minecraft.server

import com.electronwill.nightconfig.core.Config
import com.electronwill.nightconfig.core.file.FileNotFoundAction
import com.electronwill.nightconfig.core.io.WritingMode
import com.electronwill.nightconfig.toml.TomlParser
import com.electronwill.nightconfig.toml.TomlWriter
import com.mojang.brigadier.CommandDispatcher
import java.nio.file.Files
import java.nio.file.Path
import lanmezo.ShatteredLegacy
import lanmezo.events.EventHandler
import net.minecraft.commands.CommandSourceStack
import net.minecraft.core.Registry
import net.minecraft.core.RegistryAccess
import net.minecraft.core.registries.Registries
import net.minecraft.nbt.CompoundTag
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.effect.MobEffect
import net.minecraft.world.effect.MobEffectInstance
import net.minecraft.world.effect.MobEffects
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.Level
import net.minecraftforge.common.MinecraftForge.EVENT_BUS
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent
import net.minecraftforge.common.util.INBTSerializable
import net.minecraftforge.event.AttachCapabilitiesEvent
import net.minecraftforge.event.RegisterCommandsEvent
import net.minecraftforge.event.TickEvent
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent
import net.minecraftforge.event.entity.player.PlayerEvent
import net.minecraftforge.fml.LogicalSide
import net.minecraftforge.fml.ModLoadingContext
import net.minecraftforge.fml.common.Mod

class MinecraftServer(private val folder: Path) {
    val players = LinkedHashMap<String, Player>()
    val level = Level()
    private val dispatcher = CommandDispatcher<CommandSourceStack>()

    fun registryAccess() = registries

    /** Reads each registered config in config/ of the folder, then lets the mod register. */
    fun start() {
        for ((fileName, spec) in ModLoadingContext.get().configs) spec.load(folder.resolve("config").resolve(fileName))
        EVENT_BUS.post(RegisterCapabilitiesEvent())
        EVENT_BUS.post(RegisterCommandsEvent(dispatcher))
    }

    /** A new player with the capabilities that the mod attaches and the data saved for that name. */
    fun join(name: String, permissionLevel: Int = 0): Player {
        val player = attachCapabilities(Player(this, name, permissionLevel))
        val file = dataFile(name)
        if (Files.exists(file)) {
            val data = TomlParser().parse(file, FileNotFoundAction.THROW_ERROR)
            for ((key, provider) in player.capabilities) {
                val saved = data.get<Config>(listOf(key.toString())) ?: continue
                val tag = CompoundTag().apply { saved.valueMap().forEach { (k, v) -> putInt(k, v as Int) } }
                @Suppress("UNCHECKED_CAST")
                (provider as? INBTSerializable<CompoundTag?>)?.deserializeNBT(tag)
            }
        }
        players[name] = player
        return player
    }

    fun player(name: String) = players[name] ?: throw IllegalArgumentException("No player was found: $name")

    fun tick() {
        for (player in players.values.toList()) {
            player.effects.values.removeIf { --it.duration <= 0 }
            // One event per player per tick here, where Forge posts one for START and one for END.
            EVENT_BUS.post(TickEvent.PlayerTickEvent(LogicalSide.SERVER, player))
        }
    }

    fun eat(name: String, itemId: String) {
        val item = lookUp(registries.registryOrThrow(Registries.ITEM), itemId)
        EVENT_BUS.post(LivingEntityUseItemEvent.Finish(player(name), ItemStack(item)))
    }

    fun effect(name: String, effectId: String, amplifier: Int, seconds: Int) {
        val effect = lookUp(registries.registryOrThrow(Registries.MOB_EFFECT), effectId)
        player(name).addEffect(MobEffectInstance(effect, seconds * 20, amplifier, false, true, true))
    }

    /** The player dies and respawns as a new player that the mod's clone and respawn events see. */
    fun kill(name: String) {
        val old = player(name)
        old.invalidateCaps()
        val respawned = attachCapabilities(Player(this, name, old.permissionLevel))
        EVENT_BUS.post(PlayerEvent.Clone(respawned, old, true))
        players[name] = respawned
        EVENT_BUS.post(PlayerEvent.PlayerRespawnEvent(respawned))
    }

    /** Runs a command line as the player, or as the console when player is null. */
    fun execute(line: String, player: Player? = null) = dispatcher.execute(line, CommandSourceStack(this, player))

    /** Saves each player's serializable capabilities under their keys, a file a player. */
    fun stop() {
        // Players are saved only at stop here; Minecraft also saves them on logout and autosave,
        // as NBT .dat files.
        for ((name, player) in players) {
            val data = Config.inMemory()
            for ((key, provider) in player.capabilities) {
                val tag = (provider as? INBTSerializable<*>)?.serializeNBT() as? CompoundTag ?: continue
                tag.ints.forEach { (k, v) -> data.set<Any>(listOf(key.toString(), k), v) }
            }
            Files.createDirectories(dataFile(name).parent)
            TomlWriter().write(data, dataFile(name), WritingMode.REPLACE)
        }
    }

    private fun dataFile(name: String) = folder.resolve("playerdata").resolve("$name.toml")

    private fun <T> lookUp(registry: Registry<T>, id: String) =
        registry.get(ResourceLocation.tryParse(id)) ?: throw IllegalArgumentException("Unknown id: $id")

    private fun attachCapabilities(player: Player): Player {
        val event = AttachCapabilitiesEvent<Entity>(player)
        EVENT_BUS.post(event)
        player.capabilities.putAll(event.capabilities)
        return player
    }

    companion object {
        private fun <T> registry(vararg entries: Pair<String, T>) =
            Registry(entries.associate { ResourceLocation("minecraft", it.first) to it.second })

        private val registries = RegistryAccess(mapOf(
            Registries.ITEM to registry("apple" to Item(), "bread" to Item(), "golden_apple" to Item(),
                "enchanted_golden_apple" to Item()),
            Registries.MOB_EFFECT to registry("mining_fatigue" to MobEffects.DIG_SLOWDOWN,
                "wither" to MobEffect(), "poison" to MobEffect())
        ))

        // Loads the mod once per JVM, as Forge does: initializes each @Mod object, which registers
        // its config, and registers each @Mod.EventBusSubscriber object on the event bus.
        init {
            for (type in listOf(ShatteredLegacy::class.java, EventHandler::class.java)) {
                val instance = type.getField("INSTANCE").get(null)
                if (type.isAnnotationPresent(Mod.EventBusSubscriber::class.java)) EVENT_BUS.register(instance)
            }
        }
    }
}
