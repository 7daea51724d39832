// Stand-in for Minecraft's Resource (class_3298): one file of one pack.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public class class_3298 {
    private final String packId;
    private final Path file;

    public class_3298(String packId, Path file) {
        this.packId = packId;
        this.file = file;
    }

    public String method_14480() { return packId; }
    public InputStream method_14482() throws IOException { return Files.newInputStream(file); }
}
