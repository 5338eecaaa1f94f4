/*
 * Base class for screens, with screen size and other values shared by all screens kept as statics,
 * and empty paint and update hooks for subclasses. switchTo makes the receiver the current screen
 * and writes its argument into the one shared screenIndex. paintWorld translates the graphics by
 * the negative camera position before drawing background, track and footer. Because of that
 * translation, the overlay helpers add Game.cameraX and Game.cameraY back so that they land at
 * fixed screen positions.
 */
import javax.microedition.lcdui.game.Sprite;

public abstract class GameScreen {
    public static int screenWidth;
    public static int screenHeight;
    public static int lastKey;
    public static int footerImage;
    public static int screenIndex;

    public void paint(javax.microedition.lcdui.Graphics g) {
    }

    public void update() {
    }

    public final void switchTo(int nextIndex) {
        Game.clearKeys();
        Game.currentScreen = this;
        screenIndex = nextIndex;
    }

    public static void drawFooter(javax.microedition.lcdui.Graphics g) {
        // The footer image starts 24 pixels above the bottom edge of the screen.
        g.drawImage(ImageBank.shadowImage, Game.cameraX, (Game.cameraY + screenHeight) - 24, 0);
    }

    public final void paintWorld(javax.microedition.lcdui.Graphics g) {
        g.translate(-Game.cameraX, -Game.cameraY);
        Game.scrollBackground.paint(g);
        RaceScreen.track.draw(g);
        drawFooter(g);
    }

    public static void drawIcon(javax.microedition.lcdui.Graphics g, int id) {
        // Ids 1 and 2 draw the same left icon at different heights, and 3 is the second icon
        // rotated 180 degrees. Ids 4 and 5 draw only the top 8 rows of the second icon, and any
        // other id draws nothing.
        switch (id) {
            case 1:
                g.drawRegion(ImageBank.iconImage, 0, 0, 13, 13, 0, Game.cameraX + 5, (Game.cameraY + screenHeight) - 18, 0);
                return;

            case 2:
                g.drawRegion(ImageBank.iconImage, 0, 0, 13, 13, 0, Game.cameraX + 5, (Game.cameraY + screenHeight) - 26, 0);
                break;

            case 3:
                g.drawRegion(ImageBank.iconImage, 0, 13, 13, 13, Sprite.TRANS_ROT180, (Game.cameraX + screenWidth) - 18, (Game.cameraY + screenHeight) - 18, 0);
                return;

            case 4:
                g.drawRegion(ImageBank.iconImage, 0, 13, 13, 8, 0, Game.cameraX + 5, (Game.cameraY + screenHeight) - 23, 0);
                return;

            case 5:
                g.drawRegion(ImageBank.iconImage, 0, 13, 13, 8, Sprite.TRANS_ROT180, (Game.cameraX + screenWidth) - 18, (Game.cameraY + screenHeight) - 23, 0);
                return;
        }
    }

    /**
     * y is the panel's bottom edge and the bar is 27 pixels tall. inset narrows both sides, so the
     * fill is screenWidth-40-2*inset wide. The right cap is the left cap image mirrored.
     */
    public static void drawPanel(javax.microedition.lcdui.Graphics g, int y, int inset, String text) {
        g.setColor(7058930);
        g.fillRect(Game.cameraX + 20 + inset, y - 27, screenWidth - 40 - inset * 2, 27);
        g.setColor(0);
        g.drawLine(Game.cameraX + 20 + inset, y - 27, (Game.cameraX + screenWidth) - 20 - inset, y - 27);
        g.drawLine(Game.cameraX + 20 + inset, y - 1, (Game.cameraX + screenWidth) - 20 - inset, y - 1);
        g.drawImage(ImageBank.leftImage, Game.cameraX + 5 + inset, y - 27, 0);
        g.drawRegion(ImageBank.leftImage, 0, 0, 27, 27, Sprite.TRANS_MIRROR, (Game.cameraX + screenWidth) - 32 - inset, y - 27, 0);
        // The flag sits 123 pixels in from the right edge, less the inset, and 3 pixels below the
        // top of the bar.
        g.drawImage(ImageBank.flagImage, (Game.cameraX + screenWidth) - 123 - inset, y - 24, 0);
        TextRenderer.mainFont.drawString(g, text, Game.cameraX + 30 + inset, y - 21, 0);
    }
}
