// Stand-in for the Paper server API: a task that the server's scheduler runs.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    /** Runs after delay ticks, then every period ticks. */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        plugin.getServer().runTaskTimer(this, delay, period);
    }

    /** Runs once, on the next tick. */
    public void runTask(JavaPlugin plugin) {
        plugin.getServer().runTaskTimer(this, 0, 0);
    }
}
