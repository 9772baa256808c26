// Stand-in for the Paper server API (see README): a class with @EventHandler methods.
package org.bukkit.event;

public interface Listener {
}
