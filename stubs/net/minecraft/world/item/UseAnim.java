// Stand-in for Minecraft, not the game: only the members the mod calls, and what the host needs to run it.
package net.minecraft.world.item;

public enum UseAnim {
    BOW
}
