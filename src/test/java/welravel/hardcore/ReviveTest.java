/*
 * Checks the revive item and the /revive command. A right click with the item in the first slot
 * lists the dead, each with a click that runs /revive and their UUID. A revive takes one item,
 * puts the player back in survival at spawn, frees whoever spectated them and drops them from
 * dead_players.yml. An offline player is revived on their next join. The command refuses a missing
 * item, a bad ID or a living player, and keeps the item in creative mode.
 */
package welravel.hardcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ReviveTest extends ServerTest {
    @Test
    void aRightClickWithTheItemListsTheDead() throws Exception {
        start();
        play("join Alice", "craft Alice " + REVIVE_GRID);
        assertEquals("[Alice] §6§lDEAD PLAYERS:\n[Alice] §cNo players to revive\n", play("click Alice right"));
        play("join Bob");
        String bob = uuid("Bob");
        play("die Bob", "quit Bob");
        assertEquals("[Alice] §6§lDEAD PLAYERS:\n[Alice]  §7- Bob{/revive " + bob + "}\n", play("click Alice right"));
        // The Server passes slot 0 as the clicked item, so a left click, or a right click once
        // slot 0 holds a diamond, prints nothing.
        assertEquals("", play("click Alice left"));
        inventory("Alice").setItem(0, new ItemStack(Material.DIAMOND));
        assertEquals("", play("click Alice right"));
    }

    @Test
    void reviveTakesOneItemAndBringsThePlayerBack() throws Exception {
        start();
        // Carl, dead, spectates Bob; then Bob dies and spectates Alice. So reviving Bob must clear
        // Bob's effects and also release Carl's camera.
        play("join Alice", "join Bob", "join Carl", "craft Alice " + REVIVE_GRID,
                "die Carl", "chat Carl /spectate bob", "chat Bob /accept Carl", "die Bob", "chat Bob /spectate alice", "chat Alice /accept Bob", "tick 1");
        String bob = uuid("Bob");
        // With two items, a revive leaves one, so the amount check below shows exactly one was
        // taken.
        inventory("Alice").getItem(0).setAmount(2);
        String revived = play("chat Alice /revive " + bob);
        for (String shown : List.of("[Bob] (game mode SURVIVAL)\n[Bob] (BLINDNESS removed)\n[Bob] (DARKNESS removed)\n"
                        + "[Bob] (teleported to 0.0, 64.0, 0.0)", "[Carl] The player you were spectating has been revived\n[Carl] (camera released)",
                "[Alice] Player revived successfully!", "[Alice] -", "[Carl] -", "[Console] -", "\nBob\nHas been revived!")) {
            assertTrue(revived.contains(shown), shown);
        }
        assertEquals(1, inventory("Alice").getItem(0).getAmount());
        assertFalse(read("dead_players.yml").contains(bob));
        // Bob no longer spectates Alice
        assertEquals("", play("tick 5"));
    }

    @Test
    void reviveOfAnOfflinePlayerUsesUpTheLastItem() throws Exception {
        start();
        play("join Alice", "join Bob", "craft Alice " + REVIVE_GRID, "die Bob");
        String bob = uuid("Bob");
        assertTrue(play("quit Bob", "chat Alice /revive " + bob).contains("[Alice] Player revived successfully!"));
        assertNull(inventory("Alice").getItem(0));
        // A restart on the same folder, so Bob's pending revive can only come from saved data when
        // he joins.
        start();
        assertTrue(play("join Bob").contains("[Bob] (game mode SURVIVAL)"));
        assertFalse(read("dead_players.yml").contains(bob));
    }

    @Test
    void reviveRefusesWithoutItemUnknownOrLivingPlayerAndKeepsTheItemInCreative() throws Exception {
        start();
        play("join Alice", "join Bob", "die Bob");
        String bob = uuid("Bob");
        assertTrue(play("chat Alice /revive " + bob).contains("[Alice] You need a revive item in your inventory!"));
        play("craft Alice " + REVIVE_GRID, "gamemode Alice creative");
        assertTrue(play("chat Alice /revive nope").contains("[Alice] Invalid player ID"));
        assertTrue(play("chat Alice /revive " + bob).contains("[Alice] (Creative mode: item not consumed)"));
        assertEquals(1, inventory("Alice").getItem(0).getAmount());
        assertTrue(play("chat Alice /revive " + bob).contains("[Alice] Player not found or already revived."));
    }
}
