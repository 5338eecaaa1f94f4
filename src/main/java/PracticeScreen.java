/*
 * Shows the practice picker over the world backdrop and starts a practice race. paint draws a
 * titled panel, a box with the chosen track's number and name between two arrows, and a lock under
 * closed tracks. update acts on at most one key per tick, tested in the order left, right, select,
 * back. Choosing an open track sets the race fields that RaceInfoScreen and RaceScreen read,
 * reloads the track and switches to the race info.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Practice: left and right pick one of the ten tracks, and those past RaceScreen.highestTrack are
 * locked. Select on an open track shows its race info; back returns to the main menu.
 */
public final class PracticeScreen extends GameScreen
{
    private int selectedTrack = 0;

    public final void paint(Graphics graphics)
    {
        paintWorld(graphics);
        drawPanel(graphics, Game.cameraY + screenHeight / 2, (screenWidth - 180) / 2, "LUYỆN TẬP");
        graphics.setColor(1589325);
        graphics.fillRect(Game.cameraX + screenWidth / 2 - 85, Game.cameraY + screenHeight / 2, 170, 40);
        TextRenderer.mainFont.drawString(graphics, (selectedTrack + 1) + ". " + Game.gameData.trackNames[selectedTrack], Game.cameraX + screenWidth / 2, Game.cameraY + screenHeight / 2 + 12, 3);
        // Both arrows are the same 8-pixel image, rotated or mirrored; placed at -80 and +72 from
        // the centre, each ends 5 pixels inside the 170-wide box.
        graphics.drawRegion(ImageBank.arrowImage, 0, 0, 8, 8, Sprite.TRANS_ROT90, Game.cameraX + screenWidth / 2 - 80, Game.cameraY + screenHeight / 2 + 16, 0);
        graphics.drawRegion(ImageBank.arrowImage, 0, 0, 8, 8, Sprite.TRANS_MIRROR_ROT270, Game.cameraX + screenWidth / 2 + 72, Game.cameraY + screenHeight / 2 + 16, 0);
        if (selectedTrack >= RaceScreen.highestTrack)
            graphics.drawImage(ImageBank.lockImage, Game.cameraX + screenWidth / 2, Game.cameraY + screenHeight / 2 + 45, 0);
        drawIcon(graphics, 1);
        drawIcon(graphics, 3);
    }

    public final void update()
    {
        if (Game.keys[4])
        {
            // Adding 9 instead of subtracting 1 keeps the remainder non-negative, so index 0 wraps
            // to 9.
            selectedTrack = (selectedTrack + 9) % 10;
            Game.clearKeys();
        } else if (Game.keys[6])
        {
            selectedTrack = (selectedTrack + 1) % 10;
            Game.clearKeys();
        } else if (Game.keys[5] || Game.keys[12])
        {
            Game.clearKeys();
            // highestTrack is the highest track reached, and tracks count from 1.
            if (selectedTrack < RaceScreen.highestTrack)
            {
                ResultScreen.inTournament = false;
                // raceIndex keeps the 0-based pick and trackIndex the 1-based number, so the
                // second track gives 1 and 2.
                RaceInfoScreen.raceIndex = selectedTrack;
                RaceScreen.trackIndex = selectedTrack + 1;
                RaceScreen.track.load();
                Game.tournamentScreen.switchTo(1);
            }
        } else if (Game.keys[13])
        {
            Game.clearKeys();
            Game.menuScreen.switchTo(1);
        }
    }
}
