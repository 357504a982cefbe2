// Stand-in for Minecraft, not the game: only the members the mod calls, and what the host needs to run it.
package net.minecraft.core.particles;

public enum ParticleTypes {
    f_123745_, f_123755_, f_123760_, f_123762_, f_123765_, f_123767_, f_123771_, f_123789_, f_123799_,
    f_123809_, f_123810_, f_175827_, f_175828_, f_175830_, f_235898_
}
