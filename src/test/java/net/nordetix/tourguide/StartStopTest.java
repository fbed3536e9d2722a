/*
 * Starts and stops the plugin in a test server and checks what it writes, logs and tells players
 * at each step. The tests cover a first start in an empty folder, a stop while one tour runs and a
 * group waits, config values out of range, help filtered by permission, and commands sent from the
 * console. Each check reads the shared server output, or one player's lines, through
 * ServerTestBase.
 */
package net.nordetix.tourguide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Start and stop, the config check, help, and the console. */
class StartStopTest extends ServerTestBase {

    @Test
    void startWritesConfigCreatesTableAndWarnsWithoutPois() throws Exception {
        start();
        assertTrue(tg.isEnabled());
        assertTrue(dir.resolve("plugins/TourGuide/config.yml").toFile().isFile());
        // With no POIs yet, start logs this warning and schedules nothing.
        assertTrue(server.output().contains("[WARNING] [TourGuide]: No POIs found. No Tours will be scheduled"));
        // The default SQLite file holds a tg_pois table before any POI is added.
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + dir.resolve("plugins/TourGuide/TourGuide.db"));
                ResultSet rs = c.getMetaData().getTables(null, null, "tg_pois", null)) {
            assertTrue(rs.next());
        }
        run("join Alex");
        assertEquals(List.of("[TourGuide]: Tours are currently unavailable"), saidWhile("Alex", "Alex /jointour"));
    }

    @Test
    void stopEndsToursDisbandsGroupsSavesPoisAndCancelsTasks() throws Exception {
        start();
        // Alex joins from 50 64 50 and is at Fountain after 1200 ticks; Bob joins later, so he is
        // in a waiting group when the server stops.
        run("join Steve op", "join Alex", "join Bob", "Steve /tg poi add Fountain", "tp Alex 50 64 50", "Alex /jointour", "tick 1200",
                "Bob /jointour");
        assertTrue(said("Alex").contains("[TourGuide]: Welcome to Fountain"));
        server.stop();
        assertTrue(said("Alex").contains("[TourGuide]: Server is reloading/restarting. Your tour has ended"));
        // Ending the tour sends Alex back to where he joined, x 50.
        assertEquals(50, at("Alex").getX());
        assertTrue(said("Bob").contains("[TourGuide]: Server is reloading/restarting. The group has been disbanded"));
        // No line appears during 2400 ticks after the stop, so the scheduled tasks were cancelled.
        int lines = server.output().size();
        run("tick 2400");
        assertEquals(lines, server.output().size());
        // A new start on the same folder loads the Fountain saved at stop.
        start();
        assertEquals("Fountain", tg.getPoiManager().getPoi(0).getName());
    }

    @ParameterizedTest
    @CsvSource({"maxGroup, 0, maxGroup MUST by higher than 0", "interval, 0, Interval MUST be higher than 0",
            "motd.interval, -1, motd.interval must be higher than 0. Or 0 to disable"})
    void configOutOfRangeDisablesThePlugin(String key, int value, String warning) throws Exception {
        // Each row sets one key out of range; the warning is logged and the plugin stays disabled.
        start(key, value);
        assertTrue(server.output().contains("[WARNING] [TourGuide]: " + warning));
        assertFalse(tg.isEnabled());
        run("join Steve op");
        // Once the plugin is disabled, the server refuses its commands with its own message.
        assertEquals(List.of("Cannot execute command 'tg': TourGuide is disabled"), saidWhile("Steve", "Steve /tg"));
    }

    @Test
    void helpListsOnlyWhatTheSenderMayUse() throws Exception {
        start();
        run("join Steve op", "join Alex");
        // The op sees the admin entry plus the two player commands.
        assertEquals(List.of("=== TourGuide Help (General) ===", "/tg - All Admin Commands", "/jointour - Join a group",
                "/leavetour - Leave a tour"), saidWhile("Steve", "Steve /tg"));
        assertEquals(List.of("=== TourGuide Help (Guide) ===", "/tg guide <group id> - Guide a group", "/tg leave - Leave as guide",
                "/tg next - Next POI"), saidWhile("Steve", "Steve /tg help guide"));
        // A plain player sees only the two tour commands, and each other section is refused.
        assertEquals(List.of("=== TourGuide Help (General) ===", "/jointour - Join a group", "/leavetour - Leave a tour"),
                saidWhile("Alex", "Alex /tg help"));
        for (String section : new String[] {"poi", "group", "tour", "guide"}) {
            assertEquals(List.of("[TourGuide]: You do not have permission to do that"), saidWhile("Alex", "Alex /tg help " + section));
        }
        assertEquals(List.of("[TourGuide]: You do not have permission to do that"), saidWhile("Alex", "Alex /tg poi add Hut"));
    }

    @Test
    void consoleCommandsOnlyLogAWarning() throws Exception {
        start();
        run("/tg", "/jointour", "/tourguide poi list");
        // Each of the three console commands, including the /tourguide form, logs exactly one
        // warning.
        assertEquals(3, server.output().stream().filter("[WARNING] [TourGuide]: TourGuide can only be used in game"::equals).count());
    }
}
