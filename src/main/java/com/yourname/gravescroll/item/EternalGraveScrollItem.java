/*
 * Implements the strongest scroll, which after a 60-tick hold sends the player to their recorded
 * death position in whichever dimension it lies. When m_5776_() is false, m_7203_ only requires
 * that a death position exists. When m_5776_() is true, m_5929_ draws a six-point spiral that is
 * wider and taller than the advanced scroll's. m_5922_ looks up the target level from the server,
 * then either crosses levels with m_8999_ or moves in place with m_6021_. It then applies six
 * effects, plays arrival particles and sounds in the destination level, clears the death position,
 * removes one scroll and names the dimension in the message. m_5551_ reports cancellation when the
 * hold is released early.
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

public class EternalGraveScrollItem extends Item {

    /**
     * Serves as both the hold length returned by m_8105_ and the divisor in the progress and
     * usedTicks arithmetic.
     */
    private static final int USE_DURATION = 60;
    
    public EternalGraveScrollItem(Properties properties) {
        super(properties.m_41487_(64));
    }
    
    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.gravescroll.eternal_grave_scroll.desc")
                .m_130940_(ChatFormatting.GOLD));
    }
    
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack itemStack = player.m_21120_(hand);
        
        // There is no dimension test here, so the hold can start in any dimension as long as a
        // death position exists.
        if (!level.m_5776_()) {
            Optional<GlobalPos> deathPos = player.m_219759_();
            
            if (deathPos.isEmpty()) {
                player.m_5661_(Component.m_237115_("message.gravescroll.no_death_location"), true);
                return InteractionResultHolder.m_19100_(itemStack);
            }
            
        }
        
        // Reached after the check passes, and always when m_5776_() is true.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(itemStack);
    }
    
    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
        if (level.m_5776_()) {
            // With 30 ticks remaining, progress is 1 - 30/60 = 0.5.
            double progress = 1.0 - (remainingUseDuration / (double) USE_DURATION);
            
            // Spiral of particles rising around the user while charging
            int particleCount = 6;
            for (int i = 0; i < particleCount; i++) {
                // The base angle sweeps 6π, which is three turns over the hold, and the six points
                // are spaced π/3 apart; at progress 0.5 the first point sits at 3π.
                double angle = progress * Math.PI * 6 + (i * Math.PI * 2 / particleCount);
                // The radius grows from 0.7 to 1.4 and the height from 0 to 3.0; at progress 0.5
                // these are 1.05 and 1.5.
                double radius = 0.7 + progress * 0.7;
                double height = progress * 3.0;
                
                double xOffset = Math.cos(angle) * radius;
                double zOffset = Math.sin(angle) * radius;
                
                level.m_7106_(ParticleTypes.f_175828_,
                        entity.m_20185_() + xOffset,
                        entity.m_20186_() + height,
                        entity.m_20189_() + zOffset,
                        0.0, 0.15, 0.0);
                
                // The three extra types roll independently at each point, appearing about 50%, 40%
                // and 20% of the time.
                if (level.f_46441_.m_188501_() < 0.5f) {
                    level.m_7106_(ParticleTypes.f_123745_,
                            entity.m_20185_() + xOffset,
                            entity.m_20186_() + height,
                            entity.m_20189_() + zOffset,
                            0.0, 0.1, 0.0);
                }
                
                if (level.f_46441_.m_188501_() < 0.4f) {
                    level.m_7106_(ParticleTypes.f_175827_,
                            entity.m_20185_() + xOffset,
                            entity.m_20186_() + height,
                            entity.m_20189_() + zOffset,
                            0.0, 0.12, 0.0);
                }
                
                if (level.f_46441_.m_188501_() < 0.2f) {
                    level.m_7106_(ParticleTypes.f_235898_,
                            entity.m_20185_() + xOffset,
                            entity.m_20186_() + height,
                            entity.m_20189_() + zOffset,
                            0.0, 0.08, 0.0);
                }
            }
            
            // The sound plays on each multiple of 10 remaining, with pitch 1.6 + progress × 0.4,
            // which rises from 1.6 to 1.8 at 30 remaining.
            if (remainingUseDuration % 10 == 0) {
                level.m_7785_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                        SoundEvents.f_11860_, SoundSource.PLAYERS,
                        0.6f, 1.6f + (float) progress * 0.4f, false);
            }
        }
    }
    
    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // If the entity is not a Player, or m_5776_() is true, the stack is returned as is.
        if (entity instanceof Player player && !level.m_5776_()) {
            Optional<GlobalPos> deathPos = player.m_219759_();
            
            if (deathPos.isPresent()) {
                GlobalPos pos = deathPos.get();
                
                if (player instanceof ServerPlayer serverPlayer) {
                    // Departure particles need a ServerLevel, but the sound that follows plays
                    // whether or not this test passes.
                    if (level instanceof ServerLevel serverLevel) {
                        createEternalTeleportParticles(serverLevel, player.m_20185_(), player.m_20186_(), player.m_20189_());
                    }
                    
                    level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                            SoundEvents.f_12563_, SoundSource.PLAYERS, 0.8f, 2.0f);
                    
                    // The level is looked up on the server by the death position's dimension key;
                    // the null check below covers the case where no level matches.
                    ServerLevel targetLevel = serverPlayer.m_20194_().m_129880_(pos.m_122640_());
                    
                    // When targetLevel is null, the departure particles and sound have already
                    // played, yet the player stays put, the death position is kept and no scroll
                    // is used.
                    if (targetLevel != null) {
                        // Adding 0.5 centres the player on the block, so block z -7 gives -6.5; y
                        // is not adjusted.
                        double destX = pos.m_122646_().m_123341_() + 0.5;
                        double destY = pos.m_122646_().m_123342_();
                        double destZ = pos.m_122646_().m_123343_() + 0.5;
                        
                        // Death in another dimension needs a cross-level teleport
                        if (pos.m_122640_() != level.m_46472_()) {
                            // Passes the player's own m_146908_ and m_146909_ values through
                            // unchanged.
                            serverPlayer.m_8999_(targetLevel, destX, destY, destZ, 
                                    serverPlayer.m_146908_(), serverPlayer.m_146909_());
                        } else {
                            // In the same dimension a plain m_6021_ move is used, as the advanced
                            // scroll does.
                            serverPlayer.m_6021_(destX, destY, destZ);
                        }
                        
                        // Effects are applied after the move on both paths, so they act on the
                        // player at the destination.
                        applyEternalEffects(serverPlayer);
                        
                        // Arrival particles and sounds go to targetLevel, so they appear in the
                        // destination dimension, while the departure ones stayed in the old level.
                        createEternalTeleportParticles(targetLevel, destX, destY, destZ);
                        
                        targetLevel.m_6263_(null, destX, destY, destZ,
                                SoundEvents.f_11860_, SoundSource.PLAYERS, 1.0f, 1.0f);
                        
                        targetLevel.m_6263_(null, destX, destY, destZ,
                                SoundEvents.f_12513_, SoundSource.PLAYERS, 0.6f, 1.5f);
                        
                        // Clearing the position makes the next scroll report no_death_location
                        // until a new death position is recorded.
                        serverPlayer.m_219749_(Optional.empty());
                        // One scroll is removed, and only after a target level was found and the
                        // move was made.
                        stack.m_41774_(1);
                        
                        // The dimension string is read from the key through
                        // m_135782_().m_135815_() and appended after a space inside gold brackets.
                        String dimensionKey = pos.m_122640_().m_135782_().m_135815_();
                        player.m_5661_(
                                Component.m_237115_("message.gravescroll.teleported_eternal")
                                        .m_130946_(" ")
                                        .m_7220_(Component.m_237113_("[" + dimensionKey + "]")
                                                .m_130940_(ChatFormatting.GOLD)),
                                true);
                    }
                }
            }
        }
        
        return stack;
    }
    
    /**
     * Durations are in ticks and the third argument is the amplifier. The six effects are 300/4,
     * 240/2, 600/2, 1200/2, 1200/1 and 600/1, each longer or stronger than the advanced set.
     */
    private void applyEternalEffects(ServerPlayer player) {
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 300, 4, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 240, 2, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 600, 2, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 1200, 2, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 1200, 1, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 600, 1, false, true));
        player.m_5661_(Component.m_237115_("message.gravescroll.effects_eternal")
                .m_130940_(ChatFormatting.GOLD), false);
    }
    
    /**
     * Emits 225 particles in five bursts of 80, 50, 40, 25 and 30, and is called once for each
     * level, first at the departure point and then at the destination.
     */
    private void createEternalTeleportParticles(ServerLevel level, double x, double y, double z) {
        for (int i = 0; i < 80; i++) {
            // The first burst spreads ±0.35 sideways and 0 to 0.7 upward, the widest in the set.
            double xOffset = (level.f_46441_.m_188500_() - 0.5) * 0.7;
            double yOffset = level.f_46441_.m_188500_() * 0.7;
            double zOffset = (level.f_46441_.m_188500_() - 0.5) * 0.7;
            
            level.m_8767_(ParticleTypes.f_175828_,
                    x, y + 1.0, z,
                    1, xOffset, yOffset, zOffset, 0.2);
        }
        
        for (int i = 0; i < 50; i++) {
            double xOffset = (level.f_46441_.m_188500_() - 0.5) * 0.5;
            double yOffset = level.f_46441_.m_188500_() * 0.6;
            double zOffset = (level.f_46441_.m_188500_() - 0.5) * 0.5;
            
            level.m_8767_(ParticleTypes.f_123745_,
                    x, y + 1.0, z,
                    1, xOffset, yOffset, zOffset, 0.15);
        }
        
        for (int i = 0; i < 40; i++) {
            double xOffset = (level.f_46441_.m_188500_() - 0.5) * 0.4;
            double yOffset = level.f_46441_.m_188500_() * 0.5;
            double zOffset = (level.f_46441_.m_188500_() - 0.5) * 0.4;
            
            level.m_8767_(ParticleTypes.f_175827_,
                    x, y + 1.2, z,
                    1, xOffset, yOffset, zOffset, 0.1);
        }
        
        for (int i = 0; i < 25; i++) {
            double xOffset = (level.f_46441_.m_188500_() - 0.5) * 0.3;
            double yOffset = level.f_46441_.m_188500_() * 0.8;
            double zOffset = (level.f_46441_.m_188500_() - 0.5) * 0.3;
            
            // The narrowest burst, ±0.15 sideways, reaches up to 0.8 upward.
            level.m_8767_(ParticleTypes.f_235898_,
                    x, y + 1.0, z,
                    1, xOffset, yOffset, zOffset, 0.1);
        }
        
        for (int i = 0; i < 30; i++) {
            double xOffset = (level.f_46441_.m_188500_() - 0.5) * 0.4;
            double yOffset = level.f_46441_.m_188500_() * 0.9;
            double zOffset = (level.f_46441_.m_188500_() - 0.5) * 0.4;
            
            // The last burst starts highest, at y + 1.5, and rises by up to 0.9.
            level.m_8767_(ParticleTypes.f_123767_,
                    x, y + 1.5, z,
                    1, xOffset, yOffset, zOffset, 0.15);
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
        // Returns true for every stack.
        return true;
    }
    
    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (entity instanceof Player player && !level.m_5776_()) {
            // For example, releasing with timeLeft 45 gives usedTicks = 15, which is below 60, so
            // the cancelled message and sound follow; at timeLeft 0 nothing is sent.
            int usedTicks = USE_DURATION - timeLeft;
            
            if (usedTicks < USE_DURATION) {
                player.m_5661_(Component.m_237115_("message.gravescroll.cancelled"), true);
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11937_, SoundSource.PLAYERS, 0.5f, 1.5f);
            }
        }
    }
}
