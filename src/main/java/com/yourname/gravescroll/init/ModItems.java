/*
 * Registers the five scroll items under the "gravescroll" namespace through one DeferredRegister.
 * Each item is built lazily by a supplier that sets m_41487_(64) and a Rarity on a fresh
 * Item.Properties. The suppliers run only when the register performs its registration, not when
 * this class loads, so none of the item constructors runs here.
 */
package com.yourname.gravescroll.init;

import com.yourname.gravescroll.item.AdvancedGraveScrollItem;
import com.yourname.gravescroll.item.EternalGraveScrollItem;
import com.yourname.gravescroll.item.GraveScrollItem;
import com.yourname.gravescroll.item.MasterGraveScrollItem;
import com.yourname.gravescroll.item.ShadowScrollItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    /**
     * Each name passed to register below goes into this namespace, so "grave_scroll" becomes
     * gravescroll:grave_scroll, and renaming either part changes the item's id.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "gravescroll");

    /**
     * A RegistryObject holds its item only after registration has run, so call get() on it no
     * earlier than that.
     */
    public static final RegistryObject<Item> GRAVE_SCROLL = ITEMS.register("grave_scroll",
            () -> new GraveScrollItem(new Item.Properties()
                    .m_41487_(64)
                    .m_41497_(Rarity.UNCOMMON)));

    /**
     * The advanced and eternal constructors call m_41487_(64) again on these properties, so for
     * those two items the constructor's call comes after this one.
     */
    public static final RegistryObject<Item> ADVANCED_GRAVE_SCROLL = ITEMS.register("advanced_grave_scroll",
            () -> new AdvancedGraveScrollItem(new Item.Properties()
                    .m_41487_(64)
                    .m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> MASTER_GRAVE_SCROLL = ITEMS.register("master_grave_scroll",
            () -> new MasterGraveScrollItem(new Item.Properties()
                    .m_41487_(64)
                    .m_41497_(Rarity.EPIC)));

    public static final RegistryObject<Item> ETERNAL_GRAVE_SCROLL = ITEMS.register("eternal_grave_scroll",
            () -> new EternalGraveScrollItem(new Item.Properties()
                    .m_41487_(64)
                    .m_41497_(Rarity.EPIC)));

    public static final RegistryObject<Item> SHADOW_SCROLL = ITEMS.register("shadow_scroll",
            () -> new ShadowScrollItem(new Item.Properties()
                    .m_41487_(64)
                    .m_41497_(Rarity.UNCOMMON)));
}
