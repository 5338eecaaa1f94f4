import javax.microedition.lcdui.Graphics;

/**
 * Sprite for a racer riding a motorbike; which pose set is drawn is chosen by state, and skin
 * colour by variant.
 */
public final class CharacterView
    extends ActorBase {
    int topSpeed;
    boolean lapCounted;

    /**
     * Variant is stored both as shield and as variant. The top speed starts at 2 and rises by one for
     * each pair of tracks, so tracks 1 and 2 give 12 and tracks 9 and 10 give 16. Any other track
     * index keeps 2.
     */
    public CharacterView(int variant) {
        this.topSpeed = 2;
        this.lapCounted = false;
        this.shield = variant;
        this.variant = variant;
        switch (RaceScreen.trackIndex) {
            case 1:
            case 2:
                this.topSpeed = 12;
                break;
            case 3:
            case 4:
                this.topSpeed = 13;
                break;
            case 5:
            case 6:
                this.topSpeed = 14;
                break;
            case 7:
            case 8:
                this.topSpeed = 15;
                break;
            case 9:
            case 10:
                this.topSpeed = 16;
                break;
            default:
                break;
        }
    }

    /**
     * Draws the shadow footer first so the bike and rider are layered over it. The bike and rider
     * rows come from frame tables indexed by state, so state must be a valid row and timer and
     * stateTime must stay inside it.
     */
    public final void render(Graphics g) {
        renderShadow(g);
        if (this.state == 2) {
            g.drawRegion(ImageBank.motorImage, 0, this.bikeFrames[this.state][this.timer] * 41, 56, 41, 0, this.posX - 10, this.posY - 20, 0);
            g.drawRegion(ImageBank.heroImage, 0, this.riderFrames[this.state][this.stateTime] * 40, 40, 40, 0, this.posX - 20, this.posY - 36, 0);
            // Each skin takes a 480 pixel tall block of the sheet, which is twelve 40 pixel
            // frames. So racer id 2 with frame 3 starts at 2*480+3*40=1080.
            g.drawRegion(ImageBank.headsImage, 0, RaceScreen.racerIds[this.variant] * 480 + this.riderFrames[this.state][this.stateTime] * 40, 40, 40, 0, this.posX - 20, this.posY - 36, 0);
            // Smoke frames are 8 pixels tall and each lasts two ticks. Tick 5 gives 5/2=2, shifted
            // to row 16.
            g.drawRegion(ImageBank.smokeImage, 0, this.smokeFrame / 2 << 3, 19, 8, 0, this.posX - 20, this.posY + 6, 0);
            return;
        }
        else if (this.state == 1 || this.state == 0 || this.state == 6 || this.state == 7 || this.state == 8) {
            g.drawRegion(ImageBank.motorImage, 0, this.bikeFrames[this.state][this.timer] * 41, 56, 41, 0, this.posX - 10, this.posY - 20, 0);
            g.drawRegion(ImageBank.heroImage, 0, this.riderFrames[this.state][this.stateTime] * 40, 40, 40, 0, this.posX - 16, this.posY - 32, 0);
            g.drawRegion(ImageBank.headsImage, 0, RaceScreen.racerIds[this.variant] * 480 + this.riderFrames[this.state][this.stateTime] * 40, 40, 40, 0, this.posX - 16, this.posY - 32, 0);
            g.drawRegion(ImageBank.smokeImage, 0, this.smokeFrame / 2 << 3, 19, 8, 0, this.posX - 30, this.posY + 2, 0);
            return;
        }
        else if (this.state == 3 || this.state == 4 || this.state == 5) {
            // In stages 3 to 5 the bike is drawn at bikeX and bikeY, so it can separate from the
            // rider, who stays at posX and posY. No smoke is drawn here.
            g.drawRegion(ImageBank.motorImage, 0, this.bikeFrames[this.state][this.timer] * 41, 56, 41, 0, this.bikeX - 10, this.bikeY - 20, 0);
            g.drawRegion(ImageBank.heroImage, 0, this.riderFrames[this.state][this.stateTime] * 40, 40, 40, 0, this.posX - 12, this.posY - 32, 0);
            g.drawRegion(ImageBank.headsImage, 0, RaceScreen.racerIds[this.variant] * 480 + this.riderFrames[this.state][this.stateTime] * 40, 40, 40, 0, this.posX - 12, this.posY - 32, 0);
        }
    }
}
