/*
 * Implements a hold-to-use item that moves a player to the GlobalPos returned by m_219759_, but
 * only within the current dimension. m_7203_ checks for that position and for a matching dimension
 * when m_5776_ is false, and only then starts the hold with m_6672_. During the hold, m_5929_
 * draws a rising spiral of particles and plays periodic sounds, and only when m_5776_ is true.
 * m_5922_ reads the position again, moves the player to it, and then clears it with an empty
 * Optional, so each stored position serves one scroll. m_5551_ reports a release made before the
 * full USE_DURATION has passed.
 */
package com.yourname.gravescroll.item;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public class GraveScrollItem extends Item {
    /**
     * m_8105_ reports this as the hold length, and m_5929_ and m_5551_ use it as the denominator
     * for progress and elapsed time, so changing it rescales both the spiral and the cancel check.
     */
    private static final int USE_DURATION = 60; // 3 секунды (60 тиков)
    
    public GraveScrollItem(Properties properties) {
        // The value 64 is applied to the incoming Properties before the superclass receives them,
        // so it overrides whatever the caller set through the same call.
        super(properties.m_41487_(64)); // Стакается до 64
    }
    
    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // Only the tooltip list is used; stack, level and flag are ignored, so every scroll shows
        // the same gray line built from this key string.
        tooltip.add(Component.m_237115_("item.gravescroll.grave_scroll.desc")
            .m_130940_(ChatFormatting.GRAY));
    }
    
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack itemStack = player.m_21120_(hand);
        
        // The checks run only when m_5776_ is false; when it is true, none run and execution falls
        // straight through to m_6672_.
        if (!level.m_5776_()) {
            // Проверяем, есть ли у игрока сохраненная позиция смерти
            Optional<GlobalPos> deathPos = player.m_219759_();
            
            if (deathPos.isEmpty()) {
                player.m_5661_(
                    Component.m_237115_("message.gravescroll.no_death_location"),
                    true
                );
                // Returning m_19100_ here skips m_6672_, so this press starts no hold and leads to
                // no tick or completion calls.
                return InteractionResultHolder.m_19100_(itemStack);
            }
            
            // Dimension keys are compared with != (by reference); a position in another dimension
            // ends the attempt here with the wrong_dimension message.
            GlobalPos globalPos = deathPos.get();
            
            // Проверяем, в том же ли мире смерть
            if (globalPos.m_122640_() != level.m_46472_()) {
                player.m_5661_(
                    Component.m_237115_("message.gravescroll.wrong_dimension"),
                    true
                );
                return InteractionResultHolder.m_19100_(itemStack);
            }
        }
        
        // Начинаем использовать свиток
        player.m_6672_(hand);
        
        // m_19096_ carries the unchanged stack; nothing is consumed when the hold starts.
        return InteractionResultHolder.m_19096_(itemStack);
    }
    
    @Override
    public void m_5929_(Level level, LivingEntity livingEntity, ItemStack stack, int remainingUseDuration) {
        // With m_5776_ false, this method does nothing.
        if (level.m_5776_()) {
            // Создаем более интересные и красивые частицы
            double progress = 1.0 - (double) remainingUseDuration / USE_DURATION;
            
            // Спиральные частицы вокруг игрока
            int particleCount = 3;
            // progress goes from 0 toward 1 as remainingUseDuration falls from 60. For example,
            // with 30 remaining, progress is 0.5, so each of the three particles sits at radius
            // 0.75 and height 1.0, with angles of 2π plus 0, 2π/3 and 4π/3.
            for (int i = 0; i < particleCount; i++) {
                // The 4π factor gives the spiral two full turns over the hold, and the i term
                // spaces the three streams 120 degrees apart.
                double angle = (progress * Math.PI * 4) + (i * Math.PI * 2 / particleCount);
                double radius = 0.5 + (progress * 0.5);
                double height = progress * 2.0;
                
                double offsetX = Math.cos(angle) * radius;
                double offsetZ = Math.sin(angle) * radius;
                
                level.m_7106_(ParticleTypes.f_123760_,
                    livingEntity.m_20185_() + offsetX,
                    livingEntity.m_20186_() + height,
                    livingEntity.m_20189_() + offsetZ,
                    0, 0.1, 0);
                
                // Добавляем редкие дополнительные частицы
                if (level.f_46441_.m_188501_() < 0.3f) {
                    // A fresh random float is drawn for each stream on each tick, so the extra
                    // particles show on some streams and ticks only.
                    level.m_7106_(ParticleTypes.f_123810_,
                        livingEntity.m_20185_() + offsetX,
                        livingEntity.m_20186_() + height,
                        livingEntity.m_20189_() + offsetZ,
                        0, 0.05, 0);
                }
            }
            
            // Звуковые эффекты во время зарядки (каждые 10 тиков)
            if (remainingUseDuration % 10 == 0) {
                // This fires when remainingUseDuration is a multiple of 10. Pitch rises with
                // progress: 1.0 at 60 remaining and 1.25 at 30.
                level.m_7785_(
                    livingEntity.m_20185_(), livingEntity.m_20186_(), livingEntity.m_20189_(),
                    SoundEvents.f_12286_,
                    SoundSource.PLAYERS,
                    0.2F,
                    1.0F + (float) progress * 0.5F,
                    false
                );
            }
        }
    }
    
    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity livingEntity) {
        // The move applies only to Player entities when m_5776_ is false. The Optional is read
        // again here rather than reused from m_7203_, so its value at completion is what counts.
        if (livingEntity instanceof Player player && !level.m_5776_()) {
            Optional<GlobalPos> deathPos = player.m_219759_();
            
            if (deathPos.isPresent()) {
                GlobalPos globalPos = deathPos.get();
                
                if (player instanceof ServerPlayer serverPlayer) {
                    BlockPos blockPos = globalPos.m_122646_();
                    
                    // If level is not a ServerLevel, the whole sequence below is skipped and the
                    // stack comes back unchanged.
                    if (level instanceof ServerLevel serverLevel) {
                        // Создаем эффекты телепортации в начальной точке (более красивые)
                        createTeleportParticles(serverLevel, player.m_20185_(), player.m_20186_(), player.m_20189_());
                        
                        // Звуковой эффект
                        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                            SoundEvents.f_12287_, SoundSource.PLAYERS, 0.7F, 1.0F);
                        
                        // Телепортируем игрока
                        double x = blockPos.m_123341_() + 0.5;
                        // x and z get +0.5 to land on the middle of the block, while y is used as
                        // is.
                        double y = blockPos.m_123342_();
                        double z = blockPos.m_123343_() + 0.5;
                        
                        // Departure particles and sound use the player's coordinates from before
                        // this call, and arrival effects use the computed target. Afterwards the
                        // stored position is emptied, so a second scroll fails the m_7203_ check.
                        // The stack's m_41774_(1) runs only on this path.
                        serverPlayer.m_6021_(x, y, z);
                        
                        // Создаем частицы в конечной точке (более заметные)
                        createTeleportParticles(serverLevel, x, y, z);
                        
                        // Звуковые эффекты в конечной точке
                        level.m_6263_(null, x, y, z,
                            SoundEvents.f_12288_, SoundSource.PLAYERS, 1.0F, 1.2F);
                        
                        // Очищаем позицию смерти
                        serverPlayer.m_219749_(Optional.empty());
                        
                        // Удаляем свиток
                        stack.m_41774_(1);
                        
                        // Сообщение
                        player.m_5661_(
                            Component.m_237115_("message.gravescroll.teleported"),
                            true
                        );
                    }
                }
            }
        }
        
        // The same stack instance is returned on every path, including every early exit.
        return stack;
    }
    
    // Красивое создание частиц телепортации
    private void createTeleportParticles(ServerLevel level, double x, double y, double z) {
        // Основное облако частиц
        for (int i = 0; i < 50; i++) {
            // Each call sends one particle with its own random offsets. Subtracting 0.5 lets the
            // horizontal offsets go negative while the vertical one does not, so the cloud starts
            // at y + 1.0 and spreads upward only.
            double offsetX = (level.f_46441_.m_188500_() - 0.5) * 0.5;
            double offsetY = level.f_46441_.m_188500_() * 0.5;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 0.5;
            
            level.m_8767_(ParticleTypes.f_123760_,
                x, y + 1.0, z,
                1, // count
                offsetX, offsetY, offsetZ,
                0.1); // speed
        }
        
        // Дополнительные частицы
        for (int i = 0; i < 20; i++) {
            // The second layer has 20 particles, with a tighter 0.3 scale and half the first
            // layer's speed value.
            double offsetX = (level.f_46441_.m_188500_() - 0.5) * 0.3;
            double offsetY = level.f_46441_.m_188500_() * 0.3;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 0.3;
            
            level.m_8767_(ParticleTypes.f_123810_,
                x, y + 1.0, z,
                1, // count
                offsetX, offsetY, offsetZ,
                0.05); // speed
        }
        
        // Частицы пониже, у ног игрока
        for (int i = 0; i < 15; i++) {
            // The third layer starts lower, at y + 0.5, with a speed value of 1.0, ten times the
            // first layer's.
            double offsetX = (level.f_46441_.m_188500_() - 0.5) * 0.2;
            double offsetY = level.f_46441_.m_188500_() * 0.4;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 0.2;
            
            level.m_8767_(ParticleTypes.f_123809_,
                x, y + 0.5, z,
                1, // count
                offsetX, offsetY, offsetZ,
                1.0); // speed
        }
    }
    
    @Override
    public int m_8105_(ItemStack stack) {
        // This matches the 60 used in the progress and cancel arithmetic, so the hold and the
        // spiral end together.
        return USE_DURATION;
    }
    
    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW; // Анимация лука
    }
    
    @Override
    public boolean m_5812_(ItemStack stack) {
        // Делаем свиток всегда светящимся
        return true;
    }
    
    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity livingEntity, int timeLeft) {
        // Elapsed time is 60 minus timeLeft, so any positive timeLeft counts as early. For
        // example, timeLeft 20 gives usedTime 40, and the cancel message and sound fire; timeLeft
        // 0 gives 60, and nothing happens.
        if (livingEntity instanceof Player player && !level.m_5776_()) {
            // Если отпустили раньше времени - сообщаем об отмене
            int usedTime = USE_DURATION - timeLeft;
            if (usedTime < USE_DURATION) {
                player.m_5661_(
                    Component.m_237115_("message.gravescroll.cancelled"),
                    true
                );
                
                // Звуковой эффект отмены
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11937_, SoundSource.PLAYERS, 0.5F, 1.5F);
            }
        }
    }
}
