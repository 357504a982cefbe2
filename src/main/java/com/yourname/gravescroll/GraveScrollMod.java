/*
 * Forge entry point for mod id gravescroll; construction hooks the ModItems register onto the mod
 * event bus.
 */
package com.yourname.gravescroll;

import com.yourname.gravescroll.init.ModItems;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("gravescroll")
public class GraveScrollMod {

    public GraveScrollMod() {
        ModItems.ITEMS.register(FMLJavaModLoadingContext.get().getModEventBus());
    }
}
