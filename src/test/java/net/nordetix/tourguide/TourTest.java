/*
 * Plays whole tours in a test server. Players queue in groups with /jointour, and scheduled tours
 * take each group through the active POIs in order and then send them back. An op can also guide,
 * advance, list and end tours. startWithPois sets a short interval and turns announcements off,
 * places three POIs and spreads the players far apart, so every teleport shows up in their
 * coordinates. Time moves only with tick lines, so each test advances ticks to the moment a tour
 * starts, moves on or ends. Other tests cover voting, announcements, protection events, quitting
 * and the guide NPC.
 */
package net.nordetix.tourguide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Stream;

import org.bukkit.Location;
import org.junit.jupiter.api.Test;

/** Groups, scheduled tours, guides, votes, tour list and end, announcements, protection, quitting, NPCs. */
class TourTest extends ServerTestBase {

    /**
     * Arrival greetings for the two active POIs; none is expected for the disabled Stone Hut.
     */
    private static final String FOUNTAIN = "[TourGuide]: Welcome to Fountain", MILL = "[TourGuide]: Welcome to Old Mill";

    /**
     * Tours every 10 s (200 ticks), no announcements unless asked. Steve (op) has added Fountain at spawn and
     * Old Mill at 40.5 64 40.5 (and a disabled Stone Hut); Alex waits at 100 64 100 and Bob at -50 64 -50.
     */
    void startWithPois(Object... settings) throws Exception {
        // start applies the pairs in order and later puts overwrite earlier ones, so a test
        // setting for interval or motd.enable replaces the default given here.
        start(Stream.concat(Stream.of("interval", 10, "motd.enable", false), Stream.of(settings)).toArray());
        run("join Steve op", "join Alex", "join Bob", "tp Alex 100 64 100", "tp Bob -50 64 -50", "Steve /tg poi add Fountain",
                "tp Steve 40.5 64 40.5", "Steve /tg poi add Old Mill", "tp Steve 70.5 64 70.5", "Steve /tg poi add Stone Hut",
                "Steve /tg poi disable Stone Hut", "tp Steve 0.5 64 0.5");
    }

    boolean near(String name, double x, double z) {
        Location l = at(name);
        // Tours spread members around a POI, so arrival is checked within 6 blocks in x and z, not
        // at exact coordinates.
        return Math.abs(l.getX() - x) <= 6 && Math.abs(l.getZ() - z) <= 6;
    }

    @Test
    void joinAndLeaveTour() throws Exception {
        // maxGroup 1 gives each group one player, so Bob starts a second group at position 2.
        startWithPois("maxGroup", 1);
        assertEquals(List.of("[TourGuide]: You've been added to the group at position 1"), saidWhile("Alex", "Alex /jointour"));
        assertEquals(List.of("[TourGuide]: You're already in a group. Your group is currently at position 1"), saidWhile("Alex", "Alex /jointour"));
        assertEquals(List.of("[TourGuide]: You've been added to the group at position 2"), saidWhile("Bob", "Bob /jointour"));
        assertEquals(List.of("You've been removed from your group"), saidWhile("Alex", "Alex /leavetour"));
        assertEquals(List.of("[TourGuide]: You're not currently in a group"), saidWhile("Alex", "Alex /leavetour"));
        // Once Steve is guiding, joining as a player is refused.
        run("Steve /tg guide 0");
        assertEquals(List.of("[TourGuide]: You're currently guiding a Tour. You cannot join another"), saidWhile("Steve", "Steve /jointour"));
    }

    @Test
    void groupListShowsPlayersAndGuide() throws Exception {
        // With maxGroup 1, Alex and Bob fill groups 0 and 1; group ids count from 0 while the join
        // reply counts from 1.
        startWithPois("maxGroup", 1);
        run("Alex /jointour", "Bob /jointour", "Steve /tg guide 1");
        assertEquals(List.of("=== All Groups ===", "0, Players: 1, Guide: No Guide", "1, Players: 1, Guide: Steve"),
                saidWhile("Steve", "Steve /tg group list"));
    }

    @Test
    void scheduledTourVisitsActivePoisInOrderAndSendsEveryoneBack() throws Exception {
        startWithPois();
        // Tick 199 is one short of the 200-tick interval, so Alex has not moved yet; the next tick
        // starts the tour.
        run("Alex /jointour", "Bob /jointour", "tick 199");
        assertTrue(near("Alex", 100, 100));
        run("tick 1");
        assertTrue(near("Alex", 0.5, 0.5) && near("Bob", 0.5, 0.5));
        // 1200 ticks later the tour is at Old Mill, so each stop lasts 1200 ticks.
        assertEquals(List.of(MILL), saidWhile("Bob", "tick 1200"));
        assertTrue(near("Alex", 40.5, 40.5) && near("Bob", 40.5, 40.5));
        // The next 1200 ticks end the tour instead of visiting the disabled Stone Hut.
        assertEquals(List.of("Thank you for joining our tour"), saidWhile("Alex", "tick 1200"));
        // Each member returns to the exact spot they joined from.
        assertEquals(List.of(100.0, 100.0, -50.0, -50.0), List.of(at("Alex").getX(), at("Alex").getZ(), at("Bob").getX(), at("Bob").getZ()));
        // Bob's first line is the join reply, so entries 1 to 3 cover the whole tour.
        assertEquals(List.of(FOUNTAIN, MILL, "Thank you for joining our tour"), said("Bob").subList(1, 4));
        run("Steve /tg guide 0");
        // When a guide is waiting but no player is, the next interval tells the guide that no tour
        // began.
        assertEquals(List.of("There were no takers for your tour. The tour has not been started yet"), saidWhile("Steve", "tick 200"));
        // With every POI disabled, a waiting player's tour never starts and the tour list stays
        // empty.
        run("Steve /tg poi disable Fountain", "Steve /tg poi disable Old Mill", "Alex /jointour", "tick 200");
        assertEquals(List.of("=== All Tours ===", "No Tours Found"), saidWhile("Steve", "Steve /tg tour list"));
    }

    @Test
    void membersLandOnlyOnSpotsTheSafetyCheckCovered() throws Exception {
        // maxGroup 20 puts all twenty players in one group, so they all land at each POI together.
        startWithPois("maxGroup", 20);
        for (int i = 0; i < 20; i++) {
            run("join P" + i, "P" + i + " /jointour");
        }
        // The checked spots start at the POI less maxGroup/4 in x and maxGroup/2 in z, one block apart, and stop short of x+5, z.
        for (double[] poi : new double[][] {{0.5, 0.5}, {40.5, 40.5}}) {
            // The first pass waits for the tour to start at Fountain; the second waits one stop's
            // length for Old Mill.
            run(poi[0] == 0.5 ? "tick 200" : "tick 1200");
            for (int i = 0; i < 20; i++) {
                // At Fountain (0.5, 0.5) with maxGroup 20, the spots start at x 0.5 - 5 = -4.5 and
                // z 0.5 - 10 = -9.5, so every player must have x below 5.5 and z below 0.5.
                assertTrue(at("P" + i).getX() < poi[0] + 5 && at("P" + i).getZ() < poi[1], "P" + i + " " + at("P" + i));
            }
        }
    }

    @Test
    void guideLeadsTheTourWithNext() throws Exception {
        startWithPois();
        // A non-numeric id and an id with no group get different refusals.
        assertEquals(List.of("[TourGuide]: Invalid Group ID Given"), saidWhile("Steve", "Steve /tg guide first"));
        assertEquals(List.of("[TourGuide]: Invalid Group ID"), saidWhile("Steve", "Steve /tg guide 3"));
        // A guide can take group 0 before anyone has joined it.
        assertEquals(List.of("You're now leading the group at position 0"), saidWhile("Steve", "Steve /tg guide 0"));
        assertEquals(List.of("[TourGuide]: You're already leading a group. The group is at position 0"), saidWhile("Steve", "Steve /tg guide 0"));
        assertEquals(List.of("You're no longer a guide"), saidWhile("Steve", "Steve /tg leave"));
        // Steve stands at 9 64 9 so his return point is known.
        run("Steve /tg guide 0", "Alex /jointour", "tp Steve 9 64 9");
        // The guide is taken to Fountain and greeted as well.
        assertEquals(List.of(FOUNTAIN), saidWhile("Steve", "tick 200"));
        assertTrue(near("Steve", 0.5, 0.5) && near("Alex", 0.5, 0.5));
        // With a guide, 1400 ticks pass without moving on, which is longer than a 1200-tick
        // scheduled stop.
        assertEquals(List.of(), saidWhile("Alex", "tick 1400"));
        assertEquals(List.of("[TourGuide]: You cannot leave in the middle of a tour"), saidWhile("Steve", "Steve /tg leave"));
        // next moves the group on at once.
        assertEquals(List.of(MILL), saidWhile("Alex", "Steve /tg next"));
        assertTrue(near("Steve", 40.5, 40.5));
        // The last next ends the tour: Steve goes back to 9 9 and Alex to 100.
        assertEquals(List.of("Thank you for joining our tour"), saidWhile("Steve", "Steve /tg next"));
        assertEquals(List.of(9.0, 9.0, 100.0), List.of(at("Steve").getX(), at("Steve").getZ(), at("Alex").getX()));
    }

    @Test
    void everyoneVotingMovesTheTourOnAfterFiveSeconds() throws Exception {
        startWithPois();
        // Voting outside a tour is refused.
        assertEquals(List.of("[TourGuide]: You're not on a tour"), saidWhile("Bob", "Bob /tg vote"));
        run("Alex /jointour", "Bob /jointour", "tick 200");
        // Bob sees the count after Alex votes, so the tally goes to every member.
        assertEquals(List.of("[TourGuide]: 1/2 Players Voted to Continue"), saidWhile("Bob", "Alex /tg vote"));
        assertEquals(List.of("[TourGuide]: You have already voted"), saidWhile("Alex", "Alex /tg vote"));
        // The second of two votes completes the count and starts the countdown.
        assertEquals(List.of("[TourGuide]: Players voted to continue. Leaving in 5 seconds"), saidWhile("Alex", "Bob /tg vote"));
        // The 5 seconds are 100 ticks: nothing happens after 99, and Old Mill comes on the 100th.
        assertEquals(List.of(), saidWhile("Alex", "tick 99"));
        assertEquals(List.of(MILL), saidWhile("Alex", "tick 1"));
    }

    @Test
    void tourListAndEnd() throws Exception {
        startWithPois();
        assertEquals(List.of("=== All Tours ===", "No Tours Found"), saidWhile("Steve", "Steve /tg tour list"));
        run("Alex /jointour", "tick 200");
        // A tour without a player guide lists the NPC name as its guide; it is the only tour, id
        // 0.
        assertEquals(List.of("=== All Tours ===", "0, Guide: [NPC] Heisenburg, Players: 1, POI: Fountain"), saidWhile("Steve", "Steve /tg tour list"));
        // Id 1 has no tour; a non-number is rejected with a separate reply.
        assertEquals("[TourGuide]: Couldn't find tour", saidWhile("Steve", "Steve /tg tour end 1").get(0));
        assertEquals("[TourGuide]: Invalid Tour ID", saidWhile("Steve", "Steve /tg tour end one").get(0));
        // Ending a tour tells members who cancelled it, returns Alex to 100 100 and removes the
        // tour from getAllTours.
        assertEquals(List.of("Tour cancelled by Steve"), saidWhile("Alex", "Steve /tg tour end 0"));
        assertTrue(near("Alex", 100, 100));
        assertTrue(tg.getAllTours().isEmpty());
    }

    @Test
    void announcementsInviteAndTellGroupsTheirPlace() throws Exception {
        // Interval 60 puts the first tour at 1200 ticks, after the 600 ticks this test runs, so
        // the group is still waiting when announcements go out.
        startWithPois("motd.enable", true, "interval", 60);
        // A player who joins the server gets the invitation at once.
        assertEquals(List.of("Type /jointour to see the sights of our server"), saidWhile("Carl", "join Carl"));
        run("Alex /jointour", "Steve /tg guide 0");
        // Within 600 ticks the invitation goes out again to Bob, who is in no group.
        assertEquals(List.of("Type /jointour to see the sights of our server"), saidWhile("Bob", "tick 600"));
        // The group member gets its queue position instead, and the guide gets no invitation.
        assertTrue(said("Alex").contains("[TourGuide]: Your Group is Currently in Position 1"));
        assertFalse(said("Steve").contains("Type /jointour to see the sights of our server"));
    }

    @Test
    void playersOnATourCannotEditBlocksOrHurtAndAreNotHurt() throws Exception {
        startWithPois();
        run("Alex /jointour", "tick 200");
        // Each refusal is followed by a cancelled line that the server prints for the event.
        assertEquals(List.of("[TourGuide]: You're on a tour. Block Editing is disabled"), saidWhile("Alex", "break Alex"));
        assertEquals("cancelled", lastLine());
        run("place Alex");
        assertEquals("cancelled", lastLine());
        assertEquals(List.of("[TourGuide]: You're on a tour. You cannot harm other players"), saidWhile("Alex", "hit Alex Bob"));
        assertEquals("cancelled", lastLine());
        // Hitting a player who is on a tour is cancelled too.
        run("hit Bob Alex");
        assertEquals("cancelled", lastLine());
        // Bob is not on a tour, so he may hit a player, hit a mob and break blocks.
        for (String line : new String[] {"hit Bob Steve", "hit Bob mob", "break Bob"}) {
            run(line);
            assertEquals("allowed", lastLine(), line);
        }
    }

    @Test
    void quittingLeavesGroupsAndAGuideQuittingEndsTheTour() throws Exception {
        startWithPois();
        // Bob quitting leaves Alex alone in group 0, and the guide stays.
        run("Alex /jointour", "Bob /jointour", "Steve /tg guide 0", "quit Bob");
        assertEquals("0, Players: 1, Guide: Steve", saidWhile("Steve", "Steve /tg group list").get(1));
        // Carl joins as op to list groups; a waiting guide who quits only clears the guide.
        run("join Carl op", "quit Steve");
        assertEquals("0, Players: 1, Guide: No Guide", saidWhile("Carl", "Carl /tg group list").get(1));
        // Bob joins again and quits once the tour is running, so the tour goes on with one player.
        run("join Steve op", "Steve /tg guide 0", "join Bob", "Bob /jointour", "tick 200", "quit Bob");
        assertTrue(saidWhile("Carl", "Carl /tg tour list").get(1).contains("Players: 1"));
        // A guide quitting mid-tour ends the tour: Alex is told, sent back to 100 100, and no
        // tours remain.
        assertEquals(List.of("Your guide has left"), saidWhile("Alex", "quit Steve"));
        assertTrue(near("Alex", 100, 100));
        assertTrue(tg.getAllTours().isEmpty());
    }

    @Test
    void npcGuideStandsAtEachPoiAndAnswersInteraction() throws Exception {
        // Turns NPC guides on and schedules tours every 800 ticks; with maxGroup 1, Alex and Bob
        // are in separate groups.
        startWithPois("npc.enable", true, "maxGroup", 1, "interval", 40);
        // who prints each NPC's name and position, so the NPC's spawn can be checked in the server
        // output.
        run("join Carl", "Alex /jointour", "Bob /jointour", "tick 800", "who");
        assertTrue(server.output().contains("[NPC] Heisenburg 0.50 64.00 0.50 world"));
        assertEquals("0, Guide: [NPC] Heisenburg, Players: 1, POI: Fountain", saidWhile("Steve", "Steve /tg tour list").get(1));
        // A player on no tour who interacts with the NPC gets an invitation.
        assertEquals(List.of("[TourGuide]: Type /jointour to join us for our next fun filled adventure!"), saidWhile("Carl", "interact Carl"));
        // A member on the NPC's tour gets the POI greeting and then the vote hint.
        assertEquals(List.of(FOUNTAIN, "[TourGuide]: Type /tg vote to move on to the next POI"), saidWhile("Alex", "interact Alex"));
        // The NPC cannot be hit, while an ordinary mob still can.
        run("hit Carl npc");
        assertEquals("cancelled", lastLine());
        run("hit Carl mob");
        assertEquals("allowed", lastLine());
        // After 1200 ticks the NPC stands at Old Mill; Bob is moved beside it to interact.
        run("tick 1200", "tp Bob 40.5 64 40.5", "who");
        assertTrue(server.output().contains("[NPC] Heisenburg 40.50 64.00 40.50 world"));
        // Bob is not on this NPC's tour, so it refuses him.
        assertEquals(List.of("[TourGuide]: I'm not the Guide for your Tour."), saidWhile("Bob", "interact Bob"));
        // After the tour ends, the last line of who is not an NPC line, so the NPC left the world.
        run("tick 2400", "who");
        assertFalse(server.output().get(server.output().size() - 1).startsWith("[NPC]"));
        // With every POI disabled a new tour cannot start, and the run must not end with the
        // server's bad-line report.
        run("Steve /tg poi disable Fountain", "Steve /tg poi disable Old Mill", "Alex /jointour", "tick 800");
        assertFalse(lastLine().startsWith("Bad console line"), lastLine());
    }
}
