/*
 * Draws the help text over the game world inside a titled panel, with the lines centred
 * vertically, and goes back to the menu when key 13 is pressed.
 */
import javax.microedition.lcdui.Graphics;

public final class HelpScreen extends GameScreen
{
    private String helpText = "H\u00E3y s\u1EED d\u1EE5ng s\u1EF1 th\u00F4ng minh v\u00E0 nhanh nh\u1EB9n c\u1EE7a \u0111\u00F4i b\u00E0n tay v\u00E0 kh\u1ED1i \u00F3c \u0111\u1EC3 v\u01B0\u1EE3t qua c\u00E1c ch\u01B0\u1EDBng ng\u1EA1i v\u1EADt, v\u01B0\u1EE3t qua h\u1EBFt c\u00E1c \u0111\u1ED1i th\u1EE7 \u0111\u1EC3 gi\u00E0nh chi\u1EBFn th\u1EAFng. S\u1EED d\u1EE5ng ph\u00EDm 2 v\u00E0 8 \u0111\u1EC3 l\u00EAn xu\u1ED1ng, ph\u00EDm 4 \u0111\u1EC3 b\u1ED1c \u0111\u1EA7u xe v\u00E0 ph\u00EDm 6 \u0111\u1EC3 t\u0103ng t\u1ED1c. Khi c\u1EA7n d\u1EEBng l\u1EA1i b\u1EA1n h\u00E3y s\u1EED d\u1EE5ng ph\u00EDm 5 nh\u00E9. Ch\u00FAc b\u1EA1n ch\u01A1i vui v\u1EBB!";
    /**
     * The text is wrapped once, when the screen is built, to the screen width less 26 pixels, so
     * the 10 pixel left margin still leaves room inside the 5 pixel inset box.
     */
    private String[] helpLines = TextRenderer.mainFont.wrap(helpText, GameScreen.screenWidth - 26);

    public HelpScreen()
    {
    }

    public final void paint(Graphics graphics)
    {
        paintWorld(graphics);
        drawFooter(graphics);
        // The top edge is the screen centre minus half the line count times 15, using integer
        // division: 7 lines give 7 / 2 = 3, which puts the top 45 pixels above the centre.
        drawPanel(graphics, Game.cameraY + GameScreen.screenHeight / 2 - helpLines.length / 2 * 15, 0, "H\u01B0\u1EDBng D\u1EABn");
        graphics.setColor(1589325);
        // The box is one line taller than the text, so 7 lines give a height of 120, and it is
        // painted before the lines so the text sits on top.
        graphics.fillRect(Game.cameraX + 5, Game.cameraY + GameScreen.screenHeight / 2 - helpLines.length / 2 * 15, GameScreen.screenWidth - 10, (helpLines.length + 1) * 15);

        for(int i = 0; i < helpLines.length; i++)
            TextRenderer.mainFont.drawString(graphics, helpLines[i], Game.cameraX + 10, Game.cameraY + GameScreen.screenHeight / 2 + i * 15 - helpLines.length / 2 * 15, 0);

        drawIcon(graphics, 3);
    }

    public final void update()
    {
        // The keys are cleared before switching, so the same press is not read again by the menu.
        if(Game.keys[13])
        {
            Game.clearKeys();
            Game.menuScreen.switchTo(1);
        }

    }
}
