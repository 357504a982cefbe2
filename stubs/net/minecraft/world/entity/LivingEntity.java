// Stand-in for Minecraft, not the game: only the members the mod calls, and what the host needs to run it.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity {
    public Level level;
    public final List<MobEffectInstance> effects = new ArrayList<>();
    protected double x;
    protected double y;
    protected double z;
    protected float yRot;
    protected float xRot;
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    private ItemStack useItem;
    private InteractionHand useHand;
    private int useItemRemaining;

    public LivingEntity(Level level, double x, double y, double z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    /**
     * In this stub every call appends, so the same effect can appear twice; in the game, adding an
     * effect that is already active updates the existing instance instead.
     */
    public boolean m_7292_(MobEffectInstance effect) {
        return effects.add(effect);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        // An empty hand gives null in this stub, unlike the game, which returns ItemStack.EMPTY.
        return hands.get(hand);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }

    public void m_6672_(InteractionHand hand) {
        useHand = hand;
        useItem = m_21120_(hand);
        useItemRemaining = useItem.getItem().m_8105_(useItem);
    }

    public boolean isUsingItem() {
        return useItem != null;
    }

    // The host's tick of the use cycle
    public void tick() {
        if (useItem == null) {
            return;
        }
        useItem.getItem().m_5929_(level, this, useItem, useItemRemaining);
        if (--useItemRemaining == 0) {
            ItemStack used = useItem;
            useItem = null;
            setItemInHand(useHand, used.getItem().m_5922_(used, level, this));
        }
    }

    // The player lets go before the use is done
    public void releaseUsingItem() {
        if (useItem != null) {
            useItem.getItem().m_5551_(useItem, level, this, useItemRemaining);
            useItem = null;
        }
    }
}
