/*
 * Implements a scroll that, after a 60-tick hold, sends the player back to their recorded death
 * position, but only within the dimension they are in. When level.m_5776_() is false, m_7203_
 * refuses to start if no death position exists or if it lies in another dimension. When m_5776_()
 * is true, m_5929_ draws a widening, rising spiral and a periodic sound while remainingUseDuration
 * counts down. m_5922_ does the move at the end: it plays effects at the departure and arrival
 * points, applies five mob effects, clears the death position and removes one scroll. If the hold
 * is released early, m_5551_ reports cancellation.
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

public class AdvancedGraveScrollItem extends Item {

    /**
     * Returned by m_8105_ and also used as the divisor for progress and the base for usedTicks, so
     * changing this one constant keeps all three in step.
     */
    private static final int USE_DURATION = 60;
    
    public AdvancedGraveScrollItem(Properties properties) {
        super(properties.m_41487_(64));
    }
    
    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.gravescroll.advanced_grave_scroll.desc")
                .m_130940_(ChatFormatting.BLUE));
    }
    
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack itemStack = player.m_21120_(hand);
        
        // Both checks run only when m_5776_() is false; when it is true the method goes straight
        // to m_6672_ and returns m_19096_.
        if (!level.m_5776_()) {
            Optional<GlobalPos> deathPos = player.m_219759_();
            
            // With no recorded death position the method returns m_19100_ before m_6672_, so the
            // hold never begins and nothing is consumed.
            if (deathPos.isEmpty()) {
                player.m_5661_(Component.m_237115_("message.gravescroll.no_death_location"), true);
                return InteractionResultHolder.m_19100_(itemStack);
            }
            
            // This scroll only works within the dimension of death
            GlobalPos globalPos = deathPos.get();
            // A mismatch also returns before m_6672_, so a player standing in another dimension
            // cannot begin the hold at all.
            if (globalPos.m_122640_() != level.m_46472_()) {
                player.m_5661_(Component.m_237115_("message.gravescroll.wrong_dimension"), true);
                return InteractionResultHolder.m_19100_(itemStack);
            }
        }
        
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(itemStack);
    }
    
    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
        // All charging visuals and sounds are produced only when m_5776_() is true; the other
        // branch does nothing here.
        if (level.m_5776_()) {
            // progress rises from 0 toward 1 as remainingUseDuration counts down; with 45
            // remaining it is 1 - 45/60 = 0.25.
            double progress = 1.0 - (remainingUseDuration / (double) USE_DURATION);
            
            // Spiral of particles rising around the user while charging
            int particleCount = 4;
            for (int i = 0; i < particleCount; i++) {
                // The base angle sweeps 4π over the full hold, which is two turns, and the four
                // points are spaced 2π/4 = π/2 apart; at progress 0.25 they sit at π, 1.5π, 2π and
                // 2.5π.
                double angle = progress * Math.PI * 4 + (i * Math.PI * 2 / particleCount);
                // The radius widens from 0.5 to 1.0 while the height climbs from 0 to 2.0; at
                // progress 0.25 these are 0.625 and 0.5.
                double radius = 0.5 + progress * 0.5;
                double height = progress * 2.0;
                
                double xOffset = Math.cos(angle) * radius;
                double zOffset = Math.sin(angle) * radius;
                
                level.m_7106_(ParticleTypes.f_123745_,
                        entity.m_20185_() + xOffset,
                        entity.m_20186_() + height,
                        entity.m_20189_() + zOffset,
                        0.0, 0.1, 0.0);
                
                // The two extra particle types roll independently at each point: the first appears
                // about half the time, the second about one time in five.
                if (level.f_46441_.m_188501_() < 0.5f) {
                    level.m_7106_(ParticleTypes.f_123809_,
                            entity.m_20185_() + xOffset,
                            entity.m_20186_() + height,
                            entity.m_20189_() + zOffset,
                            0.0, 0.05, 0.0);
                }
                
                if (level.f_46441_.m_188501_() < 0.2f) {
                    level.m_7106_(ParticleTypes.f_175830_,
                            entity.m_20185_() + xOffset,
                            entity.m_20186_() + height,
                            entity.m_20189_() + zOffset,
                            0.0, 0.1, 0.0);
                }
            }
            
            // The sound plays when remainingUseDuration is a multiple of 10, with pitch 1.0 +
            // progress × 0.3; at 30 remaining the pitch is 1.15.
            if (remainingUseDuration % 10 == 0) {
                level.m_7785_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                        SoundEvents.f_11701_, SoundSource.PLAYERS,
                        0.4f, 1.0f + (float) progress * 0.3f, false);
            }
        }
    }
    
    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // If the entity is not a Player, or m_5776_() is true, the stack is returned unchanged and
        // no scroll is used.
        if (entity instanceof Player player && !level.m_5776_()) {
            Optional<GlobalPos> deathPos = player.m_219759_();
            
            if (deathPos.isPresent()) {
                GlobalPos pos = deathPos.get();
                
                // If either instanceof test fails, nothing happens: the death position is kept and
                // the stack is untouched.
                if (player instanceof ServerPlayer serverPlayer && level instanceof ServerLevel serverLevel) {
                    // Departure particles and sound are made at the old position before m_6021_
                    // moves the player.
                    createAdvancedTeleportParticles(serverLevel, player.m_20185_(), player.m_20186_(), player.m_20189_());
                    
                    level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                            SoundEvents.f_11701_, SoundSource.PLAYERS, 0.5f, 1.0f);
                    
                    // Adding 0.5 to x and z centres the player on the block, so block x 12 gives
                    // 12.5; y is used as stored.
                    double destX = pos.m_122646_().m_123341_() + 0.5;
                    double destY = pos.m_122646_().m_123342_();
                    double destZ = pos.m_122646_().m_123343_() + 0.5;
                    
                    // The dimension was checked only when the hold began, and the coordinates are
                    // applied here without a second check.
                    serverPlayer.m_6021_(destX, destY, destZ);
                    
                    applyArrivalEffects(serverPlayer);
                    
                    createAdvancedTeleportParticles(serverLevel, destX, destY, destZ);
                    
                    level.m_6263_(null, destX, destY, destZ,
                            SoundEvents.f_12513_, SoundSource.PLAYERS, 1.0f, 1.0f);
                    
                    level.m_6263_(null, destX, destY, destZ,
                            SoundEvents.f_12275_, SoundSource.PLAYERS, 0.8f, 1.5f);
                    
                    // Clearing the death position means a second scroll used straight after gets
                    // the no_death_location message.
                    serverPlayer.m_219749_(Optional.empty());
                    // Exactly one scroll is removed, and only on this successful path.
                    stack.m_41774_(1);
                    
                    player.m_5661_(Component.m_237115_("message.gravescroll.teleported_advanced"), true);
                }
            }
        }
        
        return stack;
    }
    
    /**
     * Durations are in ticks and the third argument is the amplifier. The five effects last 200,
     * 160, 300, 600 and 600 ticks, with amplifiers 3, 1, 1, 1 and 0.
     */
    private void applyArrivalEffects(ServerPlayer player) {
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 200, 3, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 160, 1, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 300, 1, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 600, 1, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 600, 0, false, true));
        player.m_5661_(Component.m_237115_("message.gravescroll.effects_applied"), false);
    }
    
    /**
     * Emits 140 particles in four bursts of 60, 30, 40 and 10. Each call sends one particle with
     * freshly rolled spread, so the cloud differs every time.
     */
    private void createAdvancedTeleportParticles(ServerLevel level, double x, double y, double z) {
        for (int i = 0; i < 60; i++) {
            // The x and z spread is centred on zero, here within ±0.25, while the y spread runs
            // from 0 to 0.5, so the burst only rises.
            double xOffset = (level.f_46441_.m_188500_() - 0.5) * 0.5;
            double yOffset = level.f_46441_.m_188500_() * 0.5;
            double zOffset = (level.f_46441_.m_188500_() - 0.5) * 0.5;
            
            level.m_8767_(ParticleTypes.f_123745_,
                    x, y + 1.0, z,
                    1, xOffset, yOffset, zOffset, 0.1);
        }
        
        for (int i = 0; i < 30; i++) {
            double xOffset = (level.f_46441_.m_188500_() - 0.5) * 0.4;
            double yOffset = level.f_46441_.m_188500_() * 0.4;
            double zOffset = (level.f_46441_.m_188500_() - 0.5) * 0.4;
            
            level.m_8767_(ParticleTypes.f_175830_,
                    x, y + 1.0, z,
                    1, xOffset, yOffset, zOffset, 0.1);
        }
        
        for (int i = 0; i < 40; i++) {
            double xOffset = (level.f_46441_.m_188500_() - 0.5) * 0.3;
            double yOffset = level.f_46441_.m_188500_() * 0.5;
            double zOffset = (level.f_46441_.m_188500_() - 0.5) * 0.3;
            
            // This burst starts lower, at y + 0.5, and passes 1.5 as the last argument where the
            // others pass 0.1.
            level.m_8767_(ParticleTypes.f_123809_,
                    x, y + 0.5, z,
                    1, xOffset, yOffset, zOffset, 1.5);
        }
        
        for (int i = 0; i < 10; i++) {
            double xOffset = (level.f_46441_.m_188500_() - 0.5) * 0.2;
            double yOffset = level.f_46441_.m_188500_() * 0.6;
            double zOffset = (level.f_46441_.m_188500_() - 0.5) * 0.2;
            
            level.m_8767_(ParticleTypes.f_123767_,
                    x, y + 1.0, z,
                    1, xOffset, yOffset, zOffset, 0.1);
        }
    }
    
    @Override
    public int m_8105_(ItemStack stack) {
        return USE_DURATION;
    }
    
    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }
    
    @Override
    public boolean m_5812_(ItemStack stack) {
        // Returns true for every stack, whatever it holds.
        return true;
    }
    
    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (entity instanceof Player player && !level.m_5776_()) {
            // usedTicks is how long the hold lasted; releasing with timeLeft 20 gives 60 - 20 =
            // 40.
            int usedTicks = USE_DURATION - timeLeft;
            
            // Any hold shorter than 60 ticks gets the cancelled message and sound; at timeLeft 0,
            // usedTicks is 60 and nothing is said.
            if (usedTicks < USE_DURATION) {
                player.m_5661_(Component.m_237115_("message.gravescroll.cancelled"), true);
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11937_, SoundSource.PLAYERS, 0.5f, 1.5f);
            }
        }
    }
}
