import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text in one lcdui font and colour; there is one instance for each style the screens use.
 */
public final class TextRenderer {
    static TextRenderer mainFont = new TextRenderer(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xffffff);
    static TextRenderer titleFont = new TextRenderer(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xffff00);
    static TextRenderer menuFont = new TextRenderer(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xeeeeee);
    static TextRenderer selectedFont = new TextRenderer(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xffff00);

    private final Font font;
    private final int color;

    private TextRenderer(int style, int size, int color) {
        this.font = Font.getFont(Font.FACE_SYSTEM, style, size);
        this.color = color;
    }

    /**
     * Anchor 0 puts the top-left corner of the text at (x, y). Anchor 3 centres it on x with its top
     * at y, so it sits inside the boxes the menu, panels and banners draw from just above y.
     */
    public void drawString(Graphics g, String text, int x, int y, int anchor) {
        g.setFont(font);
        g.setColor(color);
        // Any anchor but 3 draws top-left.
        g.drawString(text, x, y, anchor == 3 ? Graphics.TOP | Graphics.HCENTER : Graphics.TOP | Graphics.LEFT);
    }

    public int stringWidth(String text) {
        return font.stringWidth(text);
    }

    /**
     * Breaks the text at spaces into lines no wider than width; a single word wider than width
     * keeps a line of its own.
     */
    public String[] wrap(String text, int width) {
        Vector lines = new Vector();
        String line = "";
        int start = 0;
        // Using <= takes the last word too, after the final space or the whole text when there is
        // none; empty text gives one empty line.
        while (start <= text.length()) {
            int end = text.indexOf(' ', start);
            if (end < 0) {
                end = text.length();
            }
            String word = text.substring(start, end);
            String joined = line.length() == 0 ? word : line + " " + word;
            // A first word never breaks, so a word wider than width stays whole on its own line.
            if (line.length() > 0 && font.stringWidth(joined) > width) {
                // The space at the break is dropped; joining the lines with one space puts it
                // back.
                lines.addElement(line);
                line = word;
            } else {
                line = joined;
            }
            start = end + 1;
        }
        lines.addElement(line);
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
