package net.eldabex.musicinterface.client.data;

import net.minecraft.class_2960;

/**
 * One track of music_data.json after parsing; sound and cover are resource locations.
 */
public record TrackData(
        String id,
        String title,
        String author,
        String album,
        class_2960 sound,
        class_2960 cover,
        String duration,
        boolean enabled,
        int weight
) {}
