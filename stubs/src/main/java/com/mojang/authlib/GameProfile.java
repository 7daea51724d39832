// Stand-in for authlib's GameProfile: a player's id and name, only the members this project calls.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID getId, String getName) {}
