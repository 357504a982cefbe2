/*
 * Tests that loading the mod registers five scroll items and that using each one behaves as
 * expected when driven directly through the item's use method and player ticks. Each test builds a
 * ServerPlayer at 0, 64, 0 holding two scrolls, with a death location at block 12, 70, -40. It
 * then starts the use, ticks the player and inspects position, stack count, effects, chat messages
 * and the particles and sounds recorded on the levels. Registration happens once for the whole
 * class. The levels, and the lists they record into, are fields that the player helper resets for
 * each new player.
 */
package com.yourname.gravescroll;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

class GraveScrollTest {
    /**
     * The order matters: the tooltip test pairs each index with the colour at the same index in
     * its own list.
     */
    private static final List<String> SCROLLS = List.of("grave_scroll", "advanced_grave_scroll", "master_grave_scroll",
            "eternal_grave_scroll", "shadow_scroll");
    /**
     * ResourceKey.create returns one shared instance per location, so these keys match the ones
     * the server's level map is filled with.
     */
    private static final ResourceKey<Level> OVERWORLD = dimension("overworld");
    private static final ResourceKey<Level> NETHER = dimension("the_nether");

    /**
     * JUnit makes a new test instance for each test method, so each test starts with a fresh
     * server and fresh levels. Each ServerLevel constructor adds itself to server.levels under its
     * dimension.
     */
    private final MinecraftServer server = new MinecraftServer();
    private final ServerLevel overworld = new ServerLevel(server, OVERWORLD);
    private final ServerLevel nether = new ServerLevel(server, NETHER);

    @BeforeAll
    static void loadMod() throws ReflectiveOperationException {
        // load builds the @Mod class with its own event bus, and post runs every listener added to
        // that bus. Every scroll lookup below depends on ForgeRegistries.ITEMS being filled at
        // this point.
        FMLJavaModLoadingContext.load(GraveScrollMod.class).getModEventBus().post();
    }

    @Test
    void loadingTheModRegistersTheFiveScrolls() {
        Map<String, Rarity> rarities = Map.of("grave_scroll", Rarity.UNCOMMON, "advanced_grave_scroll", Rarity.RARE,
                "master_grave_scroll", Rarity.EPIC, "eternal_grave_scroll", Rarity.EPIC, "shadow_scroll", Rarity.UNCOMMON);
        // The registry is a static map shared by the whole JVM, so this exact count also catches
        // any extra or duplicate registrations.
        assertEquals(5, ForgeRegistries.ITEMS.size());
        rarities.forEach((id, rarity) -> {
            assertEquals(rarity, scroll(id).getRarity(), id);
            assertEquals(64, scroll(id).getMaxStackSize(), id);
        });
    }

    @Test
    void tooltipIsOneLineInTheScrollsColourAndTheScrollGlowsWithTheBowAnimation() {
        List<ChatFormatting> colours = List.of(ChatFormatting.GRAY, ChatFormatting.BLUE, ChatFormatting.DARK_PURPLE,
                ChatFormatting.GOLD, ChatFormatting.DARK_GRAY);
        for (int i = 0; i < SCROLLS.size(); i++) {
            String key = "item.gravescroll." + SCROLLS.get(i);
            Item scroll = scroll(SCROLLS.get(i));
            ItemStack stack = new ItemStack(scroll, 1);
            List<Component> tooltip = new ArrayList<>();
            scroll.m_7373_(stack, overworld, tooltip, TooltipFlag.NORMAL);
            assertEquals(1, tooltip.size());
            // getStyle returns a single ChatFormatting here, so the line is checked for one
            // colour.
            assertEquals(colours.get(i), tooltip.get(0).getStyle());
            // Both checks fail when the text is still the bare translation key, meaning no text
            // was found for it.
            assertNotEquals(key + ".desc", tooltip.get(0).getString());
            assertNotEquals(key, Component.m_237115_(key).getString());
            assertTrue(scroll.m_5812_(stack));
            assertEquals(UseAnim.BOW, scroll.m_6164_(stack));
        }
    }

    @Test
    void graveScrollTakesThePlayerToTheDeathSpotWhenTheUseCompletes() {
        ServerPlayer player = player("grave_scroll", overworld, OVERWORLD);
        startUse(player);
        // The use completes on tick 60. After 59 ticks the stack still holds two scrolls, the
        // death location is still set and the player has not moved.
        hold(player, 59);
        assertEquals(2, scrollsInHand(player));
        assertTrue(player.m_219759_().isPresent());
        assertEquals(0.0, player.m_20185_());

        hold(player, 1);
        // Arrival is the centre of the block: 12 + 0.5 = 12.5, y 70 unchanged, -40 + 0.5 = -39.5.
        assertPosition(player, overworld, 12.5, 70.0, -39.5);
        assertEquals(1, scrollsInHand(player));
        // Completing the use clears the death location, so a second scroll has nowhere to go.
        assertTrue(player.m_219759_().isEmpty());
        assertEquals(List.of("Teleported to your death location"), messages(player));
        // One burst of particles is expected where the player left (x 0, z 0) and another where
        // they arrived. The sounds are checked the same way just after.
        assertTrue(overworld.particles.stream().anyMatch(p -> p.x() == 0.0 && p.z() == 0.0));
        assertTrue(overworld.particles.stream().anyMatch(p -> p.x() == 12.5 && p.z() == -39.5));
        assertTrue(overworld.sounds.stream().anyMatch(s -> s.x() == 0.0) && overworld.sounds.stream().anyMatch(s -> s.x() == 12.5));
    }

    @Test
    void advancedGraveScrollGivesFiveEffectsOnArrival() {
        ServerPlayer player = player("advanced_grave_scroll", overworld, OVERWORLD);
        startUse(player);
        hold(player, 60);
        assertPosition(player, overworld, 12.5, 70.0, -39.5);
        assertEquals(List.of(MobEffects.f_19606_, MobEffects.f_19605_, MobEffects.f_19617_, MobEffects.f_19596_,
                MobEffects.f_19607_), effects(player));
        assertEquals(List.of("Protective effects applied", "Teleported to your death location, protected"), messages(player));
    }

    @Test
    void masterGraveScrollCrossesIntoTheDeathSpotsDimension() {
        // The player stands in the overworld but died in the nether, so arrival has to switch the
        // player's level.
        ServerPlayer player = player("master_grave_scroll", overworld, NETHER);
        startUse(player);
        hold(player, 60);
        assertPosition(player, nether, 12.5, 70.0, -39.5);
        assertEquals(1, scrollsInHand(player));
        assertEquals(List.of("Teleported across dimensions to your death location (the_nether)"), messages(player));
        assertFalse(nether.particles.isEmpty());
    }

    @Test
    void eternalGraveScrollCrossesDimensionsWithSixEffectsAndTheDimensionInGold() {
        ServerPlayer player = player("eternal_grave_scroll", overworld, NETHER);
        startUse(player);
        hold(player, 60);
        assertPosition(player, nether, 12.5, 70.0, -39.5);
        assertEquals(List.of(MobEffects.f_19606_, MobEffects.f_19605_, MobEffects.f_19617_, MobEffects.f_19596_,
                MobEffects.f_19607_, MobEffects.f_19600_), effects(player));
        assertEquals(List.of("Eternal blessings surround you",
                "The eternal scroll returns you to your death location [the_nether]"), messages(player));
        // The second message has at least two siblings, and the one at index 1 holds only the
        // bracketed dimension name.
        Component dimension = player.messages.get(1).text().getSiblings().get(1);
        assertEquals("[the_nether]", dimension.getString());
        assertEquals(ChatFormatting.GOLD, dimension.getStyle());
    }

    @Test
    void shadowScrollGivesItsTwoEffects() {
        ServerPlayer player = player("shadow_scroll", overworld, OVERWORLD);
        startUse(player);
        hold(player, 60);
        assertPosition(player, overworld, 12.5, 70.0, -39.5);
        assertEquals(List.of(MobEffects.f_19609_, MobEffects.f_19596_), effects(player));
        assertEquals(List.of("You emerge from the shadows at your death location"), messages(player));
    }

    @Test
    void everyScrollRefusesWithoutADeathLocation() {
        for (String id : SCROLLS) {
            ServerPlayer player = player(id, overworld, OVERWORLD);
            // Clearing the death location must make use fail at once, before any charging starts.
            player.m_219749_(Optional.empty());
            assertEquals(InteractionResultHolder.Result.FAIL, use(player).result());
            assertFalse(player.isUsingItem(), id);
            assertEquals(List.of("You have no death location to return to"), messages(player));
        }
    }

    @Test
    void onlyMasterAndEternalCrossIntoAnotherDimension() {
        for (String id : SCROLLS) {
            ServerPlayer player = player(id, overworld, NETHER);
            // Every other scroll must refuse a death location in another dimension, and for those
            // no use is started.
            boolean crosses = id.equals("master_grave_scroll") || id.equals("eternal_grave_scroll");
            assertEquals(crosses ? InteractionResultHolder.Result.CONSUME : InteractionResultHolder.Result.FAIL,
                    use(player).result(), id);
            assertEquals(crosses, player.isUsingItem(), id);
            if (!crosses) {
                assertEquals(List.of("Your death location is in another dimension"), messages(player));
            }
        }
    }

    @Test
    void masterAndEternalStayInTheSameDimensionWhenTheDeathWasThere() {
        for (String id : List.of("master_grave_scroll", "eternal_grave_scroll")) {
            // Standing and death dimension are both the nether here, so no level change is needed.
            ServerPlayer player = player(id, nether, NETHER);
            startUse(player);
            hold(player, 60);
            assertPosition(player, nether, 12.5, 70.0, -39.5);
        }
    }

    @Test
    void lettingGoEarlyCancelsAndKeepsTheScrollAndThePlace() {
        for (String id : SCROLLS) {
            ServerPlayer player = player(id, overworld, OVERWORLD);
            startUse(player);
            hold(player, 30);
            // Letting go after 30 of the 60 ticks must undo nothing because nothing happened yet.
            // The checks cover position, stack count, death location, effects, one message and a
            // final sound.
            player.releaseUsingItem();
            assertPosition(player, overworld, 0.0, 64.0, 0.0);
            assertEquals(2, scrollsInHand(player));
            assertTrue(player.m_219759_().isPresent());
            assertTrue(player.effects.isEmpty());
            assertEquals(List.of("Teleport cancelled"), messages(player));
            assertSame(SoundEvents.f_11937_, overworld.sounds.get(overworld.sounds.size() - 1).event());
        }
    }

    @Test
    void chargingShowsParticlesEveryTickAndASoundEveryTenTicksOnTheClientOnly() {
        Set<SoundEvents> chargingSounds = new HashSet<>();
        for (String id : SCROLLS) {
            // The second argument is true here, where ServerLevel's constructor passes false; this
            // test treats that level as the client.
            Level client = new Level(OVERWORLD, true);
            Player player = new Player(client, 0, 64, 0);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(scroll(id), 2));
            use(player);
            for (int tick = 1; tick <= 59; tick++) {
                int before = client.particles.size();
                player.tick();
                assertTrue(client.particles.size() > before, id);
                // One sound on the first tick and then one more every ten ticks: tick 1 gives (1 +
                // 9) / 10 = 1, tick 10 gives 1, tick 11 gives 2, tick 59 gives 6.
                assertEquals((tick + 9) / 10, client.sounds.size(), id);
            }
            chargingSounds.add(client.sounds.get(0).event());
            // The pitch rises and stays within the game's maximum of 2.0
            for (int i = 1; i < client.sounds.size(); i++) {
                float pitch = client.sounds.get(i).pitch();
                assertTrue(pitch > client.sounds.get(i - 1).pitch() && pitch <= 2.0f, id + " " + pitch);
            }

            // The same scroll on the server side must produce no charging particles or sounds in
            // the 59 ticks before completion. The local named server hides the field of that name.
            ServerPlayer server = player(id, overworld, OVERWORLD);
            startUse(server);
            hold(server, 59);
            assertTrue(overworld.particles.isEmpty() && overworld.sounds.isEmpty(), id);
        }
        // The set only reaches five if each scroll's first charging sound differs from all the
        // others.
        assertEquals(SCROLLS.size(), chargingSounds.size());
    }

    /**
     * Clears all four recording lists, since tests that loop over scrolls reuse the same two
     * levels. The stack of two makes it possible to check that exactly one scroll is used up.
     */
    private ServerPlayer player(String id, ServerLevel standing, ResourceKey<Level> deathDimension) {
        overworld.particles.clear();
        overworld.sounds.clear();
        nether.particles.clear();
        nether.sounds.clear();
        ServerPlayer player = new ServerPlayer(standing, 0, 64, 0);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(scroll(id), 2));
        player.m_219749_(Optional.of(new GlobalPos(deathDimension, new BlockPos(12, 70, -40))));
        return player;
    }

    private static InteractionResultHolder<ItemStack> use(Player player) {
        ItemStack stack = player.m_21120_(InteractionHand.MAIN_HAND);
        // Calls the item's use method directly, passing the player's current level. This lets
        // tests check the returned result and whether charging started.
        return stack.getItem().m_7203_(player.level, player, InteractionHand.MAIN_HAND);
    }

    private static void startUse(Player player) {
        // Result CONSUME is what a started use returns, as opposed to FAIL when the scroll
        // refuses.
        assertEquals(InteractionResultHolder.Result.CONSUME, use(player).result());
    }

    private static void hold(Player player, int ticks) {
        for (int i = 0; i < ticks; i++) {
            player.tick();
        }
    }

    private static void assertPosition(Player player, Level level, double x, double y, double z) {
        assertSame(level, player.level);
        // Boxed doubles in a List are compared with equals, so the coordinates must match exactly,
        // with no tolerance.
        assertEquals(List.of(x, y, z), List.of(player.m_20185_(), player.m_20186_(), player.m_20189_()));
    }

    private static int scrollsInHand(Player player) {
        return player.m_21120_(InteractionHand.MAIN_HAND).getCount();
    }

    private static List<String> messages(Player player) {
        // Keeps only the visible text of each message, dropping the action-bar flag and any
        // styling.
        return player.messages.stream().map(message -> message.text().getString()).toList();
    }

    private static List<MobEffects> effects(Player player) {
        return player.effects.stream().map(MobEffectInstance::effect).toList();
    }

    private static Item scroll(String id) {
        // Map.get returns null for an unknown id, so a missing item turns up as a
        // NullPointerException at the first call on it.
        return ForgeRegistries.ITEMS.get("gravescroll:" + id);
    }

    private static ResourceKey<Level> dimension(String name) {
        // Both dimensions are built in the minecraft namespace, and the messages show only the
        // path, for example the_nether.
        return ResourceKey.create(new ResourceLocation("minecraft", name));
    }
}
