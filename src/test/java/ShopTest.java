/*
 * Shops in the garage with real key presses and checks the budget, what each purchase records, and
 * what a restart loads back. Budget comes only from top-ups sent as an SMS through the emulator's
 * Connection. These go through once allowed is 1, and Connection keeps the address and text for
 * the test. Purchases answer through purchaseState, which ok waits on.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.jupiter.api.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.cldc.sms.Connection;

/** The shop, bought from only with budget that a paid top-up brought, and what a restart keeps. */
class ShopTest {
    private static Object shop;

    private static void openShop() {
        Phone.start();
        Phone.toMenu();
        Phone.press('8');
        Phone.press('8');
        Phone.press('5');
        assertEquals("UpgradeShop", Phone.screen());
        shop = Phone.get("Game", "garageScreen");
    }

    /** Presses OK and waits for the shop's answer: 1 bought, 2 refused. */
    private static int ok() {
        Phone.press('5');
        Phone.waitFor(() -> Phone.num(shop, "purchaseState") > 0);
        int answer = Phone.num(shop, "purchaseState");
        // Waiting for the reset keeps the next call from reading this answer again.
        Phone.waitFor(() -> Phone.num(shop, "purchaseState") == 0);
        return answer;
    }

    private static int budget() {
        return Phone.num("UpgradeShop", "budget");
    }

    private static int laps(int category, int tier) {
        return ((int[][]) Phone.get(shop, "upgradeLevels"))[category][tier];
    }

    @Test
    void topUpIsPaidOnlyBySmsThenBuysATierWithinTheBudgetAndARestartKeepsIt() {
        openShop();
        Phone.press('4');
        // Before sending is allowed, the top-up is refused and no budget appears.
        assertEquals(2, ok());
        assertEquals(0, budget());

        Connection.allowed = 1;
        assertEquals(1, ok());
        assertEquals(5000, budget());
        assertEquals("sms://8579", Connection.address);
        assertEquals("GO BUY 112", Connection.text);

        Phone.press('6');
        Phone.press('6');
        // The tier two steps right costs the whole 5000, leaving 0 and setting level 10; a second
        // OK is refused and changes nothing.
        assertEquals(1, ok());
        assertEquals(0, budget());
        assertEquals(10, laps(1, 0));
        assertEquals(2, ok());
        assertEquals(10, laps(1, 0));

        // Two right soft presses leave the shop and then the game. restart keeps the same record
        // stores, so the bought level must come back from the save.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(Phone::ended);
        Phone.restart();
        assertEquals(0, budget());
        assertEquals(10, laps(1, 0));
    }

    @Test
    void newNameAndBikeCostTheirPriceTheSameOnesAreRefusedAndARestartKeepsThem() {
        openShop();
        Phone.press('4');
        Phone.press('8');
        Connection.allowed = 1;
        assertEquals(1, ok());
        // The top-up one step down brings 12000.
        assertEquals(12000, budget());
        Phone.press('6');

        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // The same name is bought twice: the first costs 5000, leaving 7000, and the repeat is
        // refused.
        String[] names = {"Minh", "Minh"};
        int[] answers = {1, 2};
        for (int i = 0; i < 2; i++) {
            Phone.press('5');
            Phone.waitFor(() -> display.getCurrent() instanceof TextBox);
            Displayable box = display.getCurrent();
            ((TextBox) box).setString(names[i]);
            display.commandAction(new Command("Ok", Command.OK, 1), box);
            Phone.waitFor(() -> Phone.num(shop, "purchaseState") > 0);
            assertEquals(answers[i], Phone.num(shop, "purchaseState"));
            Phone.waitFor(() -> Phone.num(shop, "purchaseState") == 0);
        }
        assertEquals(7000, budget());
        assertEquals("Minh", ((String[]) Phone.get(Phone.get("Game", "gameData"), "playerNames"))[0]);

        Phone.press('8');
        Phone.press('5');
        // The first OK here is refused. After two steps right, a bike is bought for 5000, leaving
        // 2000, and the OK after a step down is refused.
        assertEquals(2, ok());
        Phone.press('5');
        Phone.press('6');
        Phone.press('6');
        assertEquals(1, ok());
        assertEquals(2000, budget());
        Phone.press('8');
        assertEquals(2, ok());

        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(Phone::ended);
        Phone.restart();
        assertEquals(2000, budget());
        assertEquals("Minh", ((String[]) Phone.get(Phone.get("Game", "gameData"), "playerNames"))[0]);
        // bikeIndex[0] of 2 is the bike bought, loaded back by the restart.
        assertEquals(2, ((int[]) Phone.get(Phone.get("Game", "raceScreen"), "bikeIndex"))[0]);
    }
}
