/*
 * Holds the race tables and the player roster that the game shares, plus static helpers for random
 * numbers, box collision, clearing the race's actor lists and sending an SMS in the background.
 * The arrays are instance fields, and other classes read them through one shared GameData object;
 * for example, NameInputListener reads and writes playerNames through Game.gameData.
 */
import java.util.Random;

public final class GameData
{
    int[] lapCounts = {1, 3, 3, 3, 3, 4, 3, 5, 3, 3, 3};
    int[] finishOrder = new int[4];
    long[] times = new long[4];
    /**
     * Index 0 is the player's own name: NameInputListener compares input against it and overwrites
     * it on a rename.
     */
    String[] playerNames = {
        "Player", "Sam", "Kyo", "Pun", "Tom", "Tim", "Vic"
    };
    String[] countryNames = {
        "Italy", "Anh", "B\u1ED3 \u0110\u00E0o Nha", "Ph\u00E1p", "Nh\u1EADt B\u1EA3n", "Vi\u1EC7t Nam", "M\u1EF9"
    };
    String[] bikeBrands = {
        "Yamaha", "Suzuki", "Honda", "Ducati", "Derbi", "Aprilia", "Lambretta"
    };
    String[] trackNames = {
        "L\u1EEDa Mi\u1EC1n T\u00E2y", "V\u00F9ng B\u00E3o C\u00E1t", "Sa M\u1EA1c Tr\u1EAFng", "B\u00E3o Sa M\u1EA1c", "Gi\u1EDD Cao \u0110i\u1EC3m", "Khu N\u1ED9i Th\u00E0nh", "B\u1EDD Bi\u1EC3n N\u00F3ng", "V\u00F9ng Bi\u1EC3n Ch\u1EBFt", "\u0110\u00E8o Tuy\u1EBFt L\u1EE1", "D\u1ED1c B\u0103ng Ph\u1EE7"
    };
    /**
     * trackKm and trackKmTenths are matched to trackNames by index, so all three must keep
     * the same length of 10.
     */
    int[] trackKm = {
        11, 11, 10, 11, 8, 10, 6, 11, 10, 10
    };
    int[] trackKmTenths = {
        8, 3, 6, 3, 3, 2, 7, 5, 4, 1
    };
    private static Random random = new Random();


    public GameData()
    {
    }

    public static int randomInt(int min, int max)
    {
        // The result runs from min to max - 1 because nextInt excludes its bound, so randomInt(2,
        // 5) yields 2, 3 or 4. max must exceed min, since nextInt rejects a bound of zero or less.
        return min + random.nextInt(max - min);
    }

    // heights are not compared; a fixed band of 20 is used instead
    public static boolean collides(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2)
    {
        // Edges that only touch count as a hit: with x1 = 0, width1 = 10 and x2 = 10 the first
        // test is 10 >= 10. Along y, the boxes collide when y1 and y2 differ by at most 20.
        if(x1 + width1 >= x2 && x1 <= x2 + width2 && y1 + 20 >= y2 && y1 <= y2 + 20)
            return true;
        return false;
    }

    public static int abs(int value)
    {
        // Zero takes the negate branch and stays 0.
        if(value <= 0)
            value = -value;
        return value;
    }

    public static void clearLists()
    {
        // Empties the seven static RaceScreen vectors in place, so any code that holds these
        // Vector references sees them empty.
        RaceScreen.walkers.removeAllElements();
        RaceScreen.rivals.removeAllElements();
        RaceScreen.racers.removeAllElements();
        RaceScreen.carts.removeAllElements();
        RaceScreen.hazards.removeAllElements();
        RaceScreen.dogs.removeAllElements();
        RaceScreen.cars.removeAllElements();
    }

    public static void sendSms(String text, String address, Callback onSuccess, Callback onFailure)
    {
        // Returns at once; the send and whichever callback follows both run on the new thread.
        new Thread(new SmsSender(address, text, onSuccess, onFailure)).start();
    }

}
