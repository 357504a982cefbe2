// Stand-in for Forge, not Forge itself: only the members the mod calls, and what the host needs to run it.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;

public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;
    private final IEventBus modEventBus = new IEventBus();

    public static FMLJavaModLoadingContext get() {
        return current;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }

    // The host's part: creates the @Mod class with a mod bus of its own, as Forge does
    public static FMLJavaModLoadingContext load(Class<?> modClass) throws ReflectiveOperationException {
        if (!modClass.isAnnotationPresent(Mod.class)) {
            throw new IllegalArgumentException(modClass.getName() + " is not annotated with @Mod");
        }
        current = new FMLJavaModLoadingContext();
        modClass.getDeclaredConstructor().newInstance();
        return current;
    }
}
