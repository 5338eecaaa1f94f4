/*
 * Drives two main-menu entries with real key presses. Three downs and fire open help, whose
 * wrapped lines must each fit the panel and together rebuild the text, and the right soft key goes
 * back. Four downs and the left soft key end the game.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class HelpTest {
    @Test
    void helpWrapsTheWholeTextInsideThePanelAndGoesBack() {
        Phone.start();
        Phone.toMenu();
        for (int i = 0; i < 3; i++) {
            Phone.press('8');
        }
        Phone.press('5');
        assertEquals("HelpScreen", Phone.screen());
        Object help = Phone.get("Game", "helpScreen");
        String[] lines = (String[]) Phone.get(help, "helpLines");
        Object font = Phone.get("TextRenderer", "mainFont");
        assertTrue(lines.length > 1);
        for (String line : lines) {
            // 240 is the screen width the phone is started with; each line must be at least 26
            // pixels narrower.
            assertTrue((Integer) Phone.call(font, "stringWidth", line) <= 240 - 26, line);
        }
        assertEquals(Phone.get(help, "helpText"), String.join(" ", lines));
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("MainMenuScreen", Phone.screen());
    }

    @Test
    void otherGamesOpensTheLinkAndClosesTheGame() {
        Phone.start();
        Phone.toMenu();
        for (int i = 0; i < 4; i++) {
            Phone.press('8');
        }
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(Phone::ended);
    }
}
