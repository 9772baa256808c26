/*
 * Checks death and spectating. A death puts the player in spectator mode with blindness, darkness,
 * a title and chat instructions, records the UUID in dead_players.yml and holds them in place
 * while living players still move. It then covers /spectate's checks and name matching, /accept
 * and /deny with a camera that relocks after a sneak until /stopspectating, and dropping requests
 * and pairs when either side quits. It also covers refusing the console and keeping the dead
 * across a restart and a reload.
 */
package welravel.hardcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {
    @Test
    void deathMarksThePlayerDeadAndHoldsThemInPlace() throws Exception {
        start();
        String died = play("join Bob", "join Alice", "die Bob");
        for (String shown : List.of("(game mode SPECTATOR)", "(BLINDNESS added)", "(DARKNESS added)",
                "(title: YOU DIED! / Use /spectate", "You are dead!", "/spectate <player>", "Example: \"/spectate Player1\"",
                "Then, the other player has to use /accept or /deny")) {
            assertTrue(died.contains("[Bob] " + shown), shown);
        }
        assertTrue(read("dead_players.yml").contains(uuid("Bob") + ": true"));
        // The blindness is added again on the first tick, so the effect does not wear off.
        assertTrue(play("tick 1").contains("[Bob] (BLINDNESS added)"));
        // Bob's move leaves him at spawn, while Alice ends one block along x.
        assertEquals("[Bob] (stands at 0.0, 64.0, 0.0)\n[Alice] (stands at 1.0, 64.0, 0.0)\n", play("move Bob", "move Alice"));
    }

    @Test
    void spectateAsksOneLivingPlayerByPartOfTheName() throws Exception {
        start();
        // Al and Alan both start with "a" and "al", which drives the ambiguity and full-name cases
        // below.
        play("join Bob", "join Carl", "join Al", "join Alan", "die Bob", "die Carl");
        assertTrue(play("chat Al /spectate alan").contains("[Al] Only dead players can use this command."));
        assertTrue(play("chat Bob /spectate").contains("[Bob] You must specify a player."));
        assertTrue(play("chat Bob /spectate a").contains("[Bob] Multiple players match! Use full name."));
        assertTrue(play("chat Bob /spectate zed").contains("[Bob] No player found with that name."));
        assertTrue(play("chat Bob /spectate car").contains("[Bob] You can't spectate dead players."));
        // AL matches Al's full name, case ignored, even though Alan also starts with it, so an
        // exact name wins over other prefix matches.
        assertEquals("[Al] Bob wants to spectate you. Accept? [✅ Yes]{/accept Bob} [❌ No]{/deny Bob}\n[Bob] Request sent to Al\n",
                play("chat Bob /spectate AL"));
    }

    @Test
    void acceptLocksTheCameraUntilStopped() throws Exception {
        start();
        play("join Bob", "join Alice", "join Alan", "die Bob", "tick 5", "chat Bob /spectate alice");
        // Alan received no request from Bob, so accepting is refused.
        assertEquals("[Alan] Invalid request.\n", play("chat Alan /accept Bob"));
        assertEquals("[Alice] Usage: /accept <requester>\n", play("chat Alice /accept"));
        assertEquals("[Alice] Player not found.\n", play("chat Alice /accept Zed"));
        assertTrue(play("chat Alice /accept Bob").startsWith("[Bob] (camera on Alice)\n[Bob] Now spectating Alice\n"));
        // A sneak frees the camera, and the next tick puts it back on Alice.
        assertEquals("[Bob] (camera released)\n[Bob] (camera on Alice)\n", play("sneak Bob", "tick 1"));
        // The second /stopspectating finds no pair, and ten ticks later the camera is not set
        // again.
        assertEquals("[Bob] (camera released)\n[Bob] Stopped spectating\n[Bob] Not spectating anyone\n",
                play("chat Bob /stopspectating", "chat Bob /stopspectating", "tick 10"));
    }

    @Test
    void denyTellsTheRequester() throws Exception {
        start();
        play("join Bob", "join Alice", "die Bob", "chat Bob /spectate alice");
        // A denied request is removed, so a second /deny finds none.
        assertEquals("[Bob] Alice denied your request.\n[Alice] Invalid or expired request.\n",
                play("chat Alice /deny Bob", "chat Alice /deny Bob"));
    }

    @Test
    void leavingDropsRequestsAndPairs() throws Exception {
        start();
        play("join Bob", "join Alice", "join Carl", "die Bob", "die Carl", "tick 1", "chat Bob /spectate alice", "chat Carl /spectate alice");
        // Bob's request is gone once he quits, even after he rejoins.
        assertTrue(play("quit Bob", "join Bob", "chat Alice /accept Bob").contains("[Alice] Invalid request."));
        // The spectator leaves, then the target: either way the camera is not locked again
        play("chat Alice /accept Carl", "quit Carl", "join Carl");
        assertEquals("[Carl] (camera released)\n", play("sneak Carl", "tick 1"));
        play("chat Carl /spectate alice", "chat Alice /accept Carl", "quit Alice", "tick 5", "join Alice");
        assertEquals("[Carl] (camera released)\n", play("sneak Carl", "tick 5"));
    }

    @Test
    void theConsoleCannotUseTheCommands() throws Exception {
        start();
        assertEquals("[Console] This command can only be used by players\n", play("console stopspectating"));
    }

    @Test
    void theDeadStayDeadAfterRestartAndReload() throws Exception {
        start();
        play("join Bob", "die Bob");
        write("dead_players.yml", read("dead_players.yml") + "not-a-uuid: true\n");
        // A key that is not a UUID is skipped, and the dead player beside it is still loaded
        start();
        assertTrue(play("join Bob", "chat Bob /spectate Bob").contains("[Bob] You can't spectate dead players."));
        // The reload enables the plugin afresh, and Bob, still dead and online, is shown the death
        // title again.
        assertTrue(play("reload").contains("[Bob] (title: YOU DIED!"));
    }
}
