/*
 * Drives the POI commands through scripted lines in a server started by ServerTestBase. Each check
 * reads the replies one player received during a command with saidWhile, or reads POI state
 * through the plugin's POI manager. Most tests start from an op standing at spawn with two POIs,
 * then add, remove, list, view, describe, debug, toggle or rename them. Description and rename
 * take two steps in order: the /tg poi form selects a POI, and only then does /tg desc or /tg
 * rename apply the text. The storage tests restart the server on the same folder, so every value
 * must survive a save and a load, in SQLite and in MySQL.
 */
package net.nordetix.tourguide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

import net.nordetix.tourguide.poi.TourGuidePoi;

import org.bukkit.Location;
import org.junit.jupiter.api.Test;

/** The /tg poi commands, and POIs kept in SQLite and MySQL. */
class PoiTest extends ServerTestBase {

    /**
     * Reply that remove, view, debug, enable and rename give for a name that matches no POI; desc
     * uses different wording for the same case.
     */
    private static final String DENIED = "[TourGuide]: POI Does Not Exist";

    /** Steve (op) is online with two POIs: Fountain at spawn (active) and Old Mill at 20.5 64 20.5, facing west. */
    void startWithTwoPois(Object... settings) throws Exception {
        // Settings pass straight to start, so a test can override config keys such as the SQL
        // backend before any POI is added.
        start(settings);
        // The op flag lets Steve use the /tg poi commands; StartStopTest shows that a plain player
        // is refused.
        run("join Steve op");
        addTwoPois();
    }

    void addTwoPois() {
        // Each POI is saved at the player's position, so the teleport with yaw 90 fixes the second
        // POI's spot and facing, which assertRoundTrip reads back later. The last teleport brings
        // the op back to spawn for later commands.
        run("Steve /tg poi add Fountain", "tp Steve 20.5 64 20.5 90", "Steve /tg poi add Old Mill", "tp Steve 0.5 64 0.5");
    }

    @Test
    void addMarksAPoiAndTheFirstTurnsToursOn() throws Exception {
        start();
        run("join Steve op", "join Alex");
        // No POI exists yet, so tours start switched off.
        assertEquals(List.of("[TourGuide]: Tours are currently unavailable"), saidWhile("Alex", "Alex /jointour"));
        assertEquals(List.of("[TourGuide]: POI has been added"), saidWhile("Steve", "Steve /tg poi add Fountain"));
        // The same command now queues the player, which shows the first add turned tours on.
        assertEquals(List.of("[TourGuide]: You've been added to the group at position 1"), saidWhile("Alex", "Alex /jointour"));
        // The duplicate check ignores case: lowercase fountain clashes with Fountain.
        assertEquals(List.of("[TourGuide]: POI With That Name Already Exists"), saidWhile("Steve", "Steve /tg poi add fountain"));
        // A stone block next to where the op then stands makes that spot fail the spawn-area
        // check, so the POI is saved but left inactive.
        run("setblock 30 65 28 STONE", "tp Steve 30.5 64 30.5");
        assertEquals(List.of("[TourGuide]: POI has been added but is not active. Is something obstructing the spawn area?"),
                saidWhile("Steve", "Steve /tg poi add Stone Hut"));
    }

    @Test
    void removeDeletesAndTheLastOneHaltsTours() throws Exception {
        startWithTwoPois();
        // Alex waits in a group so that removing the last POI can be seen disbanding it.
        run("join Alex", "Alex /jointour");
        assertEquals(List.of(DENIED), saidWhile("Steve", "Steve /tg poi remove Nowhere"));
        // Removing one of two POIs only deletes it; tours stay on.
        assertEquals(List.of("[TourGuide]: POI Deleted"), saidWhile("Steve", "Steve /tg poi remove Old Mill"));
        // The disband notice goes to the group member, not to the op who ran the command, so
        // Alex's output is read.
        assertEquals(List.of("[TourGuide]: All Points of Interest have been removed. Your group has been disbanded and Tours have been halted"),
                saidWhile("Alex", "Steve /tg poi remove Fountain"));
        assertEquals(List.of("[TourGuide]: Tours are currently unavailable"), saidWhile("Alex", "Alex /jointour"));
        // 2400 ticks pass with no message, so no tour was scheduled after the halt.
        assertEquals(List.of(), saidWhile("Alex", "tick 2400"));
    }

    @Test
    void listShowsEveryPoi() throws Exception {
        start();
        run("join Steve op");
        // With no POIs the header is still sent, followed by a placeholder line.
        assertEquals(List.of("=== All POIs ===", "No POIs Found"), saidWhile("Steve", "Steve /tg poi list"));
        // Clearing this block, one level below and two blocks north of the second spot, fails its
        // check the same way the AIR error does in the debug test, so Old Mill lists as inactive.
        run("setblock 20 63 18 AIR");
        addTwoPois();
        // POIs are listed in the order they were added, with fractional x and z and a whole y.
        assertEquals(List.of("=== All POIs ===", "Name: Fountain, Active: Yes, x:0.5, y:64, z:0.5, World:world",
                "Name: Old Mill, Active: No, x:20.5, y:64, z:20.5, World:world"), saidWhile("Steve", "Steve /tg poi list"));
    }

    @Test
    void viewTeleportsAndBackReturnsOnce() throws Exception {
        startWithTwoPois();
        // The player starts at 7 64 7 so the return point is known, and the lowercase name shows
        // that view ignores case.
        run("tp Steve 7 64 7", "Steve /tg poi view old mill");
        // View puts the player 5 blocks short of the POI in x (20.5 - 5 = 15.5) with z unchanged.
        assertEquals(List.of(20.5 - 5, 20.5), List.of(at("Steve").getX(), at("Steve").getZ()));
        assertEquals(List.of("You have been teleported back"), saidWhile("Steve", "Steve /tg back"));
        assertEquals(List.of(7.0, 7.0), List.of(at("Steve").getX(), at("Steve").getZ()));
        // One back uses up the saved return point, so a second back is refused.
        assertEquals(List.of("[TourGuide]: You haven't visited a POI"), saidWhile("Steve", "Steve /tg back"));
        assertEquals(List.of(DENIED), saidWhile("Steve", "Steve /tg poi view Nowhere"));
    }

    @Test
    void descTakesTheWholeNameThenTheText() throws Exception {
        startWithTwoPois();
        // desc needs the whole name: the partial name Old matches nothing.
        assertEquals(List.of("[TourGuide]: POI could not be found"), saidWhile("Steve", "Steve /tg poi desc Old"));
        // With the full name the POI is selected and the player is asked for the text.
        assertEquals(List.of("[TourGuide]: Type /tg desc [POI Description] to add the description"),
                saidWhile("Steve", "Steve /tg poi desc Old Mill"));
        // /tg desc without text shows the general help instead of setting the description.
        assertEquals("=== TourGuide Help (General) ===", saidWhile("Steve", "Steve /tg desc").get(0));
        assertEquals(List.of("Updated Description for Poi: Old Mill"), saidWhile("Steve", "Steve /tg desc A windmill by the river"));
        // Reads the stored value, not only the reply.
        assertEquals("A windmill by the river", tg.getPoiManager().getPoi("Old Mill").getDescription());
        // The selection is cleared after one use, so a second desc gets no reply at all.
        assertEquals(List.of(), saidWhile("Steve", "Steve /tg desc Again"));
    }

    @Test
    void debugNamesEachBlockThatFailed() throws Exception {
        start();
        // Three blocks around spawn are changed before the add, so Fountain fails at three levels:
        // air at y 63, dirt at 64 and wood at 65.
        run("join Steve op", "setblock 0 63 -2 AIR", "setblock 1 64 -3 DIRT", "setblock -1 65 -4 WOOD", "Steve /tg poi add Fountain");
        // The errors come in level order 2, 0, 1 and the assertion fixes that order; the lowercase
        // name shows that debug ignores case.
        assertEquals(List.of("Debugging Fountain", "Level 2, Pos: -1, 65, -4 Error: WOOD", "Level 0, Pos: 0, 63, -2 Error: AIR",
                "Level 1, Pos: 1, 64, -3 Error: DIRT"), saidWhile("Steve", "Steve /tg poi debug fountain"));
        run("tp Steve 20.5 64 20.5", "Steve /tg poi add Old Mill");
        // A POI that passed its check gets one fixed line instead of an error list.
        assertEquals(List.of("Debugging Old Mill", "POI is active. Nothing to debug"), saidWhile("Steve", "Steve /tg poi debug Old Mill"));
        assertEquals(List.of(DENIED), saidWhile("Steve", "Steve /tg poi debug Nowhere"));
    }

    @Test
    void disableAndEnableSetTheState() throws Exception {
        startWithTwoPois();
        assertEquals(List.of("[TourGuide]: POI Disabled"), saidWhile("Steve", "Steve /tg poi disable Fountain"));
        // Index 0 is the header, so index 1 is Fountain and index 2 is Old Mill.
        assertTrue(saidWhile("Steve", "Steve /tg poi list").get(1).contains("Active: No"));
        assertEquals(List.of("[TourGuide]: POI Enabled"), saidWhile("Steve", "Steve /tg poi enable Old Mill"));
        assertTrue(saidWhile("Steve", "Steve /tg poi list").get(2).contains("Active: Yes"));
        assertEquals(List.of(DENIED), saidWhile("Steve", "Steve /tg poi enable Nowhere"));
    }

    @Test
    void renameTakesTheOldNameThenTheNew() throws Exception {
        startWithTwoPois();
        // An unknown name selects nothing for rename.
        assertEquals(List.of(DENIED), saidWhile("Steve", "Steve /tg poi rename Nowhere"));
        // With nothing selected, /tg rename says nothing.
        assertEquals(List.of(), saidWhile("Steve", "Steve /tg rename Nothing Pending"));
        assertEquals(List.of("Type /tg rename [New Name] to rename the POI"), saidWhile("Steve", "Steve /tg poi rename Old Mill"));
        // An empty /tg rename shows the general help and leaves the selection pending, as the next
        // rename proves.
        assertEquals("=== TourGuide Help (General) ===", saidWhile("Steve", "Steve /tg rename").get(0));
        assertEquals(List.of("[TourGuide]: POI Renamed"), saidWhile("Steve", "Steve /tg rename Big Wind Mill"));
        // The renamed POI keeps its place in the list, at index 2 where Old Mill was.
        assertTrue(saidWhile("Steve", "Steve /tg poi list").get(2).startsWith("Name: Big Wind Mill,"));
    }

    @Test
    void helpNamesEachPoiGroupAndTourCommandRight() throws Exception {
        start();
        run("join Steve op");
        // Counting the header as 0, index 8 of the POI help must be the disable entry with this
        // exact text.
        assertEquals("/tg poi disable <name> - Disable POI", saidWhile("Steve", "Steve /tg poi").get(8));
        // The group and tour help must match exactly, so an extra or misnamed entry fails.
        assertEquals(List.of("=== TourGuide Help (Group) ===", "/tg group list - List all Groups"), saidWhile("Steve", "Steve /tg group"));
        assertEquals(List.of("=== TourGuide Help (Tour) ===", "/tg tour list - List all Tours", "/tg tour end <tour id> - End a Tour"),
                saidWhile("Steve", "Steve /tg tour"));
    }

    /** Every field changed in one run is saved at stop and loaded at the next start. */
    void assertRoundTrip() throws Exception {
        // Changes one field of each kind: Old Mill's description, the active flags of both POIs,
        // and Fountain's name through the two-step rename.
        run("Steve /tg poi desc Old Mill", "Steve /tg desc A windmill", "Steve /tg poi disable Fountain", "Steve /tg poi enable Old Mill",
                "Steve /tg poi rename Fountain", "Steve /tg rename Big Fountain");
        // Stopping saves the POIs; the new start loads them into a fresh plugin instance, which is
        // assigned to tg.
        restart();
        TourGuidePoi mill = tg.getPoiManager().getPoi("Old Mill");
        Location l = mill.getLocation();
        // Position, yaw 90 and pitch 0 come from the teleport in addTwoPois; world, description
        // and the enabled flag must load back exactly as they were written.
        assertEquals(List.of(20.5, 64.0, 20.5, 90f, 0f, "world", "A windmill", true),
                List.of(l.getX(), l.getY(), l.getZ(), l.getYaw(), l.getPitch(), l.getWorld().getName(), mill.getDescription(), mill.isActive()));
        // Index 0 is the first POI added, looked up by position because its name has changed.
        assertEquals(List.of("Big Fountain", false), List.of(tg.getPoiManager().getPoi(0).getName(), tg.getPoiManager().getPoi(0).isActive()));
    }

    @Test
    void sqliteKeepsPoisAcrossRestarts() throws Exception {
        startWithTwoPois();
        assertRoundTrip();
    }

    @Test
    void sqliteTableFromAnOlderVersionGetsTheNewColumns() throws Exception {
        // The plugin folder is made first so the database file can be created in it before the
        // plugin starts.
        dir.resolve("plugins/TourGuide").toFile().mkdirs();
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + dir.resolve("plugins/TourGuide/TourGuide.db"));
                Statement s = c.createStatement()) {
            // This table has only id, name, position and world columns, with no description or
            // active state, so the plugin has to adapt it at start.
            s.execute("CREATE TABLE tg_pois (poi_id INTEGER PRIMARY KEY, poi_name TEXT, poi_x REAL, poi_y REAL, poi_z REAL, "
                    + "poi_pitch REAL, poi_yaw REAL, poi_world TEXT)");
            s.execute("INSERT INTO tg_pois VALUES (1, 'Old Gate', 5.5, 64, 5.5, 0, 0, 'world')");
        }
        start();
        run("join Steve op");
        // The old row loads and is listed as inactive.
        assertEquals("Name: Old Gate, Active: No, x:5.5, y:64, z:5.5, World:world", saidWhile("Steve", "Steve /tg poi list").get(1));
        run("Steve /tg poi enable Old Gate");
        restart();
        // The enabled flag survives a restart, so the adapted table can store it.
        assertTrue(tg.getPoiManager().getPoi("Old Gate").isActive());
    }

    @Test
    void mysqlKeepsPoisAcrossRestarts() throws Exception {
        // Needs a MariaDB or MySQL server on localhost port 3306 with a database named test; the
        // connection stays open so the test can clear and inspect the table around the run.
        try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", "");
                Statement s = c.createStatement()) {
            // Removes any table left from an earlier run, so every POI comes from this test.
            s.execute("DROP TABLE IF EXISTS tgtest_pois");
            // With the prefix tgtest_ the plugin's table is named tgtest_pois, the name queried
            // and dropped below.
            startWithTwoPois("sql.type", "MySQL", "sql.name", "test", "sql.prefix", "tgtest_", "sql.mysql.url", "127.0.0.1",
                    "sql.mysql.port", 3306, "sql.mysql.username", "root", "sql.mysql.password", "");
            // No SQLite file named after the database exists, so the MySQL setting was used.
            assertFalse(dir.resolve("plugins/TourGuide/test.db").toFile().exists());
            assertRoundTrip();
            // Stopping saves the POIs before the table is read directly.
            server.stop();
            // A row returned by COUNT shows the table exists and can be queried.
            assertTrue(s.executeQuery("SELECT COUNT(*) FROM tgtest_pois").next());
            // Dropped at the end so the next run starts empty.
            s.execute("DROP TABLE tgtest_pois");
        }
    }
}
