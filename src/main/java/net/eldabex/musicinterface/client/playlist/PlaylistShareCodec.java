package net.eldabex.musicinterface.client.playlist;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Share code: "MI1:" (this mod, format 1) then base64url without padding of a 4-byte big-endian
 * CRC32 followed by the deflated JSON {name, trackIds}; the CRC covers the deflated bytes.
 * Servers decode codes from any client, so decode trusts nothing in the code.
 */
public final class PlaylistShareCodec {
    private static final String PREFIX = "MI1:";
    /** The network codecs carry at most this many characters. */
    public static final int MAX_CODE_LENGTH = 16384;
    private static final Gson GSON = new Gson();

    private PlaylistShareCodec() {}

    public record DecodedPlaylist(String name, List<String> trackIds) {}

    public static String encode(Playlist playlist) {
        byte[] json = GSON.toJson(new DecodedPlaylist(playlist.name, playlist.trackIds)).getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[4]);
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(out)) {
            deflater.write(json);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        byte[] bytes = out.toByteArray();
        ByteBuffer.wrap(bytes).putInt(crc(bytes));
        String code = PREFIX + Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        if (code.length() > MAX_CODE_LENGTH) throw new IllegalArgumentException("playlist is too large to share");
        return code;
    }

    /** Surrounding whitespace, as a pasted code often has, is ignored. */
    public static DecodedPlaylist decode(String code) {
        if (code == null || code.isBlank()) throw new IllegalArgumentException("empty share code");
        code = code.strip();
        if (code.length() > MAX_CODE_LENGTH) throw new IllegalArgumentException("share code is too long");
        if (!code.startsWith(PREFIX)) throw new IllegalArgumentException("not a Music Interface playlist code");
        byte[] bytes;
        try {
            bytes = Base64.getUrlDecoder().decode(code.substring(PREFIX.length()));
        } catch (IllegalArgumentException e) {
            throw damaged("not base64");
        }
        if (bytes.length < 4 || ByteBuffer.wrap(bytes).getInt() != crc(bytes)) throw damaged("checksum mismatch");
        try (InputStream in = new InflaterInputStream(new ByteArrayInputStream(bytes, 4, bytes.length - 4))) {
            DecodedPlaylist p = GSON.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), DecodedPlaylist.class);
            if (p == null || p.name() == null || p.trackIds() == null || p.trackIds().contains(null)) throw damaged("bad data");
            return p;
        } catch (IOException | JsonParseException e) {
            throw damaged("bad data");
        }
    }

    /** CRC32 of everything after the 4 checksum bytes. */
    private static int crc(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes, 4, bytes.length - 4);
        return (int) crc.getValue();
    }

    private static IllegalArgumentException damaged(String why) {
        return new IllegalArgumentException("damaged share code (" + why + ")");
    }
}
