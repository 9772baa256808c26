// Stand-in for the Paper server API: the effects that the plugin gives the dead.
package org.bukkit.potion;

public enum PotionEffectType {
    BLINDNESS, DARKNESS
}
