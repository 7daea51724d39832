// Stand-in for Cobblemon's ClientBattle: a battle the client takes part in.
package com.cobblemon.mod.common.client.battle;

public class ClientBattle {}
