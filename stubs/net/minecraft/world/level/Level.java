// Stand-in for Minecraft, not the game: only the members the mod calls, and what the host needs to run it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;

public class Level {
    public final RandomSource f_46441_ = new RandomSource();
    // what the level made, for the host to read
    public final List<Particle> particles = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;

    public Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public boolean m_5776_() {
        return clientSide;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /**
     * Particles and local sounds are recorded on any level in this stub; in the game, a server
     * level draws nothing from m_7106_ and m_7785_.
     */
    public void m_7106_(ParticleTypes particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        particles.add(new Particle(particle, x, y, z, 1));
    }

    public void m_7785_(double x, double y, double z, SoundEvents sound, SoundSource source,
                        float volume, float pitch, boolean delayed) {
        sounds.add(new Sound(sound, x, y, z, volume, pitch));
    }

    public void m_6263_(Player player, double x, double y, double z, SoundEvents sound, SoundSource source,
                        float volume, float pitch) {
        sounds.add(new Sound(sound, x, y, z, volume, pitch));
    }

    public record Particle(ParticleTypes type, double x, double y, double z, int count) {
    }

    public record Sound(SoundEvents event, double x, double y, double z, float volume, float pitch) {
    }
}
