import javax.microedition.lcdui.Graphics;

/**
 * Road block of tile 14. It stands while hitState is 0 and lies knocked over once hit; passed counts
 * the ticks it has been down, until RaceScreen stands it up again off screen.
 */
public final class Cart extends ActorBase
{
    /**
     * Also the frame row render draws: 0 gives the standing frame, 1 the fallen one.
     */
    int hitState = 0;
    int passed = 0;

    public final void render(Graphics graphics)
    {
        // raochan.png holds the standing frame above the fallen one, 30 pixels each.
        graphics.drawRegion(ImageBank.roadBlockImage, 0, hitState * 30, 30, 30, 0, posX, posY, 0);
    }
}
