// Stand-in for the Paper server API: a key such as "hardcore:revive_item".
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.java.JavaPlugin;

public class NamespacedKey {
    private final String id;

    public NamespacedKey(JavaPlugin plugin, String key) {
        id = plugin.getName().toLowerCase(Locale.ROOT) + ":" + key;
    }

    @Override
    public String toString() {
        return id;
    }
}
