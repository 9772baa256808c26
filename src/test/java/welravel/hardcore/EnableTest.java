/*
 * Starts the plugin on a fresh folder and checks its setup. With no config.yml, the defaults are
 * written, dead_players.yml is created and REVIVE_GRID crafts the named revive item. An existing
 * config is left unchanged, and its name and materials are used. With craftable: false, the grid
 * crafts nothing.
 */
package welravel.hardcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class EnableTest extends ServerTest {
    @Test
    void writesDefaultsWhenConfigIsAbsentAndRegistersTheCommands() throws Exception {
        start();
        assertTrue(read("config.yml").contains("revive-item:\n  name: '&6Revive Player'\n  craftable: true\n  recipe:\n    A: GOLD_INGOT\n"));
        assertTrue(data("dead_players.yml").exists());
        assertTrue(play("join Bob", "craft Bob " + REVIVE_GRID).contains("crafted 1 NETHER_STAR \"§6Revive Player\" {PROTECTION=1} [HIDE_ENCHANTS] into slot 0"));
        // Main's own usage line, not plugin.yml's, so its executor is registered
        assertTrue(play("chat Bob /accept").contains("Usage: /accept <requester>"));
    }

    @Test
    void keepsAnExistingConfigWhereAnUnknownMaterialKeepsItsSlotDefault() throws Exception {
        String config = "revive-item:\n  name: '&bSecond Life'\n  recipe:\n    A: diamond\n    B: NO_SUCH_ITEM\n";
        write("config.yml", config);
        start();
        assertEquals(config, read("config.yml"));
        // replaceFirst changes only the first cell. So this grid crafts only if the configured
        // name and the lower-case diamond are in use while the other cells still take gold.
        String grid = REVIVE_GRID.replaceFirst("GOLD_INGOT", "DIAMOND");
        assertTrue(play("join Bob", "craft Bob " + grid).contains("\"§bSecond Life\""));
        assertTrue(play("craft Bob " + REVIVE_GRID).contains("nothing crafted"));
    }

    @Test
    void registersNoRecipeWhenNotCraftable() throws Exception {
        write("config.yml", "revive-item:\n  craftable: false\n");
        start();
        assertTrue(play("join Bob", "craft Bob " + REVIVE_GRID).contains("nothing crafted"));
    }
}
