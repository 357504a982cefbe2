/*
 * Implements a stackable scroll that, after a 60-tick hold, moves the player to the position from
 * player.m_219759_(). m_7203_ refuses to start when that position is absent or its dimension
 * differs from the current level. While held, m_5929_ draws a rising particle spiral. m_5922_
 * performs the move, applies two effects, plays bursts and sounds, clears the stored position and
 * uses up one scroll. m_5551_ reports an early release.
 */
package com.yourname.gravescroll.item;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * Shadow Scroll - Smoke Bomb Style Animation
 */
public class ShadowScrollItem extends Item {

    /**
     * Shared by m_8105_, the progress math in m_5929_ and the tick count in m_5551_, so changing
     * it rescales all three together.
     */
    private static final int USE_DURATION = 60;

    public ShadowScrollItem(Properties properties) {
        // The stack is configured with 64 before the properties reach the superclass.
        super(properties.m_41487_(64));
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.gravescroll.shadow_scroll.desc")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack itemStack = player.m_21120_(hand);

        // The position checks run only when level.m_5776_() is false; otherwise control falls
        // straight through to m_6672_.
        if (!level.m_5776_()) {
            Optional<GlobalPos> deathPos = player.m_219759_();
            if (deathPos.isEmpty()) {
                player.m_5661_(Component.m_237115_("message.gravescroll.no_death_location"), true);
                // Returning here skips m_6672_, so no charging or completion follows.
                return InteractionResultHolder.m_19100_(itemStack);
            }
            GlobalPos globalPos = deathPos.get();
            // The check compares the position's dimension key with level.m_46472_().
            if (globalPos.m_122640_() != level.m_46472_()) {
                player.m_5661_(Component.m_237115_("message.gravescroll.wrong_dimension"), true);
                return InteractionResultHolder.m_19100_(itemStack);
            }
        }

        // Starts the held use; m_5929_, m_5922_ and m_5551_ all depend on this call having been
        // made.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(itemStack);
    }

    /**
     * Smoke Bomb Effect - Loop particel dan sound saat charging
     */
    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
        // This visual branch runs only when level.m_5776_() is true. A sound also plays whenever
        // remainingUseDuration is a multiple of 10, six times over a full hold, with pitch 1.7 at
        // the start and 1.85 halfway.
        if (level.m_5776_()) {
            // Calculate progress (0 = baru mulai, 1 = siap teleport)
            double progress = 1.0 - (double) remainingUseDuration / USE_DURATION;

            // === SMOKE BOMB PARTICLES ===
            // Spiral naik dari player
            int particleCount = 3;
            // Worked example at remainingUseDuration 30: progress is 0.5, radius is 0.75 and
            // height is 1.0. The three angles are 2π, 2π+2π/3 and 2π+4π/3, spaced evenly around
            // the player.
            for (int i = 0; i < particleCount; i++) {
                double angle = (progress * Math.PI * 4) + (i * Math.PI * 2 / particleCount);
                double radius = 0.5 + progress * 0.5; // Spiral melebar
                double height = progress * 2.0; // Naik seiring progress

                double offsetX = Math.cos(angle) * radius;
                double offsetZ = Math.sin(angle) * radius;

                level.m_7106_(
                        ParticleTypes.f_123755_,
                        entity.m_20185_() + offsetX,
                        entity.m_20186_() + height,
                        entity.m_20189_() + offsetZ,
                        0, 0.08, 0
                );

                // Tidak terlalu sering
                if (level.f_46441_.m_188501_() < 0.4f) {
                    level.m_7106_(
                            ParticleTypes.f_123765_,
                            entity.m_20185_() + offsetX,
                            entity.m_20186_() + height,
                            entity.m_20189_() + offsetZ,
                            0, 0.05, 0
                    );
                }

                // This is a separate roll with a lower 30% threshold, independent of the previous
                // one.
                if (level.f_46441_.m_188501_() < 0.3f) {
                    level.m_7106_(
                            ParticleTypes.f_123762_,
                            entity.m_20185_() + offsetX,
                            entity.m_20186_() + height,
                            entity.m_20189_() + offsetZ,
                            0, 0.06, 0
                    );
                }
            }

            // === CHARGING SOUND - berulang setiap beberapa tick ===
            if (remainingUseDuration % 10 == 0) {
                // Pitch naik seiring progress, hanya terdengar di client ini
                level.m_7785_(
                        entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                        SoundEvents.f_12554_,
                        SoundSource.PLAYERS,
                        0.2f, // Volume cukup
                        1.7f + (float) progress * 0.3f, // Pitch naik
                        false
                );
            }
        }
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // Only players get any effect, and only when m_5776_ is false. Other entities, or an
        // absent position, return the stack unchanged.
        if (entity instanceof Player player && !level.m_5776_()) {
            Optional<GlobalPos> deathPos = player.m_219759_();

            if (deathPos.isPresent()) {
                GlobalPos globalPos = deathPos.get();

                // The origin particles and sound use the player's coordinates before m_6021_ moves
                // them.
                if (player instanceof ServerPlayer serverPlayer && level instanceof ServerLevel serverLevel) {
                    // Efek di posisi awal
                    createShadowTeleportParticles(serverLevel, player.m_20185_(), player.m_20186_(), player.m_20189_());
                    level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                            SoundEvents.f_11852_, SoundSource.PLAYERS, 0.5f, 0.8f);

                    // Teleport
                    double targetX = globalPos.m_122646_().m_123341_() + 0.5;
                    // X and Z get +0.5 to land mid-block, while Y stays as is. For example, block
                    // (10, 64, -3) becomes (10.5, 64.0, -2.5).
                    double targetY = globalPos.m_122646_().m_123342_();
                    double targetZ = globalPos.m_122646_().m_123343_() + 0.5;

                    // Effects and arrival bursts follow this call so that they use the target
                    // coordinates.
                    serverPlayer.m_6021_(targetX, targetY, targetZ);
                    applyShadowEffects(serverPlayer);

                    // Efek di posisi tujuan
                    createShadowTeleportParticles(serverLevel, targetX, targetY, targetZ);
                    level.m_6263_(null, targetX, targetY, targetZ,
                            SoundEvents.f_11852_, SoundSource.PLAYERS, 1.2f, 1.0f);
                    level.m_6263_(null, targetX, targetY, targetZ,
                            SoundEvents.f_12557_, SoundSource.PLAYERS, 0.8f, 2.0f);
                    level.m_6263_(null, targetX, targetY, targetZ,
                            SoundEvents.f_12090_, SoundSource.PLAYERS, 0.4f, 1.5f);

                    // Clearing the position makes a second scroll hit the isEmpty branch in
                    // m_7203_ until a new position is stored.
                    serverPlayer.m_219749_(Optional.empty());
                    // One scroll is consumed, and only on this successful path.
                    stack.m_41774_(1);
                    player.m_5661_(Component.m_237115_("message.gravescroll.shadow_activated"), true);
                }
            }
        }
        // The same stack instance is returned, reduced by one only if the move happened.
        return stack;
    }

    /**
     * Both effects last 600 ticks, with amplifiers 0 and 1, and both pass false for the two
     * trailing flags.
     */
    private void applyShadowEffects(ServerPlayer player) {
        player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 600, 0, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 600, 1, false, false));
    }

    /**
     * Spawns four layers of 40, 30, 25 and 15 single-count particles, each with freshly rolled
     * random offsets. Each later loop uses a narrower horizontal spread, and the heights are y+1,
     * y+1, y+0.5 and y+1.2.
     */
    private void createShadowTeleportParticles(ServerLevel level, double x, double y, double z) {
        for (int i = 0; i < 40; i++) {
            double offsetX = (level.f_46441_.m_188500_() - 0.5) * 0.4;
            double offsetY = level.f_46441_.m_188500_() * 0.4;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 0.4;
            level.m_8767_(ParticleTypes.f_123755_, x, y + 1, z, 1, offsetX, offsetY, offsetZ, 0.1);
        }
        for (int i = 0; i < 30; i++) {
            double offsetX = (level.f_46441_.m_188500_() - 0.5) * 0.3;
            double offsetY = level.f_46441_.m_188500_() * 0.5;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 0.3;
            level.m_8767_(ParticleTypes.f_123765_, x, y + 1, z, 1, offsetX, offsetY, offsetZ, 0.08);
        }
        for (int i = 0; i < 25; i++) {
            double offsetX = (level.f_46441_.m_188500_() - 0.5) * 0.25;
            double offsetY = level.f_46441_.m_188500_() * 0.4;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 0.25;
            level.m_8767_(ParticleTypes.f_123762_, x, y + 0.5, z, 1, offsetX, offsetY, offsetZ, 0.1);
        }
        for (int i = 0; i < 15; i++) {
            double offsetX = (level.f_46441_.m_188500_() - 0.5) * 0.2;
            double offsetY = level.f_46441_.m_188500_() * 0.3;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 0.2;
            level.m_8767_(ParticleTypes.f_123762_, x, y + 1.2, z, 1, offsetX, offsetY, offsetZ, 0.15);
        }
    }

    /**
     * This value is the tick count that remainingUseDuration and timeLeft count down from.
     */
    @Override
    public int m_8105_(ItemStack stack) {
        return USE_DURATION;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    /**
     * Returns true for every stack, regardless of its state.
     */
    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        // Both the message and the sound happen only for players when m_5776_ is false.
        if (entity instanceof Player player && !level.m_5776_()) {
            int usedTicks = USE_DURATION - timeLeft;
            // usedTicks is below 60 whenever timeLeft is positive. For example, timeLeft 25 gives
            // usedTicks 35, so the cancel message plays, while timeLeft 0 stays silent.
            if (usedTicks < USE_DURATION) {
                player.m_5661_(Component.m_237115_("message.gravescroll.cancelled"), true);
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11937_, SoundSource.PLAYERS, 0.5f, 1.5f);
            }
        }
    }
}
