/*
 * Works like the ordinary grave scroll but can cross dimensions. m_7203_ only requires a GlobalPos
 * from m_219759_. m_5922_ then resolves that position's dimension through the server's m_129880_
 * lookup and moves the player there: with m_8999_, the target ServerLevel and the player's current
 * rotation values when the dimension differs, and with m_6021_ otherwise. m_5929_ draws a
 * five-stream spiral with up to three particle kinds and periodic sounds. m_5551_ reports an early
 * release. Departure effects run before the lookup, but clearing the position, shrinking the stack
 * and sending the message happen only when the lookup returns a level.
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

public class MasterGraveScrollItem extends Item {
    /**
     * This is the same 60 as the other scroll; m_8105_, the spiral progress and the cancel check
     * all read it.
     */
    private static final int USE_DURATION = 60; // 3 секунды (60 тиков)
    
    public MasterGraveScrollItem(Properties properties) {
        // 64 is applied to the caller's Properties before the superclass sees them.
        super(properties.m_41487_(64)); // Стакается до 64
    }
    
    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // Uses the same per-item key pattern as the other scroll, in dark purple; every argument
        // except tooltip is ignored.
        tooltip.add(Component.m_237115_("item.gravescroll.master_grave_scroll.desc")
            .m_130940_(ChatFormatting.DARK_PURPLE));
    }
    
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack itemStack = player.m_21120_(hand);
        
        // Only the presence check is made here; there is no dimension comparison, because m_5922_
        // handles other dimensions itself.
        if (!level.m_5776_()) {
            // Проверяем, есть ли у игрока сохраненная позиция смерти
            Optional<GlobalPos> deathPos = player.m_219759_();
            
            if (deathPos.isEmpty()) {
                player.m_5661_(
                    Component.m_237115_("message.gravescroll.no_death_location"),
                    true
                );
                // Returning m_19100_ skips m_6672_, so no hold starts.
                return InteractionResultHolder.m_19100_(itemStack);
            }
        }
        
        // Начинаем использовать свиток
        player.m_6672_(hand);
        
        return InteractionResultHolder.m_19096_(itemStack);
    }
    
    @Override
    public void m_5929_(Level level, LivingEntity livingEntity, ItemStack stack, int remainingUseDuration) {
        if (level.m_5776_()) {
            // Создаем особые магические частицы для главного свитка
            double progress = 1.0 - (double) remainingUseDuration / USE_DURATION;
            
            // Мощные спиральные частицы вокруг игрока
            int particleCount = 5;
            // The five streams are spaced 72 degrees apart. For example, with 30 remaining,
            // progress 0.5 gives radius 0.9 and height 1.25, against 0.75 and 1.0 for the other
            // scroll.
            for (int i = 0; i < particleCount; i++) {
                double angle = (progress * Math.PI * 4) + (i * Math.PI * 2 / particleCount);
                double radius = 0.6 + (progress * 0.6);
                double height = progress * 2.5;
                
                double offsetX = Math.cos(angle) * radius;
                double offsetZ = Math.sin(angle) * radius;
                
                // Основные частицы спирали
                level.m_7106_(ParticleTypes.f_123799_,
                    livingEntity.m_20185_() + offsetX,
                    livingEntity.m_20186_() + height,
                    livingEntity.m_20189_() + offsetZ,
                    0, 0.1, 0);
                
                // Добавляем дополнительные частицы
                if (level.f_46441_.m_188501_() < 0.4f) {
                    // Each stream makes two separate random draws, with thresholds 0.4 and 0.3, so
                    // both extra kinds can appear on the same stream in one tick.
                    level.m_7106_(ParticleTypes.f_123789_,
                        livingEntity.m_20185_() + offsetX,
                        livingEntity.m_20186_() + height,
                        livingEntity.m_20189_() + offsetZ,
                        0, 0.05, 0);
                }
                
                // Добавляем редкие частицы третьего типа
                if (level.f_46441_.m_188501_() < 0.3f) {
                    level.m_7106_(ParticleTypes.f_123771_,
                        livingEntity.m_20185_() + offsetX,
                        livingEntity.m_20186_() + height,
                        livingEntity.m_20189_() + offsetZ,
                        0, 0.08, 0);
                }
            }
            
            // Звуковые эффекты во время зарядки (каждые 10 тиков)
            if (remainingUseDuration % 10 == 0) {
                // This fires every 10 ticks at volume 0.5, with pitch 1.2 + 0.4 × progress; for
                // example, 1.4 at 30 remaining.
                level.m_7785_(
                    livingEntity.m_20185_(), livingEntity.m_20186_(), livingEntity.m_20189_(),
                    SoundEvents.f_11858_,
                    SoundSource.PLAYERS,
                    0.5F,
                    1.2F + (float) progress * 0.4F,
                    false
                );
            }
        }
    }
    
    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity livingEntity) {
        // The position is read again at completion; only Player entities are handled, and only
        // when m_5776_ is false.
        if (livingEntity instanceof Player player && !level.m_5776_()) {
            Optional<GlobalPos> deathPos = player.m_219759_();
            
            if (deathPos.isPresent()) {
                GlobalPos globalPos = deathPos.get();
                
                if (player instanceof ServerPlayer serverPlayer) {
                    BlockPos blockPos = globalPos.m_122646_();
                    
                    // Создаем мощные эффекты телепортации в начальной точке
                    if (level instanceof ServerLevel serverLevel) {
                        // Unlike the other scroll, only the particles depend on level being a
                        // ServerLevel. The departure sound below always plays, and both run before
                        // the lookup, so they happen even if it yields null.
                        createMasterTeleportParticles(serverLevel, player.m_20185_(), player.m_20186_(), player.m_20189_());
                    }
                    
                    // Мощный звуковой эффект
                    level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11859_, SoundSource.PLAYERS, 1.0F, 0.8F);
                    
                    // Межмировой телепорт (может отправить в любое измерение)
                    ServerLevel targetLevel = serverPlayer.m_20194_().m_129880_(globalPos.m_122640_());
                    // A null result from m_129880_ skips everything below: no move, the position
                    // stays stored, and the stack is returned untouched.
                    if (targetLevel != null) {
                        // Координаты точки назначения
                        double x = blockPos.m_123341_() + 0.5;
                        double y = blockPos.m_123342_();
                        double z = blockPos.m_123343_() + 0.5;
                        
                        // Телепортация в другое измерение
                        if (globalPos.m_122640_() != level.m_46472_()) {
                            // Dimension keys are compared by reference. In the cross-dimension
                            // case, targetLevel and the player's own m_146908_ and m_146909_
                            // values are passed through, so the rotation carries over.
                            serverPlayer.m_8999_(targetLevel, x, y, z, 
                                serverPlayer.m_146908_(), serverPlayer.m_146909_());
                        } else {
                            // The same-dimension case uses the same m_6021_ call as the other
                            // scroll.
                            serverPlayer.m_6021_(x, y, z);
                        }
                        
                        // Создаем частицы в конечной точке (в целевом мире)
                        createMasterTeleportParticles(targetLevel, x, y, z);
                        
                        // Мощные звуковые эффекты в конечной точке
                        targetLevel.m_6263_(null, x, y, z,
                            SoundEvents.f_11893_, SoundSource.PLAYERS, 1.2F, 1.0F);
                        
                        // All three arrival sounds go through targetLevel rather than level, so
                        // they sound at the destination even after a change of dimension.
                        targetLevel.m_6263_(null, x, y, z,
                            SoundEvents.f_11860_, SoundSource.PLAYERS, 0.8F, 1.5F);
                        
                        // The third arrival sound is the quietest, at 0.6, with a lowered pitch of
                        // 0.8.
                        targetLevel.m_6263_(null, x, y, z,
                            SoundEvents.f_11668_, SoundSource.PLAYERS, 0.6F, 0.8F);
                        
                        // Очищаем позицию смерти
                        serverPlayer.m_219749_(Optional.empty());
                        
                        // Удаляем свиток
                        stack.m_41774_(1);
                        
                        // Особое сообщение
                        String dimensionKey = globalPos.m_122640_().m_135782_().m_135815_();
                        // dimensionKey, taken from the stored position's dimension key, is
                        // appended as literal text between " (" and ")" after the keyed message.
                        player.m_5661_(
                            Component.m_237115_("message.gravescroll.teleported_master")
                                .m_130946_(" (")
                                .m_7220_(Component.m_237113_(dimensionKey))
                                .m_130946_(")"),
                            true
                        );
                    }
                }
            }
        }
        
        // The same stack is returned on every path; the count changes only after a successful
        // move.
        return stack;
    }
    
    // Особые частицы для главного свитка
    private void createMasterTeleportParticles(ServerLevel level, double x, double y, double z) {
        // Основное облако частиц
        for (int i = 0; i < 70; i++) {
            // The first of four layers, each sending one particle per call: 70 at scale 0.6 and
            // speed 0.15. The whole method makes 160 calls, and it runs once at departure and once
            // at arrival.
            double offsetX = (level.f_46441_.m_188500_() - 0.5) * 0.6;
            double offsetY = level.f_46441_.m_188500_() * 0.6;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 0.6;
            
            level.m_8767_(ParticleTypes.f_123799_,
                x, y + 1.0, z,
                1, // count
                offsetX, offsetY, offsetZ,
                0.15); // speed
        }
        
        // Дополнительные частицы
        for (int i = 0; i < 40; i++) {
            // The second layer has 40 particles, with a narrower 0.4 horizontal spread but 0.5
            // vertical.
            double offsetX = (level.f_46441_.m_188500_() - 0.5) * 0.4;
            double offsetY = level.f_46441_.m_188500_() * 0.5;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 0.4;
            
            level.m_8767_(ParticleTypes.f_123789_,
                x, y + 1.0, z,
                1, // count
                offsetX, offsetY, offsetZ,
                0.1); // speed
        }
        
        // Частицы третьего типа
        for (int i = 0; i < 30; i++) {
            // The third layer has 30 particles, at scale 0.3 horizontally and 0.4 vertically.
            double offsetX = (level.f_46441_.m_188500_() - 0.5) * 0.3;
            double offsetY = level.f_46441_.m_188500_() * 0.4;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 0.3;
            
            level.m_8767_(ParticleTypes.f_123771_,
                x, y + 1.0, z,
                1, // count
                offsetX, offsetY, offsetZ,
                0.1); // speed
        }
        
        // Частицы повыше, над головой игрока
        for (int i = 0; i < 20; i++) {
            // The last layer starts higher, at y + 1.5, with the narrowest horizontal spread and
            // the largest speed value, 0.2.
            double offsetX = (level.f_46441_.m_188500_() - 0.5) * 0.2;
            double offsetY = level.f_46441_.m_188500_() * 0.6;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 0.2;
            
            level.m_8767_(ParticleTypes.f_123810_,
                x, y + 1.5, z,
                1, // count
                offsetX, offsetY, offsetZ,
                0.2); // speed
        }
    }
    
    @Override
    public int m_8105_(ItemStack stack) {
        // Matches the 60 in the progress and cancel arithmetic.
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
        // Elapsed time is 60 minus timeLeft, so any timeLeft above 0 triggers the cancel message
        // and sound; for example, timeLeft 15 gives usedTime 45.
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
