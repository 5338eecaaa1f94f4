/*
 * Shows the pre-race briefing for the selected tournament race and then starts it. paint draws the
 * track name and length, the player's profile and the highest owned level of each upgrade. update
 * waits for key 12 or key 5. It then resets race state, draws distinct rivals, zeroes the times
 * and loads the track. It creates the racer actors if none exist, uses up one upgrade per
 * category, saves, and switches to the race screen. raceIndex is shared: ResultScreen advances it
 * after each won race.
 */
import javax.microedition.lcdui.Graphics;

public final class RaceInfoScreen extends GameScreen {
  /**
   * Zero-based index into the per-track arrays of Game.gameData; it always runs one behind
   * RaceScreen.trackIndex.
   */
  static int raceIndex;

  public final void paint(Graphics g) {
    g.translate(-Game.cameraX, -Game.cameraY);
    Game.scrollBackground.paint(g);
    RaceScreen.track.draw(g);
    drawFooter(g);
    TextRenderer.titleFont.drawString(g, "VÒNG ĐUA", Game.cameraX + GameScreen.screenWidth / 2 - TextRenderer.titleFont.stringWidth("VÒNG ĐUA") / 2, Game.cameraY + GameScreen.screenHeight / 12, 0);
    // The length shows as trackKm, a comma, then trackKmTenths, e.g. 3 and 5 give "3,5 km".
    TextRenderer.titleFont.drawString(g, Game.gameData.trackNames[raceIndex] + "  Độ dài: " + Game.gameData.trackKm[raceIndex] + "," + Game.gameData.trackKmTenths[raceIndex] + " km", Game.cameraX + GameScreen.screenWidth / 2 - TextRenderer.titleFont.stringWidth(Game.gameData.trackNames[raceIndex] + "  Độ dài: " + Game.gameData.trackKm[raceIndex] + "," + Game.gameData.trackKmTenths[raceIndex] + " km") / 2, Game.cameraY + GameScreen.screenHeight / 12 + 20, 0);
    // The titled "Hồ Sơ" panel frame is drawn only on screens wider than 230 pixels, but the
    // filled box below it is always drawn.
    if (GameScreen.screenWidth > 230) drawPanel(g, Game.cameraY + GameScreen.screenHeight / 2 - 30, (GameScreen.screenWidth - 180) / 2, "Hồ Sơ");
    int halfWidth;
    // Half the width of the driver line, with a minimum of 40, sets the left edge of the profile
    // text and the portrait box. A longer name pushes both further left of centre.
    if ((halfWidth = TextRenderer.mainFont.stringWidth("Tay đua: " + Game.gameData.playerNames[0]) / 2) < 40) halfWidth = 40;
    g.setColor(0x18404D);
    g.fillRect(Game.cameraX + GameScreen.screenWidth / 2 - 85, Game.cameraY + GameScreen.screenHeight / 2 - 30, 170, 100);
    TextRenderer.mainFont.drawString(g, "Tay đua: " + Game.gameData.playerNames[0], Game.cameraX + GameScreen.screenWidth / 2 - halfWidth + 10, Game.cameraY + GameScreen.screenHeight / 2 - 25, 0);
    TextRenderer.mainFont.drawString(g, "Quốc tịch: " + Game.gameData.countryNames[Game.raceScreen.countryIndex[0]], Game.cameraX + GameScreen.screenWidth / 2 - halfWidth + 10, Game.cameraY + GameScreen.screenHeight / 2 - 10, 0);
    TextRenderer.mainFont.drawString(g, "Đội xe: " + Game.gameData.bikeBrands[Game.raceScreen.bikeIndex[0]], Game.cameraX + GameScreen.screenWidth / 2 - halfWidth + 10, Game.cameraY + GameScreen.screenHeight / 2 + 5, 0);
    g.setColor(0xffffff);
    // The 24x22 frame sits 20 pixels left of the text block. The 20x20 portrait taken from
    // headsImage goes 2 pixels inside it.
    g.drawRect(Game.cameraX + GameScreen.screenWidth / 2 - halfWidth - 20, Game.cameraY + GameScreen.screenHeight / 2 - 20, 24, 22);
    g.drawRegion(ImageBank.headsImage, 10, 5, 20, 20, 0, Game.cameraX + GameScreen.screenWidth / 2 - halfWidth - 18, Game.cameraY + GameScreen.screenHeight / 2 - 18, 0);
    TextRenderer.titleFont.drawString(g, "Trang Bị", Game.cameraX + GameScreen.screenWidth / 2 - TextRenderer.mainFont.stringWidth("Trang bị") / 2, Game.cameraY + GameScreen.screenHeight / 2 + 20, 0);
    TextRenderer.mainFont.drawString(g, "Vận tốc:", Game.cameraX + GameScreen.screenWidth / 2 - 80, Game.cameraY + GameScreen.screenHeight / 2 + 35, 0);
    TextRenderer.mainFont.drawString(g, "Tăng tốc:", Game.cameraX + GameScreen.screenWidth / 2, Game.cameraY + GameScreen.screenHeight / 2 + 35, 0);
    TextRenderer.mainFont.drawString(g, "Bảo vệ:", Game.cameraX + GameScreen.screenWidth / 2 - 80, Game.cameraY + GameScreen.screenHeight / 2 + 50, 0);
    TextRenderer.mainFont.drawString(g, "Tay lái:", Game.cameraX + GameScreen.screenWidth / 2, Game.cameraY + GameScreen.screenHeight / 2 + 50, 0);
    // show the highest owned level of each upgrade category
    for (int category = 1; category < 5; ++category) for (int level = 2; level >= 0; --level) if (Game.garageScreen.upgradeLevels[category][level] > 0) {
      // The " cấp n" suffix goes right after its label. category % 2 * 80 picks the column and
      // category / 3 * 15 picks the row. For example, category 1 gives x offset -80 and row 0 (Vận
      // tốc), category 2 gives 0 and row 0, category 3 gives -80 and row 1, and category 4 gives 0
      // and row 1. Levels are scanned from 2 down, so the first non-zero count shown is the
      // highest level, shown one-based.
      TextRenderer.titleFont.drawString(g, " cấp " + (level + 1), Game.cameraX + GameScreen.screenWidth / 2 + TextRenderer.mainFont.stringWidth(Game.garageScreen.categoryNames[category]) - category % 2 * 80, Game.cameraY + GameScreen.screenHeight / 2 + 35 + category / 3 * 15, 0);
      break;
    }
    drawIcon(g, 1);
  }

  public final void update() {
    // Volume is only changed when it differs from 2, so setVolume is not called on every frame.
    if (RaceScreen.musicEnabled) if (MidiPlayer.volume != 2) {
      MidiPlayer.setVolume(2);
    }
    if (Game.keys[12] || Game.keys[5]) {
      GameData.clearLists();
      // raceIndex is zero-based while trackIndex starts at 1; highestTrack only ever rises to the
      // highest track reached.
      RaceScreen.trackIndex = raceIndex + 1;
      if (RaceScreen.highestTrack < RaceScreen.trackIndex) RaceScreen.highestTrack = RaceScreen.trackIndex;
      RaceScreen.raceStarted = false;
      RaceScreen.raceFinished = false;
      RaceScreen.playerPlace = 0;
      ResultScreen.injured = false;
      Game.cameraX = 0;
      Game.cameraY = 0;
      // give each rival slot a racer id not already in use
      int i = 1;
      while (i < 4) {
        while (true) {
          boolean taken = false;
          int candidate = GameData.randomInt(0, 7);
          // A candidate is compared against slots 0 up to i, so a rival never repeats the player's
          // id in slot 0 or an earlier rival's id. The inner loop retries until a free id is
          // drawn. The same id also selects that rival's country and bike.
          for (int k = 0; k <= i; ++k) if (candidate == RaceScreen.racerIds[k]) {
            taken = true;
            break;
          }
          if (!taken) {
            RaceScreen.racerIds[i] = candidate;
            Game.raceScreen.countryIndex[i] = candidate;
            Game.raceScreen.bikeIndex[i] = candidate;
            ++i;
            break;
          }
        }
      }
      // Each of the four finish times is reset to zero before the race starts.
      int j = 0;
      while (j < 4) {
        Game.gameData.times[j] = 0L;
        ++j;
      }
      RaceScreen.track.load();
      ActorBase actor;
      // Actors are built only when the racers list is empty, so any actors still in it are reused
      // as they are. The player's VehicleRenderer goes into both racers and hazards.
      if (RaceScreen.racers.size() == 0) {
        (actor = new VehicleRenderer()).posX = GameScreen.screenWidth / 4;
        actor.posY = GameScreen.screenHeight - 170;
        RaceScreen.racers.addElement(actor);
        RaceScreen.hazards.addElement(RaceScreen.racers.elementAt(0));
        int n = 0;
        while (n < 3) {
          (actor = new CharacterView(n + 1)).posX = GameScreen.screenWidth / 4 + 10 * (n + 1);
          actor.posY = GameScreen.screenHeight - 140 + n * 30;
          actor.lane = n + 1;
          RaceScreen.rivals.addElement(actor);
          RaceScreen.hazards.addElement(RaceScreen.rivals.elementAt(RaceScreen.rivals.size() - 1));
          ++n;
        }
      }
      // use up the highest owned level of each upgrade category
      i = 1;
      while (i < 5) {
        j = 2;
        // For each category, the highest level with stock is taken. Its one-based level is stored
        // in upgradeStep[category - 1] and one unit is removed from stock. A category with no
        // stock leaves its upgradeStep untouched.
        while (true) if (j >= 0) {
          if (Game.garageScreen.upgradeLevels[i][j] > 0) {
            Game.raceScreen.upgradeStep[i - 1] = j + 1;
            --Game.garageScreen.upgradeLevels[i][j];
            break;
          }
          --j;
        } else break;
        ++i;
      }
      // The save happens after upgrades are consumed, so the lower stock is written out before the
      // race begins.
      SaveManager.saveGame();
      Game.raceScreen.switchTo(0);
      // Keys are cleared after the switch so the start key is not read again by the race screen.
      Game.clearKeys();
    }
  }
}
