// Stand-in for the Paper server API: the game modes that the plugin sets.
package org.bukkit;

public enum GameMode {
    SURVIVAL, CREATIVE, SPECTATOR
}
