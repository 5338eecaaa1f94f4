/*
 * Opens practice from the menu and checks that left wraps to the tenth track, locked on a fresh
 * store, where fire changes nothing. Two rights then reach the second track, whose race info opens
 * outside a tournament.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class PracticeTest {
    @Test
    void practiceRefusesALockedTrackAndShowsTheRaceInfoOfAnOpenOne() {
        Phone.start();
        Phone.toMenu();
        Phone.press('8');
        Phone.press('5');
        assertEquals("PracticeScreen", Phone.screen());
        Phone.press('4');
        Phone.press('5');
        assertEquals("PracticeScreen", Phone.screen());
        Phone.press('6');
        Phone.press('6');
        Phone.press('5');
        assertEquals("RaceInfoScreen", Phone.screen());
        assertEquals(1, Phone.num("RaceInfoScreen", "raceIndex"));
        assertEquals(2, Phone.num("RaceScreen", "trackIndex"));
        assertFalse((Boolean) Phone.get("ResultScreen", "inTournament"));
    }
}
