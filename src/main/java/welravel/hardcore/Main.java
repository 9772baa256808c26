/*
 * Runs a hardcore mode in which a death turns the player into a blinded, unmoving spectator and
 * marks them dead, both in memory and in dead_players.yml. A dead player can ask a living player,
 * found by partial name, to be watched; the target answers through clickable chat buttons that run
 * /accept or /deny, and a repeating task keeps each accepted spectator locked onto its target. A
 * glinting nether star, craftable from a configurable 3x3 recipe, lists the dead players on
 * right-click. Clicking a name sends /revive with that player's UUID, which uses up one star and
 * restores them. The dead set and the YAML file share one encoding: true means dead, false means
 * revived while offline and waiting for a join, and an absent key means alive.
 */
package welravel.hardcore;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * The plugin registers itself both as the event listener and as the executor for every command, so
 * each handler below reads and writes the same three collections.
 */
public class Main extends JavaPlugin implements Listener, CommandExecutor {

    /**
     * UUIDs of players who are dead now. These match the file keys whose value is true, and the
     * set gates /spectate, revives and movement.
     */
    private final Set<UUID> deadPlayers = new HashSet<>();
    /**
     * Maps a requester to the player they asked to watch. Because put overwrites, a requester has
     * at most one open request. An entry goes on accept, deny, revive, or when the requester
     * quits.
     */
    private final Map<UUID, UUID> pendingSpectateRequests = new HashMap<>();
    /**
     * Maps a spectator to the player whose view they are locked to. The repeating task in onEnable
     * reads this map and prunes it.
     */
    private final Map<UUID, UUID> spectatingPlayers = new HashMap<>();
    /**
     * Both are assigned in setupDataFiles and must exist before loadDeadPlayers or any save runs.
     */
    private File deadPlayersFile;
    private YamlConfiguration deadPlayersConfig;
    /**
     * A template that items are checked against with isSimilar, which ignores stack size but needs
     * name, enchantment and flags to match, so any star crafted with the current config counts.
     */
    private ItemStack reviveItem;



    /**
     * The order matters: config.yml must exist before setupReviveItem reads it, and setupDataFiles
     * must load the YAML before loadDeadPlayers walks its keys.
     */
    @Override
    public void onEnable() {
        if (!getDataFolder().exists()) {
            getDataFolder().mkdirs();
        }

        File configFile = new File(getDataFolder(), "config.yml");
        // Defaults are written only on first run. An existing config.yml is never touched, even if
        // it lacks some keys.
        if (!configFile.exists()) {
            try {
                configFile.createNewFile();
                getLogger().info("config.yml file created");

                // These defaults give the same pattern as the hardcoded map in setupReviveItem:
                // eight gold ingots around a nether star in the centre slot E.
                FileConfiguration config = getConfig();
                config.set("revive-item.name", "&6Revive Player");
                config.set("revive-item.craftable", true);
                config.set("revive-item.recipe.A", "GOLD_INGOT");
                config.set("revive-item.recipe.B", "GOLD_INGOT");
                config.set("revive-item.recipe.C", "GOLD_INGOT");
                config.set("revive-item.recipe.D", "GOLD_INGOT");
                config.set("revive-item.recipe.E", "NETHER_STAR");
                config.set("revive-item.recipe.F", "GOLD_INGOT");
                config.set("revive-item.recipe.G", "GOLD_INGOT");
                config.set("revive-item.recipe.H", "GOLD_INGOT");
                config.set("revive-item.recipe.I", "GOLD_INGOT");
                // saveConfig replaces the empty file that was just created with the defaults
                // above.
                saveConfig();

            } catch (IOException e) {
                getLogger().severe("Error creating config.yml: " + e.getMessage());
            }
        }

        setupReviveItem();
        setupDataFiles();
        loadDeadPlayers();

        getServer().getPluginManager().registerEvents(this, this);

        // getCommand returns a PluginCommand only for commands declared in the plugin descriptor,
        // and registerCommand handles the case where one is not.
        registerCommand("spectate");
        registerCommand("accept");
        registerCommand("deny");
        registerCommand("stopspectating");

        // Keeps each spectator locked onto its target; drops pairs where either side went offline
        new BukkitRunnable() {
            @Override
            public void run() {
                // The loop runs every 5 ticks with no first delay. It iterates over a copy because
                // removing from spectatingPlayers while looping over the map itself would throw
                // ConcurrentModificationException.
                for (Map.Entry<UUID, UUID> entry : new HashMap<>(spectatingPlayers).entrySet()) {
                    Player spectator = Bukkit.getPlayer(entry.getKey());
                    Player target = Bukkit.getPlayer(entry.getValue());

                    if (spectator != null && target != null && spectator.isOnline() && target.isOnline()) {
                        // The target is set again only when the camera has drifted or been
                        // released, so an unchanged lock is left alone.
                        if (spectator.getSpectatorTarget() == null || !spectator.getSpectatorTarget().equals(target)) {
                            spectator.setSpectatorTarget(target);
                        }
                    } else {
                        // The pair is dropped if either side is offline or unknown, so a lock
                        // never outlives a player's session.
                        spectatingPlayers.remove(entry.getKey());
                    }
                }
            }
        }.runTaskTimer(this, 0L, 5L);
    }

    private void registerCommand(String commandName) {
        PluginCommand cmd = getCommand(commandName);
        if (cmd != null) {
            cmd.setExecutor(this);
            getLogger().info("Command /" + commandName + " registered successfully");
        } else {
            getLogger().warning("Could not register command /" + commandName + ". Make sure to add it in plugin.yml");
        }
    }

    /**
     * Builds the revive item template first, because the recipe's result and every later isSimilar
     * check depend on its final meta.
     */
    private void setupReviveItem() {
        reviveItem = new ItemStack(Material.NETHER_STAR);
        ItemMeta meta = reviveItem.getItemMeta();

        if (meta != null) {
            // Ampersand colour codes are turned into section-sign codes, so the default "&6Revive
            // Player" shows as gold text.
            String itemName = getConfig().getString("revive-item.name", "&6Revive Player");
            itemName = ChatColor.translateAlternateColorCodes('&', itemName);
            meta.setDisplayName(itemName);

            // Any single enchantment, hidden below, just to give the item a glint
            for (Enchantment enchant : Enchantment.values()) {
                // Picks the first enchantment the meta accepts. An exception skips to the next
                // one, and the loop ends at the first success.
                try {
                    if (enchant != null) {
                        // Level 1, and the true flag lets the enchant go on a nether star even
                        // though it would not normally apply.
                        meta.addEnchant(enchant, 1, true);
                        break;
                    }
                } catch (Exception e) {
                }
            }

            // Hiding the enchant line leaves only the glint visible.
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            reviveItem.setItemMeta(meta);
        }

        if (getConfig().getBoolean("revive-item.craftable", true)) {
            ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(this, "revive_item"), reviveItem);
            // The letters map row by row to the grid, so A-B-C is the top row and E is the centre
            // slot, matching the config keys revive-item.recipe.A to I.
            recipe.shape("ABC", "DEF", "GHI");

            // Hardcoded ingredients that each valid config entry overwrites, one key at a time.
            Map<Character, Material> ingredients = new HashMap<>();
            ingredients.put('A', Material.GOLD_INGOT);
            ingredients.put('B', Material.GOLD_INGOT);
            ingredients.put('C', Material.GOLD_INGOT);
            ingredients.put('D', Material.GOLD_INGOT);
            ingredients.put('E', Material.NETHER_STAR);
            ingredients.put('F', Material.GOLD_INGOT);
            ingredients.put('G', Material.GOLD_INGOT);
            ingredients.put('H', Material.GOLD_INGOT);
            ingredients.put('I', Material.GOLD_INGOT);

            boolean configValid = true;

            // Each key is resolved on its own. A missing or empty entry keeps the default, and an
            // unknown name only sets configValid to false. For example, E set to DIAMOND and A set
            // to an unknown name gives a diamond centre with gold in A.
            for (char c : "ABCDEFGHI".toCharArray()) {
                String matName = getConfig().getString("revive-item.recipe." + c, "");
                if (!matName.isEmpty()) {
                    Material mat = Material.matchMaterial(matName);
                    if (mat != null) {
                        ingredients.put(c, mat);
                        getLogger().info("Material loaded from config: " + c + " -> " + mat);
                    } else {
                        getLogger().warning("Material not found: " + matName);
                        configValid = false;
                    }
                }
            }

            if (!configValid) {
                getLogger().warning("Using hardcoded recipe due to config errors");
            }

            // All nine letters are always present in the map, so every slot in the shape gets an
            // ingredient.
            for (Map.Entry<Character, Material> entry : ingredients.entrySet()) {
                recipe.setIngredient(entry.getKey(), entry.getValue());
            }

            try {
                // If registration fails, the error is logged and enabling carries on, leaving the
                // item obtainable only in other ways.
                getServer().addRecipe(recipe);
                getLogger().info("Revive recipe registered successfully");
            } catch (Exception e) {
                getLogger().severe("Error registering recipe: " + e.getMessage());
            }
        }
    }

    /**
     * The UUID is marked dead in memory and on file right away, and the effects are applied now as
     * well as again after respawn.
     */
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getPlayer();
        deadPlayers.add(player.getUniqueId());
        saveDeadPlayer(player.getUniqueId());
        applyDeathEffects(player);
        getLogger().info(player.getName() + " has died. Applying limited spectator mode");
    }

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        // Respawning clears all effects after this event, so they go back on a tick later.
        if (deadPlayers.contains(player.getUniqueId())) {
            // runTask with no delay runs on the next server tick, after the respawn has finished
            // resetting the player.
            new BukkitRunnable() {
                @Override
                public void run() {
                    applyDeathEffects(player);
                }
            }.runTask(this);
        }
    }

    /**
     * This runs on death, after respawn, and on load for dead players who are online. Each call
     * resets the game mode, effects, title and instructions.
     */
    private void applyDeathEffects(Player player) {
        player.setGameMode(GameMode.SPECTATOR);
        // 1,000,000 ticks is about 13.9 hours at 20 ticks per second, at the maximum amplifier
        // 255. The three false flags turn off ambient, particles and the effect icon.
        player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 1000000, 255, false, false, false));
        player.addPotionEffect(new PotionEffect(PotionEffectType.DARKNESS, 1000000, 255, false, false, false));

        player.showTitle(Title.title(
                Component.text("YOU DIED!", NamedTextColor.RED),
                Component.text("Use /spectate to spectate players", NamedTextColor.GREEN),
                Title.Times.times(Duration.ofMillis(500), Duration.ofMillis(3500), Duration.ofMillis(1000))
        ));

        player.sendMessage(Component.text("You are dead! Use command:", NamedTextColor.RED));
        player.sendMessage(Component.text("/spectate <player>", NamedTextColor.GREEN));
        player.sendMessage(Component.text("Example: \"/spectate Player1\"", NamedTextColor.GREEN));
        player.sendMessage(Component.text("Then, the other player has to use /accept or /deny", NamedTextColor.GREEN));
    }

    /**
     * Every branch except the final fall-through returns true. Returning false makes the server
     * print the command's usage text.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("This command can only be used by players");
            return true;
        }

        Player player = (Player) sender;

        // Plain "/spectate" with no arguments gets here, because onPlayerCommand only catches
        // "/spectate " with a trailing space.
        if ("spectate".equalsIgnoreCase(command.getName())) {
            return handleSpectateCommand(player, args);
        } else if ("accept".equalsIgnoreCase(command.getName())) {
            return handleAcceptCommand(player, args);
        } else if ("deny".equalsIgnoreCase(command.getName())) {
            return handleDenyCommand(player, args);
        } else if ("stopspectating".equalsIgnoreCase(command.getName())) {
            return handleStopSpectating(player);
        }

        return false;
    }

    /**
     * Removing the map entry is what stops the repeating task from snapping the camera back.
     * setSpectatorTarget(null) then frees the current view.
     */
    private boolean handleStopSpectating(Player player) {
        if (spectatingPlayers.containsKey(player.getUniqueId())) {
            spectatingPlayers.remove(player.getUniqueId());
            player.setSpectatorTarget(null);
            player.sendMessage(Component.text("Stopped spectating", NamedTextColor.GREEN));
            return true;
        } else {
            player.sendMessage(Component.text("Not spectating anyone", NamedTextColor.RED));
            return true;
        }
    }

    private boolean handleAcceptCommand(Player responder, String[] args) {
        if (args.length < 1) {
            responder.sendMessage(Component.text("Usage: /accept <requester>", NamedTextColor.RED));
            return true;
        }

        // The first argument names the requester, which is the name the Yes button in
        // handleSpectateCommand puts in.
        Player requester = Bukkit.getPlayer(args[0]);
        if (requester == null) {
            responder.sendMessage(Component.text("Player not found.", NamedTextColor.RED));
            return true;
        }

        UUID targetUUID = pendingSpectateRequests.get(requester.getUniqueId());
        // The request is valid only if this requester's open request points at the responder. For
        // example, if A asked B and C runs /accept A, C gets "Invalid request."
        if (targetUUID != null && targetUUID.equals(responder.getUniqueId())) {
            // The pair goes into spectatingPlayers before the request is removed, so the repeating
            // task keeps the lock from the next run on.
            spectatingPlayers.put(requester.getUniqueId(), responder.getUniqueId());
            requester.setSpectatorTarget(responder);
            requester.sendMessage(Component.text("Now spectating " + responder.getName(), NamedTextColor.GREEN));
            requester.sendMessage(Component.text("Use /stopspectating to stop", NamedTextColor.GREEN));
            pendingSpectateRequests.remove(requester.getUniqueId());
            return true;
        } else {
            responder.sendMessage(Component.text("Invalid request.", NamedTextColor.RED));
            return true;
        }
    }

    private boolean handleDenyCommand(Player responder, String[] args) {
        if (args.length < 1) {
            responder.sendMessage(Component.text("Usage: /deny <requester>", NamedTextColor.RED));
            return true;
        }

        Player requester = Bukkit.getPlayer(args[0]);
        if (requester == null) {
            responder.sendMessage(Component.text("Player not found.", NamedTextColor.RED));
            return true;
        }

        UUID targetUUID = pendingSpectateRequests.get(requester.getUniqueId());
        // This uses the same ownership check as accept. Denying only deletes the request and tells
        // the requester, and nothing changes for spectating.
        if (targetUUID != null && targetUUID.equals(responder.getUniqueId())) {
            requester.sendMessage(Component.text(responder.getName() + " denied your request.", NamedTextColor.RED));
            pendingSpectateRequests.remove(requester.getUniqueId());
            return true;
        } else {
            responder.sendMessage(Component.text("Invalid or expired request.", NamedTextColor.RED));
            return true;
        }
    }

    @EventHandler
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        String rawCommand = event.getMessage();
        Player player = event.getPlayer();

        // The lowercase copy is used only for the prefix test. The arguments come from the
        // original text, and handleSpectateCommand lowercases them itself.
        if (rawCommand.toLowerCase().startsWith("/spectate ")) {
            // Cancelling stops the same text from also reaching the registered /spectate executor,
            // so the request is handled once.
            event.setCancelled(true);
            // "/spectate " is 10 characters, so this keeps only the arguments. For example,
            // "/spectate Ste ve" gives ["Ste", "ve"], which handleSpectateCommand joins back to
            // "ste ve". A bare "/spectate " gives [""], which it rejects.
            String[] args = rawCommand.substring(10).split(" ");
            handleSpectateCommand(player, args);
        } else if (rawCommand.equalsIgnoreCase("/stopspectating")) {
            event.setCancelled(true);
            handleStopSpectating(player);
        }
    }

    private boolean handleSpectateCommand(Player sender, String[] args) {
        // The dead check comes first, so a living player gets this message whatever they typed.
        if (!deadPlayers.contains(sender.getUniqueId())) {
            sender.sendMessage(Component.text("Only dead players can use this command.", NamedTextColor.RED));
            return true;
        }

        if (args.length == 0 || args[0].isEmpty()) {
            sender.sendMessage(Component.text("You must specify a player. Usage: /spectate <player>", NamedTextColor.RED));
            sender.sendMessage(Component.text("Example: /spectate AlivePlayer", NamedTextColor.GREEN));
            return true;
        }

        // Multi-word arguments are joined with single spaces and lowercased before matching.
        String searchName = String.join(" ", args).toLowerCase();
        Player target = null;
        int matchCount = 0;

        // Partial, case-insensitive name match; an exact name wins outright
        for (Player online : Bukkit.getOnlinePlayers()) {
            // With online players Steve and Steven, "ste" matches both, so matchCount is 2 and the
            // search is rejected. "steve" matches Steve exactly, and matchCount is reset to 1 with
            // Steve as the target, whichever order they are listed in.
            if (online.getName().toLowerCase().contains(searchName)) {
                target = online;
                matchCount++;
                if (online.getName().equalsIgnoreCase(searchName)) {
                    matchCount = 1;
                    break;
                }
            }
        }

        if (target == null) {
            sender.sendMessage(Component.text("No player found with that name.", NamedTextColor.RED));
            return true;
        }
        if (matchCount > 1) {
            sender.sendMessage(Component.text("Multiple players match! Use full name.", NamedTextColor.RED));
            return true;
        }
        // This check also blocks a dead sender from choosing themselves, since the sender is
        // always dead by this point.
        if (deadPlayers.contains(target.getUniqueId())) {
            sender.sendMessage(Component.text("You can't spectate dead players.", NamedTextColor.RED));
            return true;
        }

        // A new request replaces any earlier one from the same sender.
        pendingSpectateRequests.put(sender.getUniqueId(), target.getUniqueId());

        // The buttons run a command as the target with the sender's full name, which the accept
        // and deny handlers look up.
        Component yesButton = Component.text("[✅ Yes]").color(NamedTextColor.GREEN)
                .clickEvent(ClickEvent.runCommand("/accept " + sender.getName()));

        Component noButton = Component.text("[❌ No]").color(NamedTextColor.RED)
                .clickEvent(ClickEvent.runCommand("/deny " + sender.getName()));

        Component message = Component.text(sender.getName() + " wants to spectate you. Accept? ")
                .append(yesButton)
                .append(Component.text(" "))
                .append(noButton);

        target.sendMessage(message);
        sender.sendMessage(Component.text("Request sent to " + target.getName(), NamedTextColor.GREEN));

        getLogger().info("Spectate request sent from " + sender.getName() + " to " + target.getName());
        return true;
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Only right-clicks count, whether on air or on a block. Left-clicks and physical actions
        // pass through untouched.
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        ItemStack item = event.getItem();
        if (item == null || !item.isSimilar(reviveItem)) return;

        // Cancelling stops the click's normal effect, and the item stays in hand. It is used up
        // only when a revive actually happens.
        event.setCancelled(true);
        openReviveMenu(event.getPlayer());
    }

    private void openReviveMenu(Player reviver) {
        reviver.sendMessage(Component.text(ChatColor.GOLD + "" + ChatColor.BOLD + "DEAD PLAYERS:"));

        if (deadPlayers.isEmpty()) {
            reviver.sendMessage(Component.text(ChatColor.RED + "No players to revive"));
            return;
        }

        // Each dead UUID becomes a clickable line that runs "/revive <uuid>", which
        // onReviveCommand catches.
        for (UUID deadUUID : deadPlayers) {
            OfflinePlayer deadPlayer = Bukkit.getOfflinePlayer(deadUUID);
            reviver.sendMessage(Component.text()
                    .content(" " + ChatColor.GRAY + "- " + deadPlayer.getName())
                    .clickEvent(ClickEvent.runCommand("/revive " + deadUUID))
                    .hoverEvent(Component.text("Click to revive " + deadPlayer.getName())));
        }
    }

    @EventHandler
    public void onReviveCommand(PlayerCommandPreprocessEvent event) {
        // The prefix test is case-sensitive and needs the trailing space.
        if (!event.getMessage().startsWith("/revive ")) return;

        Player reviver = event.getPlayer();
        String[] args = event.getMessage().split(" ");

        // Text such as "/revive " splits to just ["/revive"], because split drops trailing empty
        // strings. That returns here without cancelling.
        if (args.length < 2) return;
        event.setCancelled(true);

        try {
            // A malformed UUID throws IllegalArgumentException, which is caught below.
            UUID targetUUID = UUID.fromString(args[1]);
            // The dead check comes before the item search, so no item is used for a player who is
            // alive or unknown.
            if (!deadPlayers.contains(targetUUID)) {
                reviver.sendMessage(Component.text("Player not found or already revived.", NamedTextColor.RED));
                return;
            }

            int reviveItemSlot = -1;
            // The whole inventory is searched, not just the held slot, and the first similar stack
            // is used.
            for (int i = 0; i < reviver.getInventory().getSize(); i++) {
                ItemStack item = reviver.getInventory().getItem(i);
                if (item != null && item.isSimilar(reviveItem)) {
                    reviveItemSlot = i;
                    break;
                }
            }

            if (reviveItemSlot == -1) {
                reviver.sendMessage(Component.text("You need a revive item in your inventory!", NamedTextColor.RED));
                return;
            }

            ItemStack reviveItemStack = reviver.getInventory().getItem(reviveItemSlot);
            // Creative players revive without using an item. Otherwise a stack of several loses
            // one, and a single item clears its slot.
            if (reviver.getGameMode() == GameMode.CREATIVE) {
                reviver.sendMessage(Component.text("(Creative mode: item not consumed)", NamedTextColor.GRAY));
            } else {
                if (reviveItemStack.getAmount() > 1) {
                    reviveItemStack.setAmount(reviveItemStack.getAmount() - 1);
                } else {
                    reviver.getInventory().setItem(reviveItemSlot, null);
                }
            }

            // The item is taken before the revive, and nothing later in this method can fail and
            // undo it.
            revivePlayer(targetUUID);
            reviver.sendMessage(Component.text("Player revived successfully!", NamedTextColor.GREEN));

        } catch (IllegalArgumentException e) {
            reviver.sendMessage(Component.text("Invalid player ID", NamedTextColor.RED));
        }
    }

    /**
     * Clears the dead mark in memory and on file even for offline players. Game mode, effects and
     * teleport are applied to a player who is online now, or else when they next join.
     */
    private void revivePlayer(UUID playerUUID) {
        // The dead mark is cleared first, so the player is no longer counted as dead before any
        // messages or broadcasts.
        deadPlayers.remove(playerUUID);
        removeDeadPlayer(playerUUID);
        // The revived player's own lock and request go too.
        spectatingPlayers.remove(playerUUID);
        pendingSpectateRequests.remove(playerUUID);

        Player player = Bukkit.getPlayer(playerUUID);
        OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(playerUUID);
        // The name falls back from the online name to the cached offline name to "A player", so
        // the broadcast always has some name.
        String playerName = player != null ? player.getName() : (offlinePlayer.getName() != null ? offlinePlayer.getName() : "A player");

        // This covers a target who died after accepting. Everyone locked onto them is told and
        // released, and their entries are removed.
        if (spectatingPlayers.containsValue(playerUUID)) {
            for (Map.Entry<UUID, UUID> entry : new HashMap<>(spectatingPlayers).entrySet()) {
                if (entry.getValue().equals(playerUUID)) {
                    Player spectator = Bukkit.getPlayer(entry.getKey());
                    if (spectator != null) {
                        spectator.sendMessage(Component.text("The player you were spectating has been revived", NamedTextColor.GOLD));
                        spectator.setSpectatorTarget(null);
                    }
                    spectatingPlayers.remove(entry.getKey());
                }
            }
        }

        if (player != null) {
            player.setGameMode(GameMode.SURVIVAL);
            player.removePotionEffect(PotionEffectType.BLINDNESS);
            player.removePotionEffect(PotionEffectType.DARKNESS);

            // Without a respawn location, the player goes to the spawn of the first loaded world.
            Location spawn = player.getRespawnLocation();
            if (spawn == null) {
                spawn = Bukkit.getWorlds().get(0).getSpawnLocation();
            }
            player.teleport(spawn);
            getLogger().info(player.getName() + " has been revived");
        } else {
            getLogger().info(playerName + " (offline) has been revived");
            // False on file until onPlayerJoin brings them back.
            deadPlayersConfig.set(playerUUID.toString(), false);
            saveDeadPlayersFile();
        }

        Component separator = Component.text("----------------------------------------", TextColor.color(0xFFD700));
        Component name = Component.text(playerName, NamedTextColor.GREEN, TextDecoration.BOLD);
        Component revivedMessage = Component.text("Has been revived!", NamedTextColor.YELLOW);

        Component fullMessage = Component.text()
                .append(separator)
                .append(Component.newline())
                .append(name)
                .append(Component.newline())
                .append(revivedMessage)
                .append(Component.newline())
                .append(separator)
                .build();

        // The separator, name and text are joined with newlines and broadcast to the whole server,
        // online or offline revive alike.
        Bukkit.broadcast(fullMessage);
    }

    private void setupDataFiles() {
        deadPlayersFile = new File(getDataFolder(), "dead_players.yml");
        if (!deadPlayersFile.exists()) {
            try {
                if (deadPlayersFile.createNewFile()) {
                    getLogger().info("dead_players.yml file created");
                }
            } catch (IOException e) {
                getLogger().severe("Error creating dead_players.yml: " + e.getMessage());
            }
        }
        // A missing or just-created empty file loads as an empty configuration, so loadDeadPlayers
        // finds no keys.
        deadPlayersConfig = YamlConfiguration.loadConfiguration(deadPlayersFile);
    }

    private void loadDeadPlayers() {
        // Top-level keys are UUID strings; false marks one revived while offline, not dead. Bad
        // keys are logged and skipped.
        for (String uuidStr : deadPlayersConfig.getKeys(false)) {
            try {
                UUID uuid = UUID.fromString(uuidStr);
                // getBoolean with a default of true treats any value that is not a boolean as
                // dead. Only an explicit false is skipped, and that key stays on file for
                // onPlayerJoin.
                if (!deadPlayersConfig.getBoolean(uuidStr, true)) continue;
                deadPlayers.add(uuid);
                Player player = Bukkit.getPlayer(uuid);
                // Players already online when this runs have the effects applied at once, since no
                // death or respawn event will come for them.
                if (player != null) {
                    applyDeathEffects(player);
                }
            } catch (IllegalArgumentException e) {
                getLogger().warning("Invalid UUID in dead_players.yml: " + uuidStr);
            }
        }
        getLogger().info("Dead players loaded: " + deadPlayers.size());
    }

    private void saveDeadPlayer(UUID uuid) {
        // True marks the dead. Setting it to null, as removeDeadPlayer does, deletes it.
        deadPlayersConfig.set(uuid.toString(), true);
        saveDeadPlayersFile();
    }

    /**
     * Setting the key to null deletes it, which is how a revived player ends up absent from the
     * file.
     */
    private void removeDeadPlayer(UUID uuid) {
        deadPlayersConfig.set(uuid.toString(), null);
        saveDeadPlayersFile();
    }

    /**
     * The whole file is rewritten on each change. A failed save is only logged, and the in-memory
     * set keeps the new state.
     */
    private void saveDeadPlayersFile() {
        try {
            deadPlayersConfig.save(deadPlayersFile);
        } catch (IOException e) {
            getLogger().severe("Error saving dead_players.yml: " + e.getMessage());
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        UUID playerId = event.getPlayer().getUniqueId();
        // Finishes a revive made while the player was offline.
        if (!deadPlayersConfig.getBoolean(playerId.toString(), true)) {
            revivePlayer(playerId);
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        UUID playerId = event.getPlayer().getUniqueId();
        // Only entries where the quitter is the requester or the spectator are removed here. Locks
        // onto the quitter are dropped later by the repeating task.
        pendingSpectateRequests.remove(playerId);
        spectatingPlayers.remove(playerId);
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        // Every move by a dead player is cancelled, even in spectator mode, so they stay where
        // they died. Only the camera lock from an accepted request moves their view.
        if (deadPlayers.contains(event.getPlayer().getUniqueId())) {
            event.setCancelled(true);
        }
    }
}
