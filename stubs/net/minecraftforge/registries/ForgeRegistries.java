// Stand-in for Forge, not Forge itself: only the members the mod calls, and what the host needs to run it.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;

/**
 * Forge's ITEMS is a registry keyed by ResourceLocation, not a String map.
 */
public class ForgeRegistries {
    // items by id, such as gravescroll:grave_scroll
    public static final Map<String, Item> ITEMS = new LinkedHashMap<>();
}
