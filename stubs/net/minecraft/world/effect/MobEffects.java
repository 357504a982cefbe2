// Stand-in for Minecraft, not the game: only the members the mod calls, and what the host needs to run it.
package net.minecraft.world.effect;

public enum MobEffects {
    f_19596_, f_19600_, f_19605_, f_19606_, f_19607_, f_19609_, f_19617_
}
