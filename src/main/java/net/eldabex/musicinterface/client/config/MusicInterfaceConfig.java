package net.eldabex.musicinterface.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

import net.eldabex.musicinterface.MusicInterface;

/**
 * Settings kept in config/musicinterface.json. Gson fills only the keys the file has, so any
 * key missing from it keeps the default below.
 */
public final class MusicInterfaceConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public boolean customMusicEnabled = true;
    public boolean vanillaMusicEnabled = true;
    public boolean allowMenuMusic = true;
    public boolean strictExclusiveMusic = false;
    public boolean stopMusicOnDeath = false;
    public boolean toastEnabled = true;
    public int crossfadeSeconds = 3;
    public int worldJoinSilenceSeconds = 10;
    public int delayMinSeconds = 30;
    public int delayMaxSeconds = 90;
    /** Percent of the scheduler's windows that go to custom music while vanilla music is also on. */
    public int customWeight = 75;
    /** Blank means the title screen keeps vanilla music. */
    public String titleScreenTrackId = "";
    public int historySize = 50;
    public int toastSeconds = 5;

    public int vanillaWeight() {
        return 100 - Math.max(0, Math.min(100, customWeight));
    }

    public static Path configPath() {
        return net.minecraft.class_310.method_1551().field_1697.toPath().resolve("config").resolve("musicinterface.json");
    }

    /**
     * A missing or broken file gives the defaults. The file is written either way, so it always
     * exists afterwards and lists every key.
     */
    public static MusicInterfaceConfig loadOrCreate() {
        MusicInterfaceConfig config = readJson(configPath(), MusicInterfaceConfig.class);
        if (config == null) config = new MusicInterfaceConfig();
        config.save();
        return config;
    }

    public void save() {
        writeJson(configPath(), this);
    }

    /**
     * Shared by every file this mod keeps. Returns null when the file is missing, unreadable or
     * not the expected JSON, so callers fall back to their defaults.
     */
    public static <T> T readJson(Path path, Class<T> type) {
        if (!Files.exists(path)) return null;
        try (Reader reader = Files.newBufferedReader(path)) {
            return GSON.fromJson(reader, type);
        } catch (IOException | RuntimeException e) {
            MusicInterface.LOGGER.warn("Could not read {}, using defaults: {}", path, e.toString());
            return null;
        }
    }

    /**
     * Failures are only logged: the settings stay in memory and the next save tries again.
     */
    public static void writeJson(Path path, Object value) {
        try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(value));
        } catch (IOException e) {
            MusicInterface.LOGGER.warn("Could not save {}: {}", path, e.toString());
        }
    }
}
