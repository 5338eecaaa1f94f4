/*
 * Draws a ground shadow plus one animated frame from one of two sprite sheets, chosen by kind. The
 * frame is taken from frameTable[row][column].
 */
import javax.microedition.lcdui.Graphics;

public final class VehicleSprite extends ActorBase {
  int row = 0;
  private int kind;
  int shift = 1;
  int column;
  /**
   * Each entry is both the frame index (frames are 34 pixels tall) and an x nudge in pixels. Rows
   * have 8, 10, 8 and 4 entries, so column must stay below the length of the current row.
   */
  int[][] frameTable = {new int[]{0, 0, 0, 0, 1, 1, 1, 1}, new int[]{2, 2, 2, 2, 2, 2, 2, 2, 2, 2}, new int[]{1, 1, 1, 1, 3, 3, 3, 3}, new int[]{2, 2, 2, 2}};

  public final void render(Graphics g) {
    g.drawImage(ImageBank.shadowBallImage, posX - shift + 1, posY - 2, 0);
    if (kind == 0) g.drawRegion(ImageBank.dog1Image, 0, frameTable[row][column] * 34, 28, 34, 0, posX - shift + frameTable[row][column], posY - 25, 0);
    else g.drawRegion(ImageBank.dog2Image, 0, frameTable[row][column] * 34, 28, 34, 0, posX - shift + frameTable[row][column], posY - 25, 0);
  }

  public VehicleSprite(int kind) {
    this.kind = kind;
  }
}
