// Stand-in for the Paper server API: a few items, enough for the revive recipe and a
// config that names other ones.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, DIAMOND, GOLD_INGOT, IRON_INGOT, NETHER_STAR, STICK;

    /** By name, case-insensitive, with or without "minecraft:"; null for an unknown name. */
    public static Material matchMaterial(String name) {
        String plain = name.toLowerCase(Locale.ROOT).replaceFirst("^minecraft:", "");
        for (Material material : values()) {
            if (material.name().equalsIgnoreCase(plain)) {
                return material;
            }
        }
        return null;
    }
}
