import javax.microedition.lcdui.Graphics;

/**
 * Draws a shadow and one frame of the walker sheet; frameTable holds the frame sequences, picked by row
 * and indexed by frame.
 */
public final class ObstacleSprite extends ActorBase
{
    int row = 0;
    int frame;
    int offset = 1;

    /**
     * Each row is one frame sequence; frame must stay below the length of the chosen row.
     */
    int[][] frameTable = new int[][] {
		{ 0, 0, 1, 1 },
		{ 2, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3 },
		{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 } };

    public ObstacleSprite()
    {
    }

    public final void render(Graphics graphics)
    {
        graphics.drawImage(ImageBank.shadowBallImage, posX - offset + 1, posY, 0);
        // frames are 32 pixels high; the frame number also shifts the sprite sideways
        graphics.drawRegion(ImageBank.walkerImage, 0, frameTable[row][frame] << 5, 37, 32, 0, posX - offset + frameTable[row][frame], posY - 25, 0);
    }
}
