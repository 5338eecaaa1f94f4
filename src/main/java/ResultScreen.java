/*
 * Paints the post-race screen and decides where the player goes next. When not injured, paint
 * lists the four finishers with flag, name, place badge and time, highlights the player's row and
 * shows a closing message. When injured, it shows only an injury notice. update reads the shared
 * flags injured and inTournament along with RaceScreen.playerPlace and trackIndex. From these it
 * either advances to the next tournament race or returns to the menu.
 */
import javax.microedition.lcdui.Graphics;

public final class ResultScreen extends GameScreen {
  /**
   * Set by the race logic elsewhere; RaceInfoScreen resets it to false before each race.
   */
  static boolean injured = false;
  static boolean inTournament = false;

  public final void paint(Graphics g) {
    g.translate(-Game.cameraX, -Game.cameraY);
    Game.scrollBackground.paint(g);
    RaceScreen.track.draw(g);
    drawFooter(g);
    if (!injured) {
      drawPanel(g, Game.cameraY + GameScreen.screenHeight / 2 - 63, (GameScreen.screenWidth - 180) / 2, "Thành Tích");
      g.setColor(0x18404D);
      g.fillRect(Game.cameraX + GameScreen.screenWidth / 2 - 85, Game.cameraY + GameScreen.screenHeight / 2 - 63, 170, 120);
      g.setColor(0x0A6787);
      // The highlight band moves down 30 pixels per place, so playerPlace 1 covers the top row and
      // playerPlace 4 the bottom one.
      g.fillRect(Game.cameraX + GameScreen.screenWidth / 2 - 85, Game.cameraY + GameScreen.screenHeight / 2 - 63 + (RaceScreen.playerPlace - 1) * 30, 170, 30);
      long minutes,
         seconds;
    int row = 0;
    while (row < 4) {
      // finishOrder holds racer slots in finishing order; the flag strip is cut 20 pixels per
      // country index from one image.
      g.drawRegion(ImageBank.countryFlagsImage, 0, 20 * Game.raceScreen.countryIndex[Game.gameData.finishOrder[row]], 30, 20, 0, Game.cameraX + GameScreen.screenWidth / 2 - 80, Game.cameraY + GameScreen.screenHeight / 2 - 56 + row * 30, 0);
      TextRenderer.titleFont.drawString(g, Game.gameData.playerNames[RaceScreen.racerIds[Game.gameData.finishOrder[row]]], Game.cameraX + GameScreen.screenWidth / 2 - 48, Game.cameraY + GameScreen.screenHeight / 2 - 55 + row * 30, 0);
      // Place badges are stacked 16 pixels apart in placesImage, so row << 4 selects the badge for
      // that finishing position.
      g.drawRegion(ImageBank.placesImage, 0, row << 4, 12, 16, 0, Game.cameraX + GameScreen.screenWidth / 2 + 25, Game.cameraY + GameScreen.screenHeight / 2 - 54 + row * 30, 0);
      // Times are split into whole minutes and seconds, each padded to two digits below 10. For
      // example, 75 gives "01 : 15" and 605 gives "10 : 05".
      minutes = Game.gameData.times[row] / 60L;
      seconds = Game.gameData.times[row] % 60L;
      if (minutes < 10L) {
        if (seconds < 10L) TextRenderer.mainFont.drawString(g, "0" + minutes + " : 0" + seconds, Game.cameraX + GameScreen.screenWidth / 2 + 40, Game.cameraY + GameScreen.screenHeight / 2 - 55 + row * 30, 0);
        else TextRenderer.mainFont.drawString(g, "0" + minutes + " : " + seconds, Game.cameraX + GameScreen.screenWidth / 2 + 40, Game.cameraY + GameScreen.screenHeight / 2 - 55 + row * 30, 0);
      } else if (seconds < 10L) TextRenderer.mainFont.drawString(g, minutes + " : 0" + seconds, Game.cameraX + GameScreen.screenWidth / 2 + 40, Game.cameraY + GameScreen.screenHeight / 2 - 55 + row * 30, 0);
      else TextRenderer.mainFont.drawString(g, minutes + " : " + seconds, Game.cameraX + GameScreen.screenWidth / 2 + 40, Game.cameraY + GameScreen.screenHeight / 2 - 55 + row * 30, 0);
      ++row;
    }
    if (GameScreen.screenWidth > 230) g.fillRect(Game.cameraX + GameScreen.screenWidth / 2 - 85, Game.cameraY + GameScreen.screenHeight / 2 + 59, 170, 20);
    String praise = "Bạn thi đấu rất tuyệt";
    // Reaching track 10 replaces the praise with the champion line. Only places 1 and 2 see either
    // message; other places get the encouragement text.
    if (RaceScreen.trackIndex == 10) praise = "Bạn là nhà vô địch !!!";
    if (RaceScreen.playerPlace < 3) TextRenderer.titleFont.drawString(g, praise, Game.cameraX + GameScreen.screenWidth / 2 - 55, Game.cameraY + GameScreen.screenHeight / 2 + 60, 0);
    else TextRenderer.titleFont.drawString(g, "Hãy cố gắn hơn", Game.cameraX + GameScreen.screenWidth / 2 - 45, Game.cameraY + GameScreen.screenHeight / 2 + 60, 0);
    } else {
      TextRenderer.mainFont.drawString(g, "Bạn đã bị chấn thương ", Game.cameraX + GameScreen.screenWidth / 2 - TextRenderer.mainFont.stringWidth("Bạn đã bị chấn thương ") / 2, Game.cameraY + GameScreen.screenHeight / 2 - 8, 0);
      TextRenderer.mainFont.drawString(g, "nên không thể tiếp tục thi đấu ", Game.cameraX + GameScreen.screenWidth / 2 - TextRenderer.mainFont.stringWidth("nên không thể tiếp tục thi đấu ") / 2, Game.cameraY + GameScreen.screenHeight / 2 + 8, 0);
    }
    drawIcon(g, 1);
  }

  /**
   * In a tournament key 12 or key 5 leads on; after practice, key 12 alone leaves for the
   * menu.
   */
  public final void update() {
    if (inTournament) {
      if (Game.keys[12] || Game.keys[5]) {
        // Losing, injury or finishing track 10 ends the tournament run. Otherwise raceIndex and
        // trackIndex advance together, keeping raceIndex one behind trackIndex, and the next track
        // is loaded before the tournament screen appears.
        if (RaceScreen.playerPlace > 2 || injured || RaceScreen.trackIndex == 10) {
          Game.menuScreen.switchTo(1);
          // A random track index is picked and the track reloaded, so backdrops drawn from
          // RaceScreen.trackIndex change when the menu returns.
          RaceScreen.trackIndex = GameData.randomInt(1, 11);
          RaceScreen.track.load();
        } else {
          Game.tournamentScreen.switchTo(1);
          ++RaceInfoScreen.raceIndex;
          ++RaceScreen.trackIndex;
          RaceScreen.track.load();
        }
      Game.clearKeys();
      }
    } else if (Game.keys[12]) {
      Game.menuScreen.switchTo(1);
      RaceScreen.trackIndex = GameData.randomInt(1, 11);
      RaceScreen.track.load();
      Game.clearKeys();
    }
  }

  public ResultScreen() {
  }
}
