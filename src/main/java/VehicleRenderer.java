/*
 * Draws a racer on a motorbike: a shadow, then the bike, the body and the racer's head from
 * stacked frame strips, with exhaust smoke in some states. The state picks the layout: states 0,
 * 1, 6, 7 and 8 share one set of offsets, state 2 uses another, and states 3 to 5 draw the bike at
 * its own position without smoke.
 */
import javax.microedition.lcdui.Graphics;

public final class VehicleRenderer extends ActorBase
{
    int shownSpeed = 0;
    int y = 150;

    public VehicleRenderer()
    {
        // variant picks the row of headsImage through racerIds; each colour block is 480
        // pixels high, twelve 40 pixel frames.
        variant = 0;
        health = 150;
    }

    public final void render(Graphics graphics)
    {
        renderShadow(graphics);
        // State 2 draws the rider 4 pixels further left and higher than the common states, and the
        // smoke 10 pixels further right and 4 pixels lower.
        if(state == 2)
        {
            // Bike frames are 41 pixels high and stacked down the sheet, so frame 2 is read from
            // source y 82.
            graphics.drawRegion(ImageBank.motorImage, 0, bikeFrames[state][timer] * 41, 56, 41, 0, posX - 10, posY - 20, 0);
            graphics.drawRegion(ImageBank.heroImage, 0, riderFrames[state][stateTime] * 40, 40, 40, 0, posX - 20, posY - 36, 0);
            // The head is read from the racer's colour block plus the same frame offset as the
            // body; racer id 1 with frame 3 reads from source y 600.
            graphics.drawRegion(ImageBank.headsImage, 0, RaceScreen.racerIds[variant] * 480 + riderFrames[state][stateTime] * 40, 40, 40, 0, posX - 20, posY - 36, 0);
            // Smoke frames are 8 pixels high, and each one is shown for two smokeFrame steps:
            // smokeFrame 5 gives frame 2, source y 16.
            graphics.drawRegion(ImageBank.smokeImage, 0, (smokeFrame / 2) << 3, 19, 8, 0, posX - 20, posY + 6, 0);
        } else
        if(state == 1 || state == 0 || state == 6 || state == 7 || state == 8)
        {
            graphics.drawRegion(ImageBank.motorImage, 0, bikeFrames[state][timer] * 41, 56, 41, 0, posX - 10, posY - 20, 0);
            graphics.drawRegion(ImageBank.heroImage, 0, riderFrames[state][stateTime] * 40, 40, 40, 0, posX - 16, posY - 32, 0);
            graphics.drawRegion(ImageBank.headsImage, 0, RaceScreen.racerIds[variant] * 480 + riderFrames[state][stateTime] * 40, 40, 40, 0, posX - 16, posY - 32, 0);
            graphics.drawRegion(ImageBank.smokeImage, 0, (smokeFrame / 2) << 3, 19, 8, 0, posX - 30, posY + 2, 0);
        } else
        if(state == 3 || state == 4 || state == 5)
        {
            // the bike is drawn at its own position, apart from the rider
            graphics.drawRegion(ImageBank.motorImage, 0, bikeFrames[state][timer] * 41, 56, 41, 0, bikeX - 10, bikeY - 20, 0);
            graphics.drawRegion(ImageBank.heroImage, 0, riderFrames[state][stateTime] * 40, 40, 40, 0, posX - 12, posY - 32, 0);
            graphics.drawRegion(ImageBank.headsImage, 0, RaceScreen.racerIds[variant] * 480 + riderFrames[state][stateTime] * 40, 40, 40, 0, posX - 12, posY - 32, 0);
        }
    }
}
