package net.eldabex.musicinterface;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import net.minecraft.client.main.Main;

/**
 * Boots the stand-in game once per test class (each class runs in its own JVM, see the pom) over a
 * fresh game folder holding the test pack as resourcepacks/demo.
 */
public final class TestHost {
    public static Path gameDir;
    /** Everything run() has printed this session. */
    public static final StringBuilder LOG = new StringBuilder();

    private TestHost() {}

    /**
     * configJson, when given, is written as config/musicinterface.json before the mod loads, and so
     * is each pair of configFiles (file name, content) into config/.
     */
    public static String boot(String loader, String configJson, String... configFiles) throws Exception {
        gameDir = Files.createTempDirectory("musicinterface");
        Path pack = Path.of(TestHost.class.getResource("/packs/demo").toURI());
        try (Stream<Path> files = Files.walk(pack)) {
            for (Path file : files.toList()) {
                Path target = gameDir.resolve("resourcepacks/demo").resolve(pack.relativize(file).toString());
                if (Files.isDirectory(file)) Files.createDirectories(target);
                else Files.copy(file, target);
            }
        }
        if (configJson != null) {
            Files.createDirectories(gameDir.resolve("config"));
            Files.writeString(gameDir.resolve("config/musicinterface.json"), configJson);
        }
        for (int i = 0; i < configFiles.length; i += 2) {
            Files.createDirectories(gameDir.resolve("config"));
            Files.writeString(gameDir.resolve("config").resolve(configFiles[i]), configFiles[i + 1]);
        }
        return Main.boot(loader, gameDir);
    }

    /** Runs console lines and returns all they printed. */
    public static String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(Main.exec(line));
        LOG.append(out);
        return out.toString();
    }
}
