import javax.microedition.lcdui.Display;

import javay.microedition.lcdui.MIDhack;

public class TMidlet extends MIDhack {
    public static Game canvas;
    public static TMidlet instance;

    public TMidlet() {
        canvas = new Game();
        // ActorBase calls Display.getDisplay on this field to vibrate after a hit.
        instance = this;
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
    protected void pauseApp() {
        
    }
    protected void startApp() {
    }
}
