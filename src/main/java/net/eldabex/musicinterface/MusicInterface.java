/*
 * Holds one public logger named musicinterface; the private constructor blocks instantiation.
 */
package net.eldabex.musicinterface;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MusicInterface {
    public static final Logger LOGGER = LoggerFactory.getLogger("musicinterface");

    private MusicInterface() {}
}
