import javax.microedition.lcdui.Graphics;

/**
 * The race's head-up display: the player's speed and a health bar, in world coordinates.
 */
public final class Hud
{
    public final void paint(Graphics graphics)
    {
        VehicleRenderer player = (VehicleRenderer) RaceScreen.racers.elementAt(0);
        // Adding the camera keeps the display fixed in the screen's corner while the world
        // scrolls.
        TextRenderer.mainFont.drawString(graphics, player.shownSpeed + " km/h", Game.cameraX + 5, Game.cameraY + 5, 0);
        // Health starts at 150, so a full bar is 50 pixels wide.
        graphics.setColor(0x660000);
        // The dark full-width bar shows behind the red one, so lost health appears as the dark
        // part.
        graphics.fillRect(Game.cameraX + GameScreen.screenWidth - 60, Game.cameraY + 8, 50, 8);
        graphics.setColor(0xdd0000);
        graphics.fillRect(Game.cameraX + GameScreen.screenWidth - 60, Game.cameraY + 8, player.health / 3, 8);
    }
}
