// Stand-in for the Paper server API: a player of the stand-in Server. It prints what
// it is sent behind its name, and what is done to it in brackets, as the game would show it.
package org.bukkit.entity;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.title.Title;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player extends OfflinePlayer implements CommandSender {
    private final PrintStream out;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Set<PotionEffectType> effects = EnumSet.noneOf(PotionEffectType.class);
    private boolean online;
    private GameMode gameMode = GameMode.SURVIVAL;
    private Player spectatorTarget;
    private Location location;

    /** The UUID comes from the name, as on a server in offline mode, so it outlives a restart. */
    public Player(String name, Location location, PrintStream out) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        this.location = location;
        this.out = out;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public void sendMessage(String message) {
        out.println("[" + getName() + "] " + message);
    }

    /** What the game shows rather than says. */
    public void show(String what) {
        sendMessage("(" + what + ")");
    }

    @Override
    public void showTitle(Title title) {
        show("title: " + CommandSender.plain(title.title()) + " / " + CommandSender.plain(title.subtitle()));
    }

    public Player getSpectatorTarget() {
        return spectatorTarget;
    }

    /** null releases the camera. */
    public void setSpectatorTarget(Player target) {
        spectatorTarget = target;
        show(target == null ? "camera released" : "camera on " + target.getName());
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode mode) {
        gameMode = mode;
        // Leaving spectator mode takes the camera back.
        spectatorTarget = mode == GameMode.SPECTATOR ? spectatorTarget : null;
        show("game mode " + mode);
    }

    public void addPotionEffect(PotionEffect effect) {
        effects.add(effect.getType());
        show(effect.getType() + " added");
    }

    public void removePotionEffect(PotionEffectType type) {
        if (effects.remove(type)) {
            show(type + " removed");
        }
    }

    public void respawn() {
        effects.clear();
        show("respawned");
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /** No bed or anchor can be set here, so there is never one. */
    public Location getRespawnLocation() {
        return null;
    }

    public Location getLocation() {
        return location;
    }

    public void teleport(Location to) {
        location = to;
        show("teleported to " + to);
    }

    /** One block on, when no handler cancelled the move. */
    public void walk() {
        location = location.add(1, 0, 0);
    }
}
