/*
 * Runs one use of a grave scroll outside the game and prints what it changed. It loads the mod
 * through the loading context and posts the mod event bus, which fills ForgeRegistries.ITEMS. It
 * then builds a server with three levels and places a server player in one of them. The use helper
 * drives the item in the game's order: m_7203_, then ticks while the use lasts, then a release.
 * main then reads back the player's messages, position, effects, stack and death location, and the
 * particles and sounds of every level. Only a CONSUME result repeats the use on a client-side
 * level.
 */
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.yourname.gravescroll.GraveScrollMod;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Does the game's part: loads the mod, builds a server with three dimensions and uses one scroll.
 * Arguments: scroll death-dimension|none x y z player-dimension ticks,
 * e.g. master_grave_scroll the_nether 12 70 -40 overworld 60
 */
public class GraveScrollExample {

    public static void main(String[] args) throws ReflectiveOperationException {
        // Exit status 2 stops the program before the indexed parsing below, which would otherwise
        // throw on a short argument list.
        if (args.length != 7) {
            System.err.println("usage: scroll death-dimension|none x y z player-dimension ticks");
            System.exit(2);
        }
        // The post must come before any lookup, because the DeferredRegister listener only puts
        // items into ForgeRegistries.ITEMS when the bus posts; without it every get below returns
        // null.
        FMLJavaModLoadingContext.load(GraveScrollMod.class).getModEventBus().post();
        ForgeRegistries.ITEMS.forEach((id, item) ->
                System.out.println("registered " + id + " " + item.getRarity() + " x" + item.getMaxStackSize()));

        // Ids are the mod id, a colon and the name, matching DeferredRegister's modId + ":" +
        // name, so master_grave_scroll looks up gravescroll:master_grave_scroll.
        Item scroll = ForgeRegistries.ITEMS.get("gravescroll:" + args[0]);
        if (scroll == null) {
            System.err.println("no such scroll: " + args[0]);
            System.exit(2);
        }
        MinecraftServer server = new MinecraftServer();
        // Each ServerLevel constructor puts itself into server.levels, so these objects are kept
        // even though the loop drops them, and the totals at the end read them back.
        for (String name : List.of("overworld", "the_nether", "the_end")) {
            new ServerLevel(server, dimension(name));
        }
        // "none" gives an empty death location; otherwise, for example, the_nether 12 70 -40
        // becomes block 12,70,-40 in the_nether, and a non-numeric coordinate throws
        // NumberFormatException.
        Optional<GlobalPos> death = args[1].equals("none") ? Optional.empty() : Optional.of(new GlobalPos(dimension(args[1]),
                new BlockPos(Integer.parseInt(args[2]), Integer.parseInt(args[3]), Integer.parseInt(args[4]))));
        ServerPlayer player = new ServerPlayer(server.m_129880_(dimension(args[5])), 0, 64, 0);
        int ticks = Integer.parseInt(args[6]);

        List<Component> tooltip = new ArrayList<>();
        // A separate one-item stack serves the tooltip and glow queries, so the stacks that use()
        // places in hand stay untouched.
        ItemStack shown = new ItemStack(scroll, 1);
        scroll.m_7373_(shown, player.level, tooltip, TooltipFlag.NORMAL);
        tooltip.forEach(line -> System.out.println("tooltip: " + text(line)));
        System.out.println("glows: " + scroll.m_5812_(shown) + ", use animation: " + scroll.m_6164_(shown));

        InteractionResultHolder<ItemStack> result = use(player, scroll, death, ticks);
        System.out.println("result: " + result.result());
        player.messages.forEach(message -> System.out.println("message" + (message.actionBar() ? " (action bar): " : ": ")
                + text(message.text())));
        System.out.printf("player in %s at %.1f %.1f %.1f%n", player.level.m_46472_().m_135782_(),
                player.m_20185_(), player.m_20186_(), player.m_20189_());
        player.effects.forEach(effect -> System.out.println("effect: " + effect.effect() + " for " + effect.duration()
                + " ticks, amplifier " + effect.amplifier()));
        // If the use finished, the hand holds whatever m_5922_ returned; otherwise it holds the
        // two-scroll stack that use() set.
        System.out.println("scrolls in hand: " + player.m_21120_(InteractionHand.MAIN_HAND).getCount());
        System.out.println("death location after: " + player.m_219759_()
                .map(pos -> pos.m_122640_().m_135782_() + " " + pos.m_122646_()).orElse("none"));
        int particles = 0;
        int sounds = 0;
        // Counts are summed rather than entries counted, because m_8767_ records one entry for a
        // whole batch, while m_7106_ records one entry of count 1.
        for (ServerLevel level : server.levels.values()) {
            particles += level.particles.stream().mapToInt(Level.Particle::count).sum();
            sounds += level.sounds.size();
        }
        System.out.println("server side: " + particles + " particles, " + sounds + " sounds");

        if (result.result() == InteractionResultHolder.Result.CONSUME) {
            // The client level is a new Level outside server.levels, so its output is counted
            // apart from the server totals; size() counts entries, not summed counts.
            Level clientLevel = new Level(dimension(args[5]), true);
            use(new Player(clientLevel, 0, 64, 0), scroll, death, ticks);
            System.out.println("client side: " + clientLevel.particles.size() + " particles, " + clientLevel.sounds.size() + " sounds");
        }
    }

    // The player holds two scrolls, uses one and lets go after the given ticks, or once the use is done
    private static InteractionResultHolder<ItemStack> use(Player player, Item scroll, Optional<GlobalPos> death, int ticks) {
        // Every call starts from a fresh stack of two, so the server run and the client run begin
        // from the same hand.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(scroll, 2));
        player.m_219749_(death);
        InteractionResultHolder<ItemStack> result = scroll.m_7203_(player.level, player, InteractionHand.MAIN_HAND);
        // The loop ends early when isUsingItem turns false. With a use duration of 40 and ticks of
        // 60, the use completes on the 40th tick and the release below does nothing. With ticks of
        // 20, m_5551_ is called with 20 remaining.
        for (int i = 0; i < ticks && player.isUsingItem(); i++) {
            player.tick();
        }
        player.releaseUsingItem();
        return result;
    }

    // The text with the colour of each coloured part
    private static String text(Component component) {
        // getString already appends the siblings' text, and the own style and each styled
        // sibling's text and style follow it. For example, a red "Died in " with a gold sibling
        // "the_nether" gives "Died in the_nether (RED) (the_nether in GOLD)".
        StringBuilder result = new StringBuilder(component.getString());
        if (component.getStyle() != null) {
            result.append(" (").append(component.getStyle()).append(")");
        }
        component.getSiblings().stream().filter(part -> part.getStyle() != null).forEach(part ->
                result.append(" (").append(part.getString()).append(" in ").append(part.getStyle()).append(")"));
        return result.toString();
    }

    private static ResourceKey<Level> dimension(String name) {
        // Every name is placed in the minecraft namespace, and create returns one instance per
        // location, so equal names give equal keys in server.levels.
        return ResourceKey.create(new ResourceLocation("minecraft", name));
    }
}
