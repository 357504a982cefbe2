// Stand-in for Minecraft, not the game: only the members the mod calls, and what the host needs to run it.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.ChatFormatting;

public interface Component {
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(key, null);
    }

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(null, text);
    }

    // The text as the player sees it
    String getString();

    /**
     * Minecraft returns a Style here; this stub returns one ChatFormatting.
     */
    ChatFormatting getStyle();

    List<Component> getSiblings();
}
