// Stand-in for Minecraft's SoundManager (class_1144): plays sound instances for the length of their .ogg file.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import net.minecraft.client.main.Main;

public class class_1144 {
    /** Sound events of the active packs' sounds.json files; the host fills it on each reload. */
    public final Map<class_2960, class_1146> events = new HashMap<>();
    /** Each playing instance with its ticks played and its length in ticks. */
    private final Map<class_1113, int[]> playing = new LinkedHashMap<>();
    private final List<class_1145> listeners = new ArrayList<>();
    private boolean paused;

    public class_1146 method_4869(class_2960 id) { return events.get(id); }
    public boolean method_4877(class_1113 sound) { return playing.containsKey(sound); }
    public void method_4878(class_1145 listener) { listeners.add(listener); }

    /** An unknown event or a missing file never starts. */
    public void method_4873(class_1113 sound) {
        class_1146 set = events.get(sound.method_4775());
        if (set == null) {
            Main.print("[sound] unable to play unknown sound event " + sound.method_4775());
            return;
        }
        class_2960 file = set.sounds.get(0);
        class_2960 path = class_2960.method_60655(file.method_12836(), "sounds/" + file.method_12832() + ".ogg");
        Optional<class_3298> resource = class_310.method_1551().method_1478().method_14486(path);
        int length;
        try (InputStream in = resource.orElseThrow().method_14482()) {
            length = lengthInTicks(in.readAllBytes());
        } catch (IOException | RuntimeException e) {
            Main.print("[sound] unable to play " + sound.method_4775() + ": cannot read " + path);
            return;
        }
        playing.put(sound, new int[] {0, length});
        Main.print("[sound] play " + describe(sound) + " for " + length / 20.0 + " s");
        for (class_1145 listener : listeners) listener.method_4884(sound, set, 16f);
    }

    public void method_4870(class_1113 sound) {
        if (playing.remove(sound) != null) Main.print("[sound] stop " + describe(sound));
    }

    public void method_4879() {
        paused = true;
        Main.print("[sound] pause all");
    }

    public void method_4880() {
        if (!paused) return;
        paused = false;
        Main.print("[sound] resume all");
    }

    /** One client tick: tickable instances tick and end when done; others end when their length has played. */
    public void tick() {
        if (paused) return;
        for (Map.Entry<class_1113, int[]> entry : new ArrayList<>(playing.entrySet())) {
            class_1113 sound = entry.getKey();
            if (sound instanceof class_1117 tickable) {
                tickable.method_16896();
                if (tickable.method_4793()) {
                    method_4870(sound);
                    continue;
                }
            }
            if (++entry.getValue()[0] >= entry.getValue()[1]) {
                playing.remove(sound);
                Main.print("[sound] end " + describe(sound));
            }
        }
    }

    private static String describe(class_1113 sound) {
        return sound.method_4775() + " (" + sound.method_4774() + ") volume " + String.format(Locale.ROOT, "%.2f", sound.method_4781());
    }

    /** Ogg Vorbis: the sample rate of the identification header, the granule position of the last page. */
    static int lengthInTicks(byte[] ogg) {
        int header = indexOf(ogg, "\u0001vorbis", 0, 1);
        int lastPage = indexOf(ogg, "OggS", ogg.length - 4, -1);
        if (header < 0 || lastPage < 0) throw new IllegalArgumentException("not an Ogg Vorbis file");
        long rate = readLittleEndian(ogg, header + 12, 4);
        long samples = readLittleEndian(ogg, lastPage + 6, 8);
        return (int) Math.max(1, Math.ceil(samples * 20.0 / rate));
    }

    private static int indexOf(byte[] data, String marker, int from, int step) {
        byte[] m = marker.getBytes(StandardCharsets.ISO_8859_1);
        for (int i = from; i >= 0 && i + m.length <= data.length; i += step) {
            int k = 0;
            while (k < m.length && data[i + k] == m[k]) k++;
            if (k == m.length) return i;
        }
        return -1;
    }

    private static long readLittleEndian(byte[] data, int offset, int count) {
        long value = 0;
        for (int i = count - 1; i >= 0; i--) value = (value << 8) | (data[offset + i] & 0xFF);
        return value;
    }
}
