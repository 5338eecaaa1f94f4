/*
 * Checks how the tournament passes between screens by setting game fields directly and pressing
 * keys. raceToTheLine gets a race finished, and the first two tests start from there. The last
 * test instead sets place, injury, track and tournament flags on a parked results screen.
 * Connection's static allowed count decides whether an SMS is sent, and Connection keeps what was
 * sent.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.microemu.cldc.sms.Connection;

/** The tournament's hand-over: race info, race, the activation after the free race, results. */
class TournamentTest {
    /** From the menu to a race whose player has all laps but the last done, at the line. */
    private static Object raceToTheLine() {
        Phone.start();
        Phone.toMenu();
        Phone.press('5');
        assertEquals("RaceInfoScreen", Phone.screen());
        Phone.press('5');
        assertEquals("RaceScreen", Phone.screen());
        // The start time is only shifted after the race has set it.
        Phone.waitFor(() -> (Boolean) Phone.get("RaceScreen", "raceStarted"));
        // The race began a while ago, so every time is at least a second.
        Phone.set("RaceScreen", "raceStartTime", (Long) Phone.get("RaceScreen", "raceStartTime") - 100000);
        Object player = Phone.call(Phone.get("RaceScreen", "racers"), "elementAt", 0);
        // One lap fewer than lapCounts at this track leaves only the last lap.
        int laps = ((int[]) Phone.get(Phone.get("Game", "gameData"), "lapCounts"))[Phone.num("RaceScreen", "trackIndex")];
        Phone.set(player, "laps", laps - 1);
        // Ninety pixels short of the level width puts the player at the line.
        Phone.set(player, "posX", Phone.num(Phone.get("RaceScreen", "track"), "levelPixelWidth") - 90);
        Phone.waitFor(() -> (Boolean) Phone.get("RaceScreen", "raceFinished"));
        Phone.waitFor(() -> !Phone.screen().equals("RaceScreen"));
        return Phone.get("Game", "activationScreen");
    }

    @Test
    void theFreeRaceEndsAtTheActivationWhichOnlyAPaidSmsPassesOnToResultsAndTheNextTrack() {
        Object activation = raceToTheLine();
        assertEquals("ActivationScreen", Phone.screen());
        assertEquals(1, Phone.num("RaceScreen", "playerPlace"));
        // Shifting the start back 100000 is what makes every recorded time positive.
        long[] times = (long[]) Phone.get(Phone.get("Game", "gameData"), "times");
        for (long time : times) {
            assertTrue(time > 0);
        }

        // With allowed still 0 the SMS line refuses, so activation goes to state 2 and back to 0
        // with no spare granted.
        Phone.press('5');
        Phone.waitFor(() -> Phone.num(activation, "state") == 2);
        Phone.waitFor(() -> Phone.num(activation, "state") == 0);
        assertEquals("ActivationScreen", Phone.screen());
        assertEquals(0, Phone.num("UpgradeShop", "spareCount"));

        // One allowed message lets the send through, and Connection records its address and text.
        Connection.allowed = 1;
        Phone.press('5');
        Phone.waitFor(() -> Phone.screen().equals("ResultScreen"));
        assertEquals("sms://8779", Connection.address);
        assertEquals("GO BUY 112", Connection.text);
        assertEquals(1, Phone.num("UpgradeShop", "spareCount"));
        assertEquals(0, Phone.num("UpgradeShop", "selectedSlot"));

        Phone.press('5');
        assertEquals("RaceInfoScreen", Phone.screen());
        assertEquals(1, Phone.num("RaceInfoScreen", "raceIndex"));
        assertEquals(2, Phone.num("RaceScreen", "trackIndex"));
    }

    @Test
    void anUnpaidActivationComesBackAfterARestart() {
        raceToTheLine();
        // Quitting from the unpaid activation and restarting lands on activation again, so the
        // unpaid state outlives the restart.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(Phone::ended);
        Phone.restart();
        Phone.toMenu();
        assertEquals("ActivationScreen", Phone.screen());
    }

    @Test
    void resultsLeadToTheNextTrackOnlyAfterAPlaceInTheFirstTwoOfAFinishedTournamentRace() {
        Phone.start();
        Phone.toMenu();
        Phone.park();
        Object results = Phone.get("Game", "resultScreen");
        // place, injured, track, in a tournament, key, then the screen it leads to
        Object[][] cases = {
            {2, false, 3, true, 5, "RaceInfoScreen"},
            {3, false, 3, true, 5, "MainMenuScreen"},
            {1, true, 3, true, 5, "MainMenuScreen"},
            {1, false, 10, true, 5, "MainMenuScreen"},
            {1, false, 3, false, 5, "ResultScreen"},
            {1, false, 3, false, 12, "MainMenuScreen"},
        };
        for (Object[] c : cases) {
            Phone.set("RaceScreen", "playerPlace", c[0]);
            Phone.set("ResultScreen", "injured", c[1]);
            Phone.set("RaceScreen", "trackIndex", c[2]);
            Phone.set("ResultScreen", "inTournament", c[3]);
            // Keeping race index one below track lets the pass be checked as each rising by one,
            // to 3 and 4 from track 3.
            Phone.set("RaceInfoScreen", "raceIndex", (Integer) c[2] - 1);
            Phone.set("Game", "currentScreen", results);
            // Only the uninjured second place on track 3 in a tournament leads on; outside a
            // tournament key 5 stays on the results.
            Phone.update(results, (Integer) c[4]);
            assertEquals(c[5], Phone.screen(), java.util.Arrays.toString(c));
            if (c[5].equals("RaceInfoScreen")) {
                assertEquals(3, Phone.num("RaceInfoScreen", "raceIndex"));
                assertEquals(4, Phone.num("RaceScreen", "trackIndex"));
            }
        }
        assertFalse(Phone.ended());
    }
}
