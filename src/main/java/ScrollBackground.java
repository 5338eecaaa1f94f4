/*
 * Paints the scenery behind the track, chosen by RaceScreen.trackIndex. Tracks pair up on five
 * themes: 1–2, 3–4, 5–6, 7–8 and 9–10. Each theme fills a sky colour over the whole view and a
 * ground colour over the lower half. It then tiles three horizontal image strips that scroll with
 * Game.cameraX. On all tracks except 7 and 8, two clouds drift left independently of the camera.
 * Their positions live in this instance and advance only when paint is called.
 */
import javax.microedition.lcdui.Graphics;

public final class ScrollBackground {
  private int cloudX1 = 25;
  private int cloudX2 = 150;
  private int frameCounter = 0;

  /**
   * Any trackIndex outside 1..10 matches no case, so no sky, ground or strips are drawn, though
   * clouds still are.
   */
  public final void paint(Graphics g) {
    switch (RaceScreen.trackIndex) {
      case 1:
      case 2:
        g.setColor(0x8bd7ef);
        g.fillRect(Game.cameraX, Game.cameraY, GameScreen.screenWidth, GameScreen.screenHeight);
        g.setColor(0xf5c9a0);
        g.fillRect(Game.cameraX, Game.cameraY + GameScreen.screenHeight / 2, GameScreen.screenWidth, GameScreen.screenHeight / 2);
        // The far strip moves at one twelfth of cameraX for parallax; the nearer layers move at full
        // cameraX.
        for (int xpos = Game.cameraX / 12 % 122; xpos < GameScreen.screenWidth + 122; xpos += 122)
          g.drawImage(ImageBank.roadBgImage, Game.cameraX + GameScreen.screenWidth - xpos, GameScreen.screenHeight - 287, 0);
        // Each strip is laid from the right edge leftward at x = cameraX + screenWidth - xpos.
        // xpos starts at cameraX modulo the tile width and steps one tile past screenWidth, so the
        // view stays covered at any offset. For example, with cameraX 250 and 122-pixel tiles,
        // xpos starts at 6 and the first tile is drawn 6 pixels in from the right edge. For the
        // far layer the same camera gives 250/12 = 20, so it starts 20 in.
        for (int xpos = Game.cameraX % 122; xpos < GameScreen.screenWidth + 122; xpos += 122) {
          g.drawImage(ImageBank.sandImage, Game.cameraX + GameScreen.screenWidth - xpos, GameScreen.screenHeight - 232, 0);
          // The same tile is drawn twice, at screenHeight - 232 and screenHeight - 60, framing the
          // road above and below.
          g.drawImage(ImageBank.sandImage, Game.cameraX + GameScreen.screenWidth - xpos, GameScreen.screenHeight - 60, 0);
        }
        for (int xpos = Game.cameraX % 84; xpos < GameScreen.screenWidth + 84; xpos += 84)
          g.drawImage(ImageBank.roadBg1Image, Game.cameraX + GameScreen.screenWidth - xpos, GameScreen.screenHeight - 191, 0);
        break;
      case 3:
      case 4:
        g.setColor(0xb8e0e8);
        g.fillRect(Game.cameraX, Game.cameraY, GameScreen.screenWidth, GameScreen.screenHeight);
        g.setColor(0xf5c9a0);
        g.fillRect(Game.cameraX, Game.cameraY + GameScreen.screenHeight / 2, GameScreen.screenWidth, GameScreen.screenHeight / 2);
        for (int xpos = Game.cameraX / 12 % 95; xpos < GameScreen.screenWidth + 95; xpos += 95)
          g.drawImage(ImageBank.roadBg02Image, Game.cameraX + GameScreen.screenWidth - xpos, GameScreen.screenHeight - 287, 0);
        for (int xpos = Game.cameraX % 122; xpos < GameScreen.screenWidth + 122; xpos += 122) {
          g.drawImage(ImageBank.sandImage, Game.cameraX + GameScreen.screenWidth - xpos, GameScreen.screenHeight - 232, 0);
          g.drawImage(ImageBank.sandImage, Game.cameraX + GameScreen.screenWidth - xpos, GameScreen.screenHeight - 60, 0);
        }
        for (int xpos = Game.cameraX % 84; xpos < GameScreen.screenWidth + 84; xpos += 84)
          g.drawImage(ImageBank.roadBg2Image, Game.cameraX + GameScreen.screenWidth - xpos, GameScreen.screenHeight - 191, 0);
        break;
      case 5:
      case 6:
        g.setColor(0xb8e0e8);
        g.fillRect(Game.cameraX, Game.cameraY, GameScreen.screenWidth, GameScreen.screenHeight);
        g.setColor(0x697b8c);
        g.fillRect(Game.cameraX, Game.cameraY + GameScreen.screenHeight / 2, GameScreen.screenWidth, GameScreen.screenHeight / 2);
        for (int xpos = Game.cameraX / 12 % 96; xpos < GameScreen.screenWidth + 96; xpos += 96)
          g.drawImage(ImageBank.roadBg3Image, Game.cameraX + GameScreen.screenWidth - xpos, GameScreen.screenHeight - 290, 0);
        for (int xpos = Game.cameraX % 84; xpos < GameScreen.screenWidth + 84; xpos += 84)
          g.drawImage(ImageBank.roadBg1Image, Game.cameraX + GameScreen.screenWidth - xpos, GameScreen.screenHeight - 191, 0);
        // On tracks 5 and 6 the roadside tiles take the paired top and bottom rows at screenHeight
        // - 228 and - 60. The road strip is drawn before them instead of last.
        for (int xpos = Game.cameraX % 112; xpos < GameScreen.screenWidth + 112; xpos += 112) {
          g.drawImage(ImageBank.roadsideImage, Game.cameraX + GameScreen.screenWidth - xpos, GameScreen.screenHeight - 228, 0);
          g.drawImage(ImageBank.roadsideImage, Game.cameraX + GameScreen.screenWidth - xpos, GameScreen.screenHeight - 60, 0);
        }
        break;
      case 7:
      case 8:
        g.setColor(0x80a0c0);
        g.fillRect(Game.cameraX, Game.cameraY, GameScreen.screenWidth, GameScreen.screenHeight);
        g.setColor(0xc0c0a0);
        g.fillRect(Game.cameraX, Game.cameraY + GameScreen.screenHeight / 2, GameScreen.screenWidth, GameScreen.screenHeight / 2);
        for (int xpos = Game.cameraX / 12 % 122; xpos < GameScreen.screenWidth + 122; xpos += 122)
          g.drawImage(ImageBank.roadBg05Image, Game.cameraX + GameScreen.screenWidth - xpos, GameScreen.screenHeight - 287, 0);
        for (int xpos = Game.cameraX % 122; xpos < GameScreen.screenWidth + 122; xpos += 122) {
          g.drawImage(ImageBank.beachImage, Game.cameraX + GameScreen.screenWidth - xpos, GameScreen.screenHeight - 232, 0);
          g.drawImage(ImageBank.beachImage, Game.cameraX + GameScreen.screenWidth - xpos, GameScreen.screenHeight - 60, 0);
        }
        for (int xpos = Game.cameraX % 84; xpos < GameScreen.screenWidth + 84; xpos += 84)
          g.drawImage(ImageBank.roadBg5Image, Game.cameraX + GameScreen.screenWidth - xpos, GameScreen.screenHeight - 191, 0);
        break;
      case 9:
      case 10:
        g.setColor(0x8bd7ef);
        g.fillRect(Game.cameraX, Game.cameraY, GameScreen.screenWidth, GameScreen.screenHeight);
        g.setColor(0xf4f4f4);
        g.fillRect(Game.cameraX, Game.cameraY + GameScreen.screenHeight / 2, GameScreen.screenWidth, GameScreen.screenHeight / 2);
        for (int xpos = Game.cameraX / 12 % 122; xpos < GameScreen.screenWidth + 122; xpos += 122)
          g.drawImage(ImageBank.roadBg04Image, Game.cameraX + GameScreen.screenWidth - xpos, GameScreen.screenHeight - 287, 0);
        for (int xpos = Game.cameraX % 122; xpos < GameScreen.screenWidth + 122; xpos += 122) {
          g.drawImage(ImageBank.iceImage, Game.cameraX + GameScreen.screenWidth - xpos, GameScreen.screenHeight - 232, 0);
          g.drawImage(ImageBank.iceImage, Game.cameraX + GameScreen.screenWidth - xpos, GameScreen.screenHeight - 60, 0);
        }
        for (int xpos = Game.cameraX % 84; xpos < GameScreen.screenWidth + 84; xpos += 84)
          g.drawImage(ImageBank.roadBg4Image, Game.cameraX + GameScreen.screenWidth - xpos, GameScreen.screenHeight - 191, 0);
        break;
    }
    if (RaceScreen.trackIndex != 7 && RaceScreen.trackIndex != 8) {
      // frameCounter counts 1 through 10 and then wraps to 0. The clouds move one pixel at counts
      // 3, 6 and 9, so three pixels per ten paints.
      ++frameCounter;
      if (frameCounter % 3 == 0) {
        --cloudX1;
        --cloudX2;
      }
      // A cloud more than 91 pixels past the left edge respawns a random distance beyond the right
      // edge, so the two clouds drift apart over time.
      if (cloudX1 < -91) cloudX1 = GameScreen.screenWidth + GameData.randomInt(20, 80);
      if (cloudX2 < -91) cloudX2 = GameScreen.screenWidth + GameData.randomInt(20, 80);
      if (frameCounter > 9) frameCounter = 0;
      g.drawImage(ImageBank.cloudImage, Game.cameraX + cloudX1, GameScreen.screenHeight - 320, 0);
      g.drawImage(ImageBank.cloudImage, Game.cameraX + cloudX2, GameScreen.screenHeight - 310, 0);
    }
  }
}
