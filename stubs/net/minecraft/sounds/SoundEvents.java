// Stand-in for Minecraft, not the game: only the members the mod calls, and what the host needs to run it.
package net.minecraft.sounds;

public enum SoundEvents {
    f_11668_, f_11701_, f_11852_, f_11858_, f_11859_, f_11860_, f_11893_, f_11937_, f_12090_,
    f_12275_, f_12286_, f_12287_, f_12288_, f_12513_, f_12554_, f_12557_, f_12563_
}
