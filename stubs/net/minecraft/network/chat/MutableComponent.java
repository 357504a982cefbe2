// Stand-in for Minecraft, not the game: only the members the mod calls, and what the host needs to run it.
package net.minecraft.network.chat;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private static final String LANGUAGE_FILE = "/assets/gravescroll/lang/en_us.json";
    private static Map<String, String> language;

    private final String key;
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private ChatFormatting style;

    MutableComponent(String key, String text) {
        this.key = key;
        this.text = text;
    }

    /**
     * This stub replaces the single stored formatting, so the last call wins, whereas the game's
     * withStyle merges a formatting into the existing style.
     */
    public MutableComponent m_130940_(ChatFormatting style) {
        this.style = style;
        return this;
    }

    public MutableComponent m_130946_(String text) {
        return m_7220_(Component.m_237113_(text));
    }

    public MutableComponent m_7220_(Component component) {
        siblings.add(component);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder result = new StringBuilder(key == null ? text : language().getOrDefault(key, key));
        siblings.forEach(sibling -> result.append(sibling.getString()));
        return result.toString();
    }

    @Override
    public ChatFormatting getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            try (InputStream in = MutableComponent.class.getResourceAsStream(LANGUAGE_FILE)) {
                // Only this mod's language file is read, unlike the game, which merges language
                // files from every loaded resource pack.
                language = in == null ? Map.of() : new Gson().fromJson(
                        new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() { }.getType());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return language;
    }
}
