/*
 * Draws a roadside racer with the shadow first, then the vehicle, rider body, head skin and smoke.
 * The frame tables are indexed by state, with timer and stateTime as columns. Variant 1 faces the
 * default way. Variant 2 mirrors every layer with TRANS_MIRROR and shifts the offsets, which puts
 * the smoke on the right. Any other variant gets only the shadow.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class SideCharacterView
    extends ActorBase {
    int startX;
    int waitTicks = 0;

    public SideCharacterView(int variant) {
        this.variant = variant;
    }

    public final void render(Graphics g) {
        renderShadow(g);
        if (variant == 1) {
            g.drawRegion(ImageBank.carRoadImage, 0, bikeFrames[state][timer] * 41, 56, 41, 0, posX - 22, posY - 20, 0);
            g.drawRegion(ImageBank.heroImage, 0, riderFrames[state][stateTime] * 40, 40, 40, 0, posX - 16, posY - 32, 0);
            g.drawRegion(ImageBank.headsImage, 0, RaceScreen.racerIds[variant] * 480 + riderFrames[state][stateTime] * 40, 40, 40, 0, posX - 16, posY - 32, 0);
            // smoke
            g.drawRegion(ImageBank.smokeImage, 0, (smokeFrame / 2) << 3, 19, 8, 0, posX - 30, posY + 2, 0);
        } else if (variant == 2) {
            // Mirroring flips each region within its own box, so the x offsets change from -22 to
            // -16 for the vehicle and from -16 to -6 for the rider.
            g.drawRegion(ImageBank.carRoadImage, 0, bikeFrames[state][timer] * 41, 56, 41, Sprite.TRANS_MIRROR, posX - 16, posY - 20, 0);
            g.drawRegion(ImageBank.heroImage, 0, riderFrames[state][stateTime] * 40, 40, 40, Sprite.TRANS_MIRROR, posX - 6, posY - 32, 0);
            g.drawRegion(ImageBank.headsImage, 0, RaceScreen.racerIds[variant] * 480 + riderFrames[state][stateTime] * 40, 40, 40, Sprite.TRANS_MIRROR, posX - 6, posY - 32, 0);
            // smoke
            g.drawRegion(ImageBank.smokeImage, 0, (smokeFrame / 2) << 3, 19, 8, Sprite.TRANS_MIRROR, posX + 32, posY, 0);
        }
    }
}
