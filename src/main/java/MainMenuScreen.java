/*
 * Shows the title image and a vertical list of five menu entries over the game world, moves the
 * highlight with keys 2 and 8, and acts on the highlighted entry with key 5 or 12. Key 13 asks the
 * MIDlet to destroy itself. Acting on an entry switches to another screen or, for the last entry,
 * opens a platform request and ends the MIDlet; after any activation the highlight goes back to
 * the first entry.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDletStateChangeException;

public final class MainMenuScreen extends GameScreen
{
    private int selectedIndex = 0;
    private String[] menuItems = {
        "TRANH T\u00C0I", "LUY\u1EC6N T\u1EACP", "\u0110\u1ED8 XE", "H\u01AF\u1EDANG D\u1EAAN", "GAME KH\u00C1C"
    };

    public MainMenuScreen()
    {
    }

    public final void paint(Graphics graphics)
    {
        paintWorld(graphics);
        drawFooter(graphics);
        graphics.drawImage(ImageBank.statusImage, Game.cameraX + GameScreen.screenWidth / 2 - 79, Game.cameraY + 5, 0);
        int listOffset = 0;
        // On tall screens the list moves down 20 pixels. Row spacing is an eighth of the screen
        // height, so a 240 pixel screen gives 30 pixel rows starting at 99.
        if(GameScreen.screenHeight > 230)
            listOffset = 20;
        for(int i = 0; i < menuItems.length; i++)
        {
            if(i != selectedIndex)
                graphics.setColor(0x660000);
            else
                graphics.setColor(0xdd0000);
            graphics.fillRoundRect(Game.cameraX + GameScreen.screenWidth / 2 - 50, Game.cameraY + 79 + GameScreen.screenHeight / 8 * i + listOffset, 100, 23, 10, 10);
            TextRenderer.menuFont.drawString(graphics, menuItems[i], Game.cameraX + GameScreen.screenWidth / 2, Game.cameraY + 80 + GameScreen.screenHeight / 8 * i + listOffset, 3);
        }

        // The highlighted entry is drawn a second time in selectedFont, on top of its menuFont
        // text from the loop.
        TextRenderer.selectedFont.drawString(graphics, menuItems[selectedIndex], Game.cameraX + GameScreen.screenWidth / 2, Game.cameraY + 80 + GameScreen.screenHeight / 8 * selectedIndex + listOffset, 3);
        drawIcon(graphics, 1);
        drawIcon(graphics, 3);
    }

    public final void update()
    {
        if(RaceScreen.musicEnabled)
        {
            // While music is on, the menu puts the player volume back to 4 on every update if
            // another screen changed it.
            if(MidiPlayer.volume != 4)
                MidiPlayer.setVolume(4);
        }
        if(Game.keys[2])
        {
            // The highlight is clamped to stay between 0 and the last entry. The keys are cleared
            // even when it cannot move.
            if(selectedIndex > 0)
                selectedIndex--;
            Game.clearKeys();
        } else
        if(Game.keys[8])
        {
            if(selectedIndex < menuItems.length - 1)
                selectedIndex++;
            Game.clearKeys();
        } else
        if(Game.keys[5] || Game.keys[12])
        {
            // The selection runs before the keys are cleared, so the next screen does not see this
            // press at once.
            activateSelected();
            Game.clearKeys();
        } else
        if(Game.keys[13])
            try
            {
                TMidlet.instance.destroyApp(true);
            }
            catch(MIDletStateChangeException ex)
            {
                ex.printStackTrace();
            }
    }

    private void activateSelected()
    {
        switch(selectedIndex)
        {
        case 0:
            // A tournament always starts from the first race, with track index 1, and the track is
            // loaded before the tournament screen is shown.
            RaceInfoScreen.raceIndex = 0;
            // Track index 1 is set before track.load(), so the load reads that index. The
            // tournament flag is set before the screen change.
            RaceScreen.trackIndex = 1;
            RaceScreen.track.load();
            ResultScreen.inTournament = true;
            Game.tournamentScreen.switchTo(1);
            break;

        case 1:
            Game.practiceScreen.switchTo(1);
            break;

        case 2:
            Game.garageScreen.switchTo(1);
            break;

        case 3:
            Game.helpScreen.switchTo(1);
            break;

        case 4:
            try
            {
                // If platformRequest throws, notifyDestroyed is skipped and the menu stays open.
                TMidlet.instance.platformRequest("http://wap.publisher.example");
                TMidlet.instance.notifyDestroyed();
            }
            catch(ConnectionNotFoundException ex)
            {
                ex.printStackTrace();
            }
            break;

        default:
            break;
        }
        // The reset runs after every case, including the default, so returning to the menu always
        // highlights the first entry.
        selectedIndex = 0;
    }
}
