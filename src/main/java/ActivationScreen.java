/*
 * Shows an activation prompt, a success message or a failure message for state 0, 1 or 2, and
 * update drives it. A press of key 12 or 5 sends an SMS whose callbacks change state, and key 13
 * destroys the MIDlet. A non-zero state runs a timer. After about 21 updates it leaves a success
 * message for another screen, or returns a failure message to the prompt.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDletStateChangeException;

public final class ActivationScreen
    extends GameScreen {
    int state = 0;
    int choice = 0;
    /**
     * Counts updates only while a result message is shown, and is reset to 0 whenever it passes
     * 20.
     */
    private int timer;

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        if (state == 0) {
            TextRenderer.mainFont.drawString(g, "B\u1EA1n c\u1EA7n k\u00EDch ho\u1EA1t \u0111\u1EC3 ch\u01A1i ti\u1EBFp", GameScreen.screenWidth / 2, GameScreen.screenHeight / 2, 3);
            TextRenderer.mainFont.drawString(g, "V\u00E0 ph\u00ED l\u00E0 15000 vn\u0111", GameScreen.screenWidth / 2, GameScreen.screenHeight / 2 + 25, 3);
            // The left and right corner icons match drawIcon cases 1 and 3 but use plain screen
            // coordinates; transform 3 rotates the right one by 180 degrees.
            g.drawRegion(ImageBank.iconImage, 0, 0, 13, 13, 0, 5, GameScreen.screenHeight - 18, 0);
            g.drawRegion(ImageBank.iconImage, 0, 13, 13, 13, 3, GameScreen.screenWidth - 18, GameScreen.screenHeight - 18, 0);
        }
        else if (state == 1) {
            TextRenderer.mainFont.drawString(g, "B\u1EA1n \u0111\u00E3 k\u00EDch ho\u1EA1t th\u00E0nh c\u00F4ng", GameScreen.screenWidth / 2, GameScreen.screenHeight / 2, 3);
            TextRenderer.mainFont.drawString(g, "Ch\u00FAc b\u1EA1n ch\u01A1i vui v\u1EBB", GameScreen.screenWidth / 2, GameScreen.screenHeight / 2 + 25, 3);
        }
        else if (state == 2) {
            TextRenderer.mainFont.drawString(g, "Qu\u00E1 tr\u00ECnh k\u00EDch ho\u1EA1t kh\u00F4ng th\u00E0nh c\u00F4ng", GameScreen.screenWidth / 2, GameScreen.screenHeight / 2, 3);
            TextRenderer.mainFont.drawString(g, "H\u00E3y vui l\u00F2ng th\u1EED l\u1EA1i", GameScreen.screenWidth / 2, GameScreen.screenHeight / 2 + 25, 3);
        }
    }

    public final void update() {
        if (state != 0) {
            timer++;
        }
        // after a result message has been shown for a while, leave or reset
        if (timer > 20) {
            timer = 0;
            if (state == 1) {
                // choice picks the exit: 1 goes to the result screen and any other value to the
                // menu, each with index 1.
                if (choice == 1) {
                    Game.resultScreen.switchTo(1);
                }
                else {
                    Game.menuScreen.switchTo(1);
                }
            }
            else {
                state = 0;
            }
        }
        // The keys are checked in every state, so the SMS can be sent again while a result message
        // is showing.
        if (Game.keys[12] || Game.keys[5]) {
            Game.clearKeys();
            GameData.sendSms(Game.garageScreen.buyMessage, Game.garageScreen.smsAddressC, new ConfirmAction(this), new SetActivationStateAction(this));
        } else if (Game.keys[13]) {
            try {
                TMidlet.instance.destroyApp(true);
            } catch (MIDletStateChangeException e) {
                e.printStackTrace();
            }
        }
    }
}
