/*
 * Runs the opening logo wipe and then the sound on/off choice as a three-state machine advanced by
 * update. In state 0 the clip over the centred logo widens each update. State 1 narrows it again,
 * and state 2 shows the sound toggle with blinking arrows. Confirming sets RaceScreen.musicEnabled
 * when sound is on and switches to the menu or activation screen.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class SoundSplashScreen extends GameScreen {
  private int soundOn = 0;
  /**
   * Clip width for the logo wipe. It grows by screenWidth/30 per update: at width 240 the step is
   * 8, so 31 updates pass 240 and 32 more fall below 0.
   */
  private int slideX = 0;
  /**
   * Cycles 0 through 5 and pushes the two arrows outward by that many pixels, so they pulse.
   */
  private int blinkCounter;
  private int state = 0;

  public final void paint(Graphics g) {
    g.setColor(0x000000);
    g.fillRect(0, 0, screenWidth, screenHeight);
    if (state != 2) {
      g.setClip(0, 0, slideX, screenHeight);
      g.drawImage(ImageBank.logoImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
    } else {
      if (soundOn == 0) {
        g.drawImage(ImageBank.soundOffImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        TextRenderer.mainFont.drawString(g, "Tắt âm thanh", screenWidth / 2, screenHeight / 2 + 30, 3);
      } else {
        g.drawImage(ImageBank.soundOnImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        TextRenderer.mainFont.drawString(g, "Bật âm thanh", screenWidth / 2, screenHeight / 2 + 30, 3);
      }
      g.drawRegion(ImageBank.iconImage, 0, 0, 13, 13, 0, 5, screenHeight - 18, 0);
      g.drawRegion(ImageBank.arrowImage, 0, 0, 8, 8, Sprite.TRANS_ROT90, screenWidth / 2 - 33 - blinkCounter, screenHeight / 2 - 4, 0);
      g.drawRegion(ImageBank.arrowImage, 0, 0, 8, 8, Sprite.TRANS_MIRROR_ROT270, screenWidth / 2 + 25 + blinkCounter, screenHeight / 2 - 4, 0);
    }
  }

  public final void update() {
    ++blinkCounter;
    if (blinkCounter > 5) blinkCounter = 0;
    if (state == 0) {
      slideX += screenWidth / 30;
      if (slideX > screenWidth) state = 1;
    } else if (state == 1) {
      slideX -= screenWidth / 30;
      if (slideX < 0) state = 2;
    } else {
      if (Game.keys[4] || Game.keys[6]) {
        // Keys 4 and 6 both flip soundOn between 0 and 1.
        if (soundOn == 0) ++soundOn;
        else --soundOn;
        Game.clearKeys();
      } else if (Game.keys[5] || Game.keys[12]) {
        Game.clearKeys();
        // The next screen depends on UpgradeShop.selectedSlot; music is only enabled here when soundOn
        // is 1.
        if (UpgradeShop.selectedSlot == 0) Game.menuScreen.switchTo(1);
        else Game.activationScreen.switchTo(1);
        if (soundOn == 1) RaceScreen.musicEnabled = true;
      }
    }
  }
}
