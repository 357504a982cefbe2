// Stand-in for Minecraft, not the game: only the members the mod calls, and what the host needs to run it.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Every behaviour method is abstract here, unlike the game's Item, which supplies defaults, so
 * each subclass must implement all of them.
 */
public abstract class Item {
    private final int maxStackSize;
    private final Rarity rarity;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.rarity = properties.rarity;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public Rarity getRarity() {
        return rarity;
    }

    public abstract void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag);

    public abstract InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand);

    public abstract void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration);

    public abstract ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity);

    public abstract int m_8105_(ItemStack stack);

    public abstract UseAnim m_6164_(ItemStack stack);

    public abstract boolean m_5812_(ItemStack stack);

    public abstract void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft);

    public static class Properties {
        /**
         * If these setters are never called, the stub leaves the stack size at 0 and the rarity at
         * null, whereas the game defaults to 64 and COMMON.
         */
        private int maxStackSize;
        private Rarity rarity;

        public Properties m_41487_(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties m_41497_(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }
    }
}
