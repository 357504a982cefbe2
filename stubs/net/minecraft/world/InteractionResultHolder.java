// Stand-in for Minecraft, not the game: only the members the mod calls, and what the host needs to run it.
package net.minecraft.world;

public record InteractionResultHolder<T>(Result result, T object) {
    public static <T> InteractionResultHolder<T> m_19100_(T object) {
        return new InteractionResultHolder<>(Result.FAIL, object);
    }

    public static <T> InteractionResultHolder<T> m_19096_(T object) {
        return new InteractionResultHolder<>(Result.CONSUME, object);
    }

    /**
     * Minecraft's InteractionResult also has SUCCESS and PASS.
     */
    public enum Result {
        FAIL, CONSUME
    }
}
