// Stand-in for the Paper server (see README), not the real one: it loads the plugin that
// plugin.yml names, fires events, dispatches commands, runs the scheduler, and lets a user play
// players with one line of standard input a step, printing what each player is sent.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File root;
    private final PrintStream out;
    private final CommandSender console;
    private final World world = new World();
    /** Everyone who joined since the start, online or not, by lower-case name. */
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<ShapedRecipe> recipes = new ArrayList<>();
    /** Each task with the next tick it runs on and its period. */
    private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
    private PluginManager pluginManager;
    private JavaPlugin plugin;
    private long tick;

    /** The plugin's data folder is plugins/<name> under root. */
    public Server(File root, PrintStream out) {
        this.root = root;
        this.out = out;
        console = message -> out.println("[Console] " + message);
        Bukkit.setServer(this);
    }

    /** Enables a fresh instance of plugin.yml's main class; a reload drops the old one's listeners, tasks and recipes. */
    public void enable() throws Exception {
        pluginManager = new PluginManager();
        tasks.clear();
        recipes.clear();
        Map<String, Object> description;
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(root, "plugins/" + description.get("name")), description);
        plugin.onEnable();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public void addRecipe(ShapedRecipe recipe) {
        recipes.add(recipe);
    }

    /**
     * A period of 0 makes a one-shot task here, while Bukkit's scheduler turns a timer period of 0
     * into 1 and repeats the task every tick.
     */
    public void runTaskTimer(Runnable task, long delay, long period) {
        // Tasks are keyed by the Runnable, so scheduling the same one again replaces its first
        // schedule, where Bukkit would keep both as separate tasks.
        tasks.put(task, new long[] {tick + delay, period});
    }

    /**
     * Only an exact name, case ignored, finds a player here. Bukkit's getPlayer also returns the
     * closest online player whose name starts with the given text.
     */
    Player getPlayer(String name) {
        Player player = players.get(name.toLowerCase(Locale.ROOT));
        return player != null && player.isOnline() ? player : null;
    }

    Player getPlayer(UUID id) {
        return getOnlinePlayers().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    List<Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).toList();
    }

    OfflinePlayer getOfflinePlayer(UUID id) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst()
                .map(OfflinePlayer.class::cast).orElse(new OfflinePlayer(id, null));
    }

    List<World> getWorlds() {
        return List.of(world);
    }

    void broadcast(Component message) {
        getOnlinePlayers().forEach(p -> p.sendMessage(message));
        console.sendMessage(message);
    }

    /** commandLine is without its slash; the arguments are split on spaces. */
    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command");
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    /** A 3x3 grid matches when each cell holds what the shape puts there, AIR where it puts nothing. */
    private static boolean matches(ShapedRecipe recipe, List<Material> grid) {
        String[] shape = recipe.getShape();
        for (int i = 0; i < 9; i++) {
            String row = i / 3 < shape.length ? shape[i / 3] : "";
            Material wanted = i % 3 < row.length() ? recipe.getIngredientMap().get(row.charAt(i % 3)) : null;
            if (grid.get(i) != (wanted == null ? Material.AIR : wanted)) {
                return false;
            }
        }
        return true;
    }

    /** One step, in the words that the README lists. */
    public void run(String line) throws Exception {
        String[] words = line.split(" ", 3);
        Player player = words.length > 1 ? players.get(words[1].toLowerCase(Locale.ROOT)) : null;
        if (player == null && !List.of("join", "console", "tick", "reload").contains(words[0])) {
            out.println("No such player or line: " + line);
            return;
        }
        switch (words[0]) {
            case "join" -> {
                player = players.computeIfAbsent(words[1].toLowerCase(Locale.ROOT),
                        name -> new Player(words[1], world.getSpawnLocation(), out));
                player.setOnline(true);
                pluginManager.callEvent(new PlayerJoinEvent(player));
            }
            case "chat" -> {
                PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, words[2]);
                pluginManager.callEvent(event);
                if (!event.isCancelled()) {
                    dispatch(player, words[2].substring(1));
                }
            }
            case "console" -> dispatch(console, line.substring("console ".length()));
            case "die" -> {
                pluginManager.callEvent(new PlayerDeathEvent(player));
                // As on a real server, respawning resets the player after the event.
                pluginManager.callEvent(new PlayerRespawnEvent(player));
                player.respawn();
            }
            case "move" -> {
                PlayerMoveEvent event = new PlayerMoveEvent(player);
                pluginManager.callEvent(event);
                if (!event.isCancelled()) {
                    player.walk();
                }
                player.show("stands at " + player.getLocation());
            }
            case "sneak" -> {
                if (player.getSpectatorTarget() != null) {
                    player.setSpectatorTarget(null);
                }
            }
            case "quit" -> {
                pluginManager.callEvent(new PlayerQuitEvent(player));
                player.setOnline(false);
            }
            case "tick" -> {
                for (long end = tick + Long.parseLong(words[1]); tick < end; tick++) {
                    for (Map.Entry<Runnable, long[]> task : new ArrayList<>(tasks.entrySet())) {
                        if (task.getValue()[0] == tick) {
                            if (task.getValue()[1] == 0) {
                                tasks.remove(task.getKey()); // a one-shot task, run once
                            }
                            task.getValue()[0] += task.getValue()[1];
                            task.getKey().run();
                        }
                    }
                }
            }
            case "reload" -> enable();
            case "craft" -> {
                List<Material> grid = Arrays.stream(words[2].split(" ")).map(Material::matchMaterial).toList();
                ShapedRecipe recipe = recipes.stream().filter(r -> matches(r, grid)).findFirst().orElse(null);
                if (recipe == null) {
                    player.show("nothing crafted");
                } else {
                    PlayerInventory inventory = player.getInventory();
                    int slot = 0;
                    while (inventory.getItem(slot) != null) {
                        slot++;
                    }
                    inventory.setItem(slot, recipe.getResult());
                    player.show("crafted " + inventory.getItem(slot) + " into slot " + slot);
                }
            }
            case "click" -> pluginManager.callEvent(new PlayerInteractEvent(player,
                    words[2].equals("right") ? Action.RIGHT_CLICK_AIR : Action.LEFT_CLICK_AIR, player.getInventory().getItem(0)));
            case "gamemode" -> player.setGameMode(GameMode.valueOf(words[2].toUpperCase(Locale.ROOT)));
            default -> out.println("Unknown line: " + line);
        }
    }

    /** Starts in the current folder and plays standard input to its end. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), new PrintStream(System.out, true, StandardCharsets.UTF_8));
        server.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                server.run(line);
            } catch (RuntimeException e) {
                System.err.println("Could not run \"" + line + "\": " + e);
            }
        }
    }
}
