package lanmezo.events

import net.minecraft.core.Registry
import net.minecraft.core.RegistryAccess
import net.minecraft.core.registries.Registries
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.MinecraftServer
import net.minecraft.world.effect.MobEffect
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Item
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent
import net.minecraftforge.common.util.LazyOptional
import net.minecraftforge.event.AttachCapabilitiesEvent
import net.minecraftforge.event.RegisterCommandsEvent
import net.minecraftforge.event.TickEvent
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent
import net.minecraftforge.event.entity.player.PlayerEvent
import net.minecraftforge.eventbus.api.SubscribeEvent
import net.minecraftforge.fml.LogicalSide
import net.minecraftforge.fml.common.Mod

import lanmezo.ShatteredLegacy
import lanmezo.ShatteredLegacyConfig
import lanmezo.util.PlayerSoulExhaustion
import lanmezo.util.PlayerSoulExhaustionProvider
import lanmezo.util.SoulExhaustionCommand

/**
 * Handles the events of this Mod. Subscribes to the Forge-EventBus.
 */
@Mod.EventBusSubscriber(modid = ShatteredLegacy.ID)
object EventHandler {

  /**
   * Reduces a player's exhaustion when they finish eating one of the configured recovery foods.
   */
  @SubscribeEvent
  fun onEatingFinished(event: LivingEntityUseItemEvent.Finish) {
    if (event.entity is Player) {
      // Only the server has a non-null server here; a client-side finish event is skipped.
      val server: MinecraftServer = event.entity.server ?: return
      val regAcc: RegistryAccess = server.registryAccess()
      val items: Registry<Item> = regAcc.registryOrThrow(Registries.ITEM)
      val player: Player = event.entity as Player
      // Each entry is a list of an item id string and an Int amount; a malformed entry throws a
      // cast exception.
      for (foodEntry in ShatteredLegacyConfig.recoveryFoods.get()) {
        val itemId: String = foodEntry[0] as String
        // An id that is unparseable or not in the item registry is skipped.
        val item: Item = items.get(ResourceLocation.tryParse(itemId)) ?: continue
        if (event.item.`is`(item)) {
          val capability: LazyOptional<PlayerSoulExhaustion> = player.getCapability(
            PlayerSoulExhaustionProvider.PLAYER_SOUL_EXHAUSTION
          )
          // Every matching entry subtracts its amount, so the same item listed twice reduces
          // exhaustion twice.
          capability.ifPresent { it.subtractExhaustion(foodEntry[1] as Int, player) }
        }
      }
    }
  }

  /**
   * Attach the PlayerSoulExhaustionProvider to the player entity.
   */
  @SubscribeEvent
  fun onAttachCapabilitiesPlayer(event: AttachCapabilitiesEvent<Entity>) {
    // Don't attach providers again, if a player respawns/revives
    if (
      event.`object` is Player && !(event.`object` as Player).getCapability(
        PlayerSoulExhaustionProvider.PLAYER_SOUL_EXHAUSTION
      ).isPresent
    ) {
      // Runs only when the entity has no provider yet, so one provider per player.
      event.addCapability(ResourceLocation(ShatteredLegacy.ID, "properties"), PlayerSoulExhaustionProvider())
    }
  }

  /**
   * Adds exhaustion to players that die
   */
  @SubscribeEvent
  fun onPlayerRespawn(event: PlayerEvent.PlayerRespawnEvent) {
    // Fires after the clone copy, so the death penalty adds on top of the carried-over value.
    event.entity.getCapability(PlayerSoulExhaustionProvider.PLAYER_SOUL_EXHAUSTION).ifPresent {
      it.addExhaustion(
        ShatteredLegacyConfig.exhaustionPerDeath.get(),
        event.entity.maxHealth.toInt(),
        event.entity
      )
    }
  }

  /**
   * Copies data upon respawn/death
   */
  @SubscribeEvent
  fun onPlayerCloned(event: PlayerEvent.Clone) {
    // Only consider player deaths
    if (event.isWasDeath) {
      // The dead player's capabilities were invalidated; revive them to read them
      event.original.reviveCaps()
      // Set the capabilities of the new player based on the old player
      event.original.getCapability(
        PlayerSoulExhaustionProvider.PLAYER_SOUL_EXHAUSTION
      ).ifPresent { oldExhaustion: PlayerSoulExhaustion ->
        // Set the new player's capabilities from the old player's capabilities
        event.entity.getCapability(
          PlayerSoulExhaustionProvider.PLAYER_SOUL_EXHAUSTION
        ).ifPresent { newExhaustion: PlayerSoulExhaustion ->
          newExhaustion.copyFrom(oldExhaustion) }
      }
      event.original.invalidateCaps()
    }
  }

  /**
   * Registers the soul exhaustion command.
   */
  @SubscribeEvent
  fun registerCommands(event: RegisterCommandsEvent) {
    SoulExhaustionCommand.register(event.dispatcher)
  }

  /**
   * Register capabilities with the Forge Capability System.
   */
  @SubscribeEvent
  fun onRegisterCapabilities(event: RegisterCapabilitiesEvent) {
    // Must be registered before getCapability lookups can return a present value.
    event.register(PlayerSoulExhaustion::class.java)
  }

  /**
   * On server ticks, lets exhaustion decay, adds exhaustion from configured effects
   * and applies the mining speed change.
   */
  @SubscribeEvent
  fun onPlayerTick(event: TickEvent.PlayerTickEvent) {
    // Skips the client copy of the tick so each change happens once per tick on the server.
    if (event.side === LogicalSide.SERVER) {
      val capability: LazyOptional<PlayerSoulExhaustion> = event.player.getCapability(
        PlayerSoulExhaustionProvider.PLAYER_SOUL_EXHAUSTION
      )
      capability.ifPresent { exhaustion: PlayerSoulExhaustion ->
        val server: MinecraftServer = event.player.server!!
        val regAcc: RegistryAccess = server.registryAccess()
        val mob_effects: Registry<MobEffect> = regAcc.registryOrThrow(Registries.MOB_EFFECT)
        // Config chance is per mille: a value of 5 gives 5 / 1000 = 0.5% per tick to drop one
        // point.
        if ((exhaustion.exhaustion >= 0) && (event.player.getRandom().nextFloat()
                < ShatteredLegacyConfig.exhaustionDecayChance.get().toFloat() / 1000.0f)
        ) {
          exhaustion.subtractExhaustion(1, event.player)
        }
        for (effectEntry in ShatteredLegacyConfig.exhaustionEffects.get()) {
          val effectId: String = effectEntry[0] as String
          // An effect id missing from the registry is skipped.
          val effect: MobEffect = mob_effects.get(ResourceLocation.tryParse(effectId)) ?: continue
          if (event.player.hasEffect(effect)) {
            // Entry layout is id, risk, chance per mille; chance 20 triggers on 2% of ticks.
            if (event.player.level().random.nextFloat() < (effectEntry[2] as Int) / 1000.0f) {
              val risk: Int = effectEntry[1] as Int
              // Amplifier is zero-based, so risk 3 at level II adds 3 * (1 + 1) = 6.
              val potency: Int = risk * (event.player.getEffect(effect)!!.getAmplifier() + 1)
              exhaustion.addExhaustion(potency, event.player.maxHealth.toInt(), event.player)
            }
          }
        }
        // Players whose max health is below the configured minimum recover one more point each
        // tick.
        if (event.player.maxHealth < ShatteredLegacyConfig.minimumHealth.get()) {
          exhaustion.subtractExhaustion(1, event.player)
        }
        if (ShatteredLegacyConfig.miningAffect.get()) {
          // Runs after all changes this tick so dig speed reflects the updated exhaustion.
          exhaustion.applyDigSpeed(event.player)
        }
      }
    }
  }
}
