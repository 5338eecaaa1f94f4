/*
 * Walks the game from start-up through the splash's sound choice to the main menu, checking the
 * 240 by 320 screen, the sound flag and the menu's index bounds, then ends it with the right soft
 * key.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void splashLeadsToTheSoundChoiceThenTheMenuWhoseRightSoftKeyEndsTheGame() {
        Phone.start();
        assertEquals(240, Phone.num("GameScreen", "screenWidth"));
        assertEquals(320, Phone.num("GameScreen", "screenHeight"));
        Object splash = Phone.get("Game", "currentScreen");
        Phone.waitFor(() -> Phone.num(splash, "state") == 2);
        Phone.press('6');
        assertEquals(1, Phone.num(splash, "soundOn"));
        Phone.press('4');
        assertEquals(0, Phone.num(splash, "soundOn"));
        Phone.press(Phone.LEFT_SOFT);
        assertEquals("MainMenuScreen", Phone.screen());

        Object menu = Phone.get("Game", "menuScreen");
        Phone.press('2');
        assertEquals(0, Phone.num(menu, "selectedIndex"));
        // Six presses from 0 would reach 6; the expected 4 shows the index stops at the last
        // entry.
        for (int i = 0; i < 6; i++) {
            Phone.press('8');
        }
        assertEquals(4, Phone.num(menu, "selectedIndex"));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(Phone::ended);
    }
}
