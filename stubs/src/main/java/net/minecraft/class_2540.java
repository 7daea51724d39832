// Stand-in for Minecraft's PacketByteBuf (class_2540): the bytes a payload is written to and read back from.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class class_2540 {
    private byte[] bytes = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public class_2540 writeBoolean(boolean value) { return writeByte(value ? 1 : 0); }
    public class_2540 method_52964(boolean value) { return writeBoolean(value); }
    public boolean readBoolean() { return readByte() != 0; }

    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public class_2540 method_10788(String value, int maxLength) {
        // Only the character count is checked here, while Minecraft also rejects UTF-8 forms over
        // three bytes per allowed character and throws EncoderException instead.
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        byte[] utf8 = value.getBytes(StandardCharsets.UTF_8);
        method_10804(utf8.length);
        for (byte b : utf8) writeByte(b);
        return this;
    }

    public String method_10800(int maxLength) {
        int length = method_10816();
        // Minecraft throws DecoderException for these checks, not IllegalStateException.
        if (length < 0 || length > maxLength * 3 || readerIndex + length > writerIndex) {
            throw new IllegalStateException("Bad string length " + length + " (max " + maxLength + " characters)");
        }
        String value = new String(bytes, readerIndex, length, StandardCharsets.UTF_8);
        readerIndex += length;
        if (value.length() > maxLength) throw new IllegalStateException("String too big (max " + maxLength + ")");
        return value;
    }

    private class_2540 writeByte(int b) {
        if (writerIndex == bytes.length) bytes = Arrays.copyOf(bytes, bytes.length * 2);
        bytes[writerIndex++] = (byte) b;
        return this;
    }

    private byte readByte() {
        if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("Read past the end of the payload");
        return bytes[readerIndex++];
    }
}
