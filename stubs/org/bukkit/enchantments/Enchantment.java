// Stand-in for the Paper server API: a few enchantments.
package org.bukkit.enchantments;

public enum Enchantment {
    PROTECTION, UNBREAKING
}
