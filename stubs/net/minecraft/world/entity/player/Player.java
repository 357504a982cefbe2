// Stand-in for Minecraft, not the game: only the members the mod calls, and what the host needs to run it.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    /**
     * Not part of Minecraft: the tests read sent messages from here.
     */
    public final List<Message> messages = new ArrayList<>();
    private Optional<GlobalPos> lastDeathLocation = Optional.empty();

    public Player(Level level, double x, double y, double z) {
        super(level, x, y, z);
    }

    public Optional<GlobalPos> m_219759_() {
        return lastDeathLocation;
    }

    public void m_219749_(Optional<GlobalPos> location) {
        lastDeathLocation = location;
    }

    public void m_5661_(Component message, boolean actionBar) {
        messages.add(new Message(message, actionBar));
    }

    public record Message(Component text, boolean actionBar) {
    }
}
