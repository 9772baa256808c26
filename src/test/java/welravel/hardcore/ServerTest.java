/*
 * Base for the plugin tests. Each test gets its own temporary root and starts the Server on it,
 * with output captured in one buffer. The test drives the Server with script lines, and play
 * returns the text they printed. Helpers look up online players by name and read or write files in
 * plugins/Hardcore under root.
 */
package welravel.hardcore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.inventory.PlayerInventory;
import org.junit.jupiter.api.io.TempDir;

/** Runs the plugin in the stand-in server, as `mvn exec:java` does, and reads what the lines print. */
abstract class ServerTest {
    static final String REVIVE_GRID = "GOLD_INGOT GOLD_INGOT GOLD_INGOT GOLD_INGOT NETHER_STAR GOLD_INGOT GOLD_INGOT GOLD_INGOT GOLD_INGOT";

    @TempDir
    File root;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;

    /** A start, or a restart on the same folder. */
    void start() throws Exception {
        // The Server's constructor makes itself the target of Bukkit's static calls, so a second
        // start redirects them. Output keeps going to the same buffer.
        server = new Server(root, new PrintStream(output, true, StandardCharsets.UTF_8));
        server.enable();
    }

    String play(String... lines) throws Exception {
        // Reset first, so each call returns only what its own lines printed.
        output.reset();
        for (String line : lines) {
            server.run(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    /**
     * Bukkit.getPlayer finds only online players, so the player must still be online here.
     */
    String uuid(String name) {
        return Bukkit.getPlayer(name).getUniqueId().toString();
    }

    PlayerInventory inventory(String name) {
        return Bukkit.getPlayer(name).getInventory();
    }

    File data(String name) {
        return new File(root, "plugins/Hardcore/" + name);
    }

    String read(String name) throws IOException {
        return Files.readString(data(name).toPath());
    }

    void write(String name, String text) throws IOException {
        data(name).getParentFile().mkdirs();
        Files.writeString(data(name).toPath(), text);
    }
}
