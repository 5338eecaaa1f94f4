import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas. It makes the screens and the shared objects once, loads the saved game,
 * then updates and repaints the current screen in a loop; key presses set keys and releases clear
 * them.
 */
public final class Game extends Canvas implements Runnable {
    /**
     * Indices 2, 4, 5, 6 and 8 are the number keys and the matching directions and fire; 12 is the
     * left soft key and 13 the right one.
     */
    static boolean[] keys = new boolean[14];
    /**
     * World x of the screen's left edge; screens draw at cameraX plus an on-screen offset to stay
     * fixed.
     */
    static int cameraX;
    static int cameraY;
    static GameScreen currentScreen;
    static GameData gameData;
    static MainMenuScreen menuScreen;
    static RaceInfoScreen tournamentScreen;
    static RaceScreen raceScreen;
    static ResultScreen resultScreen;
    static UpgradeShop garageScreen;
    static HelpScreen helpScreen;
    static PracticeScreen practiceScreen;
    static ActivationScreen activationScreen;
    static ScrollBackground scrollBackground;
    static Hud hud;

    public Game() {
        // The layouts need the full-screen size before the screens are made.
        setFullScreenMode(true);
        GameScreen.screenWidth = getWidth();
        GameScreen.screenHeight = getHeight();
        new ImageBank();
        gameData = new GameData();
        menuScreen = new MainMenuScreen();
        tournamentScreen = new RaceInfoScreen();
        raceScreen = new RaceScreen();
        resultScreen = new ResultScreen();
        garageScreen = new UpgradeShop();
        helpScreen = new HelpScreen();
        practiceScreen = new PracticeScreen();
        activationScreen = new ActivationScreen();
        scrollBackground = new ScrollBackground();
        hud = new Hud();
        SaveManager.loadGame();
        // A stored name replaces the first player's name; with none stored the default stays.
        String name = RecordReader.readString("ten");
        if (name != null) {
            gameData.playerNames[0] = name;
        }
        // The menus draw the track RaceScreen picked as their backdrop.
        RaceScreen.track.load();
        currentScreen = new SoundSplashScreen();
        new Thread(this).start();
    }

    public void run() {
        while (true) {
            currentScreen.update();
            // In a race the camera keeps the player a quarter of the way across the screen.
            if (currentScreen == raceScreen) {
                // With a 240-wide screen, a player at x 500 puts the camera at 440, then clamped
                // to 0..maxScrollX.
                cameraX = ((ActorBase) RaceScreen.racers.elementAt(0)).posX - GameScreen.screenWidth / 4;
                if (cameraX < 0) {
                    cameraX = 0;
                } else if (cameraX > RaceScreen.track.maxScrollX) {
                    cameraX = RaceScreen.track.maxScrollX;
                }
            }
            repaint();
            // Waits until paint has run, so the next update never overlaps a paint.
            serviceRepaints();
            try {
                // The 50 ms rest caps the loop at about 20 updates a second, less the time update
                // and paint take.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the loop for good; nothing restarts it.
                return;
            }
        }
    }

    protected void paint(Graphics g) {
        currentScreen.paint(g);
    }

    protected void keyPressed(int keyCode) {
        setKey(keyCode, true);
    }

    protected void keyReleased(int keyCode) {
        setKey(keyCode, false);
    }

    private void setKey(int keyCode, boolean down) {
        int index;
        if (keyCode == KEY_NUM2 || keyCode == KEY_NUM4 || keyCode == KEY_NUM5 || keyCode == KEY_NUM6 || keyCode == KEY_NUM8) {
            // KEY_NUM codes are consecutive, so 2 to 8 land on the index of their own digit.
            index = keyCode - KEY_NUM0;
        } else if (keyCode == -6) {
            index = 12;
        } else if (keyCode == -7) {
            index = 13;
        } else {
            // Other keys count by their game action, so arrow keys and fire work like 2, 4, 5, 6
            // and 8; unmapped keys are ignored.
            switch (getGameAction(keyCode)) {
                case UP:
                    index = 2;
                    break;
                case LEFT:
                    index = 4;
                    break;
                case FIRE:
                    index = 5;
                    break;
                case RIGHT:
                    index = 6;
                    break;
                case DOWN:
                    index = 8;
                    break;
                default:
                    return;
            }
        }
        keys[index] = down;
    }

    /**
     * Forgets the keys held, so that one press acts once.
     */
    static void clearKeys() {
        for (int i = 0; i < keys.length; i++) {
            keys[i] = false;
        }
    }

    /**
     * Keeps the list RaceScreen draws in order of posY, so lower sprites are drawn over higher ones.
     */
    static void updateHazards(Vector hazards) {
        // Insertion sort: stable, so equal posY keep their order, and near-linear on a list that
        // was almost in order at the last tick.
        for (int i = 1; i < hazards.size(); i++) {
            ActorBase actor = (ActorBase) hazards.elementAt(i);
            int j = i;
            while (j > 0 && ((ActorBase) hazards.elementAt(j - 1)).posY > actor.posY) {
                hazards.setElementAt(hazards.elementAt(j - 1), j);
                j--;
            }
            hazards.setElementAt(actor, j);
        }
    }
}
