/*
 * Checks race rules one step at a time: the game loop is parked, and the test calls
 * RaceScreen.update or the player's checkTile after setting fields by reflection. newRace starts
 * the phone once for the class, starts the next tournament race and runs it past the countdown.
 * alone clears the other actors and fixes the player's place, speed and state, so each case starts
 * alike. find locates a tile kind in the loaded map.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The race, run by the test one update at a time through RaceScreen.update. */
class RaceTest {
    private static final int RIGHT = 6;
    private static Object race;
    private static Object player;
    /**
     * Y of lane 0; lanes lie 30 pixels apart, so with a screenHeight of 320, lane 2 rides at 210.
     */
    private static int laneY;

    /** A new race of the tournament's first track, just past its countdown. */
    private static void newRace() {
        if (race == null) {
            Phone.start();
            Phone.toMenu();
            Phone.park();
            race = Phone.get("Game", "raceScreen");
        }
        // One update of the race info with fire held starts the next tournament race.
        Phone.update(Phone.get("Game", "tournamentScreen"), 5);
        assertEquals("RaceScreen", Phone.screen());
        for (int i = 0; i < 100 && !(Boolean) Phone.get("RaceScreen", "raceStarted"); i++) {
            Phone.update(race, -1);
        }
        assertTrue((Boolean) Phone.get("RaceScreen", "raceStarted"));
        player = Phone.call(Phone.get("RaceScreen", "racers"), "elementAt", 0);
        laneY = Phone.num("GameScreen", "screenHeight") - 170;
    }

    /** Leaves the player alone on the road, riding in a lane at x. */
    private static void alone(int x, int lane, int speed) {
        // Every other actor list is emptied, so each case meets only the tile or rival it sets up.
        for (String list : new String[] {"rivals", "walkers", "dogs", "carts", "cars"}) {
            Phone.call(Phone.get("RaceScreen", list), "removeAllElements");
        }
        Phone.set(player, "posX", x);
        Phone.set(player, "lane", lane);
        Phone.set(player, "posY", laneY + lane * 30);
        Phone.set(player, "speed", speed);
        Phone.set(player, "state", 1);
        Phone.set(player, "ticks", 0);
    }

    /** The x at which the player stands on the first tile of a kind, and its lane. */
    private static int[] find(int kind) {
        // tiles holds the map row by row, mapWidth to a row, and rows are lanes. Tiles are 30
        // pixels wide, and x stops 5 pixels short of the tile, past the first four columns. With a
        // width of 100, index 205 gives column 5, lane 2 and x 145.
        byte[] tiles = (byte[]) Phone.get("Track", "tiles");
        int width = Phone.num("Track", "mapWidth");
        for (int i = 0; ; i++) {
            if (tiles[i] == kind && i % width > 3) {
                return new int[] {i % width * 30 - 5, i / width};
            }
        }
    }

    @Test
    void aRaceRunsToItsFinishWithTimesAndPlacesForAllFour() {
        newRace();
        // Health this high keeps the player riding however often he crashes.
        Phone.set("RaceScreen", "raceStartTime", (Long) Phone.get("RaceScreen", "raceStartTime") - 100000);
        Phone.set(player, "health", 1000000);
        for (int i = 0; i < 40000 && Phone.screen().equals("RaceScreen"); i++) {
            Phone.update(race, RIGHT);
        }
        assertEquals("ActivationScreen", Phone.screen());
        int laps = ((int[]) Phone.get(Phone.get("Game", "gameData"), "lapCounts"))[1];
        assertEquals(laps, Phone.num(player, "laps"));
        int[] order = ((int[]) Phone.get(Phone.get("Game", "gameData"), "finishOrder")).clone();
        long[] times = (long[]) Phone.get(Phone.get("Game", "gameData"), "times");
        // finishOrder lists racer indices by place, so the player, racer 0, sits at playerPlace -
        // 1; sorting then shows each of the four once.
        assertEquals(0, order[Phone.num("RaceScreen", "playerPlace") - 1]);
        Arrays.sort(order);
        assertEquals("[0, 1, 2, 3]", Arrays.toString(order));
        for (long time : times) {
            assertTrue(time > 0);
        }
        assertEquals(1, Phone.num("UpgradeShop", "selectedSlot"));
    }

    @Test
    void anObstacleThrowsARiderAboveTenLessTheProtectionHalvesSlowerOnesAndIsJumpedOnTheBackWheel() {
        newRace();
        int[] obstacle = find(1);
        // A fast rider is thrown and loses health equal to his speed, 12, and protection 2 halves
        // the loss to 6. At 8 he keeps riding at half speed, 4. On the back wheel at 12, nothing
        // changes.
        int[][] cases = {
            // speed, state, protection, then speed, state and health lost after
            {12, 1, 0, 0, 3, 12},
            {12, 1, 2, 0, 3, 6},
            {8, 1, 0, 4, 1, 0},
            {12, 2, 0, 12, 2, 0},
        };
        for (int[] c : cases) {
            alone(obstacle[0], obstacle[1], c[0]);
            // upgradeStep[2] takes the row's protection, read when checkTile runs.
            Phone.set(player, "state", c[1]);
            ((int[]) Phone.get(race, "upgradeStep"))[2] = c[2];
            int health = Phone.num(player, "health");
            // Calling checkTile alone means no other update step changes speed or health.
            Phone.call(player, "checkTile");
            assertEquals(c[3], Phone.num(player, "speed"), Arrays.toString(c));
            assertEquals(c[4], Phone.num(player, "state"), Arrays.toString(c));
            assertEquals(c[5], health - Phone.num(player, "health"), Arrays.toString(c));
        }
    }

    @Test
    void aRampLiftsTheRiderWhoLandsBackInHisLaneAtAnySpeed() {
        newRace();
        int[] ramp = find(3);
        // the second speed is past the 24 ticks after which the flight's clock wraps
        for (int speed : new int[] {10, 30}) {
            // The rider starts one speed's length before the spot find gives.
            alone(ramp[0] - speed, ramp[1], speed);
            int y = laneY + ramp[1] * 30;
            int highest = y;
            boolean[] seen = new boolean[9];
            // The loop stops once a landing, state 8, has been seen and riding, state 1, is back;
            // seen records every state passed.
            for (int i = 0; i < 100 && !(seen[8] && Phone.num(player, "state") == 1); i++) {
                Phone.update(race, -1);
                seen[Phone.num(player, "state")] = true;
                highest = Math.min(highest, Phone.num(player, "posY"));
            }
            assertTrue(seen[6] && seen[7] && seen[8], "speed " + speed);
            assertFalse(seen[3]);
            assertTrue(highest < y - 20);
            assertEquals(1, Phone.num(player, "state"));
            assertEquals(y, Phone.num(player, "posY"));
        }
    }

    @Test
    void crossingTheLineWrapsThePlayerAndTheCameraByOneLap() {
        newRace();
        // A lap is levelPixelWidth - 90. With 3090, the player at 3000 and speed 0 goes to 0, and
        // the camera goes from 2940 to -60. The loop's camera clamp is parked, so -60 stays.
        int lap = Phone.num(Phone.get("RaceScreen", "track"), "levelPixelWidth") - 90;
        alone(lap, 0, 0);
        Phone.set("Game", "cameraX", lap - 60);
        Phone.update(race, -1);
        assertEquals(1, Phone.num(player, "laps"));
        assertEquals(0, Phone.num(player, "posX"));
        assertEquals(-60, Phone.num("Game", "cameraX"));
        assertFalse((Boolean) Phone.get("RaceScreen", "raceFinished"));
    }

    @Test
    void tenWheeliesInARowThrowTheRider() {
        newRace();
        // Holding left at speed 2 keeps starting wheelies.
        alone(61, 0, 2);
        int health = Phone.num(player, "health");
        int wheelies = 0;
        for (int i = 0; i < 100 && Phone.num(player, "state") != 3; i++) {
            int before = Phone.num(player, "wheelieTicks");
            Phone.update(race, 4);
            // A wheelie counts when wheelieTicks falls back to 0, and the throw counts as the
            // tenth.
            if (Phone.num(player, "state") == 3 || Phone.num(player, "wheelieTicks") == 0 && before != 0) {
                wheelies++;
            }
        }
        assertEquals(3, Phone.num(player, "state"));
        assertEquals(10, wheelies);
        assertEquals(2, health - Phone.num(player, "health"));
    }

    @Test
    void aRivalInTheWayThrowsThePlayer() {
        newRace();
        // The first rival is kept before alone empties the list, then added back as the only
        // rival, 6 pixels ahead in lane 0.
        Object rival = Phone.call(Phone.get("RaceScreen", "rivals"), "elementAt", 0);
        alone(61, 0, 3);
        Phone.call(Phone.get("RaceScreen", "rivals"), "addElement", rival);
        Phone.set(player, "ticks", 10);
        Phone.set(rival, "posX", 67);
        Phone.set(rival, "posY", laneY);
        Phone.set(rival, "lane", 0);
        Phone.set(rival, "state", 1);
        int health = Phone.num(player, "health");
        Phone.update(race, -1);
        assertEquals(3, Phone.num(player, "state"));
        assertEquals(3, health - Phone.num(player, "health"));
    }

    @Test
    void noHealthLeftEndsTheRaceInjured() {
        newRace();
        // With no health left, one update ends the race on the result screen, marked injured.
        Phone.set(player, "health", 0);
        Phone.update(race, RIGHT);
        assertEquals("ResultScreen", Phone.screen());
        assertTrue((Boolean) Phone.get("ResultScreen", "injured"));
    }
}
