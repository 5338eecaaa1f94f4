/*
 * Starts the game: the constructor builds the Game canvas, makes it current, and keeps both it and
 * the MIDlet in static fields, which ActorBase reads to vibrate the display.
 */
import javax.microedition.lcdui.Display;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class TMidlet extends MIDlet {
    public static Game canvas;
    public static TMidlet instance;

    public TMidlet() {
        canvas = new Game();
        instance = this;
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        notifyDestroyed();
    }
    protected void pauseApp() {
        
    }
    protected void startApp() {
    }
}
