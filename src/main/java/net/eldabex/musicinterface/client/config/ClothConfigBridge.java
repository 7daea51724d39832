/*
 * Builds the mod's settings screen with Cloth Config when that library is present. createScreen
 * probes for ConfigBuilder by name and returns null otherwise, so the caller can fall back.
 * ClothScreen adds one entry per config field to a single general category. Each entry writes its
 * value into the shared config object through a save consumer. The saving runnable then persists
 * the file, resizes the history and notifies the scheduler.
 */
package net.eldabex.musicinterface.client.config;

import java.util.function.Consumer;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;
import net.eldabex.musicinterface.client.player.MusicHistory;
import net.eldabex.musicinterface.client.player.MusicScheduler;

/** The settings screen, built with Cloth Config; without it the caller explains the file instead. */
public final class ClothConfigBridge {
    /**
     * The one-argument forName uses this class's own loader and initializes ConfigBuilder when it
     * is found; a null return is the only sign that Cloth Config is missing.
     */
    public static net.minecraft.class_437 createScreen(net.minecraft.class_437 parent, MusicInterfaceConfig config, MusicHistory history, MusicScheduler scheduler) {
        try {
            Class.forName("me.shedaniel.clothconfig2.api.ConfigBuilder");
        } catch (ClassNotFoundException e) {
            return null;
        }
        // build is called only after the constructor has added every entry, so the screen holds
        // all of them.
        return new ClothScreen(parent, config, history, scheduler).builder.build();
    }

    /** Only reached once Cloth Config was found, so a game without it never loads this class. */
    private static final class ClothScreen {
        /**
         * Field initializers run in declaration order, so builder exists before general and
         * entries are taken from it; moving builder below them would leave it null.
         */
        private final ConfigBuilder builder = ConfigBuilder.create();
        private final ConfigCategory general = builder.getOrCreateCategory(text("musicinterface.settings.general"));
        private final ConfigEntryBuilder entries = builder.entryBuilder();

        ClothScreen(net.minecraft.class_437 parent, MusicInterfaceConfig config, MusicHistory history, MusicScheduler scheduler) {
            // Save runs the entries' consumers first, so config holds the new values here.
            builder.setParentScreen(parent).setTitle(text("musicinterface.settings.title")).setSavingRunnable(() -> {
                config.save();
                // The history is resized from the value just saved, so lowering historySize trims
                // older entries at once, and a value below 1 still keeps one entry.
                history.setMaxSize(config.historySize);
                scheduler.onConfigChanged();
            });
            // Each entry starts from the current field value, and its consumer assigns the field
            // only when the screen saves.
            toggle("musicinterface.settings.custom_music_enabled", config.customMusicEnabled, v -> config.customMusicEnabled = v);
            toggle("musicinterface.settings.vanilla_music_enabled", config.vanillaMusicEnabled, v -> config.vanillaMusicEnabled = v);
            toggle("musicinterface.settings.allow_menu_music", config.allowMenuMusic, v -> config.allowMenuMusic = v);
            toggle("musicinterface.settings.strict_exclusive_music", config.strictExclusiveMusic, v -> config.strictExclusiveMusic = v);
            toggle("musicinterface.settings.stop_music_on_death", config.stopMusicOnDeath, v -> config.stopMusicOnDeath = v);
            toggle("musicinterface.settings.toast_enabled", config.toastEnabled, v -> config.toastEnabled = v);
            // No bounds are set on these int fields, but a negative crossfadeSeconds is treated as
            // 0 by MusicPlayer, and vanillaWeight clamps customWeight to 0..100.
            number("musicinterface.settings.crossfade_seconds", config.crossfadeSeconds, v -> config.crossfadeSeconds = v);
            number("musicinterface.settings.world_join_silence_seconds", config.worldJoinSilenceSeconds, v -> config.worldJoinSilenceSeconds = v);
            number("musicinterface.settings.delay_min_seconds", config.delayMinSeconds, v -> config.delayMinSeconds = v);
            number("musicinterface.settings.delay_max_seconds", config.delayMaxSeconds, v -> config.delayMaxSeconds = v);
            number("musicinterface.settings.custom_weight", config.customWeight, v -> config.customWeight = v);
            number("musicinterface.settings.history_size", config.historySize, v -> config.historySize = v);
            number("musicinterface.settings.toast_seconds", config.toastSeconds, v -> config.toastSeconds = v);
            // A null titleScreenTrackId is shown as an empty field, and saving it stores the empty
            // string rather than null.
            general.addEntry(entries.startStrField(text("musicinterface.settings.title_screen_track_id"),
                            config.titleScreenTrackId == null ? "" : config.titleScreenTrackId)
                    .setSaveConsumer(v -> config.titleScreenTrackId = v).build());
        }

        /**
         * Both helpers append to the one general category in call order, so the order of the calls
         * above is the order of the rows on screen.
         */
        private void toggle(String key, boolean value, Consumer<Boolean> save) {
            general.addEntry(entries.startBooleanToggle(text(key), value).setSaveConsumer(save).build());
        }

        private void number(String key, int value, Consumer<Integer> save) {
            general.addEntry(entries.startIntField(text(key), value).setSaveConsumer(save).build());
        }

        private static net.minecraft.class_2561 text(String key) {
            return net.minecraft.class_2561.method_43471(key);
        }
    }
}
