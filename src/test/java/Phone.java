import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.microedition.midlet.MIDletStateChangeException;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in the headless phone, within the test's JVM, and reaches its classes, which the phone's own
 * class loader holds, by reflection; keys go in through the phone's display.
 */
final class Phone {
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    /** The phone keeps its record stores under this id, as files, for the whole JVM. */
    private static final String ID = "test-" + System.nanoTime();
    /**
     * Where the phone keeps the file record stores for ID; deleting it empties every store.
     */
    private static final File STORES = new File(System.getProperty("user.home"), ".microemulator/" + ID);

    static {
        // The nanoTime id keeps each run's stores apart, and the hook removes them when the JVM
        // exits.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> deleteAll(STORES)));
    }

    private static ClassLoader loader;

    /** Starts the game on a phone whose record stores hold nothing yet. */
    static void start() {
        // The running game is ended and waited for before the wipe, so nothing it writes on the
        // way out survives into the next test.
        if (loader != null && !ended()) {
            try {
                MIDletBridge.getMIDletAccess().destroyApp(true);
            } catch (MIDletStateChangeException e) {
                throw new IllegalStateException(e);
            }
            waitFor(Phone::ended);
        }
        deleteAll(STORES);
        restart();
    }

    /** Starts the game anew, as a user does after leaving it. */
    static void restart() {
        // Kept so the wait below sees a new MIDlet rather than the one still current.
        Object old = MIDletBridge.getCurrentMIDlet();
        if (loader != null) {
            // The phone leaves an ended game's loop running, and two loops stall each other's
            // repaints.
            park();
        }
        // A 240 by 320 screen, file record stores under ID, and TMidlet as the game.
        Headless.main(new String[] {"--id", ID, "--rms", "file", "--resizableDevice", "240", "320", "TMidlet"});
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != old && MIDletBridge.getCurrentMIDlet().getClass().getName().equals("TMidlet"));
        // Classes looked up through this loader are the running game's, with its statics, not a
        // separate copy.
        loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        // currentScreen is set near the end of Game's constructor, just before its loop starts.
        waitFor(() -> get("Game", "currentScreen") != null);
    }

    private static void deleteAll(File file) {
        File[] inside = file.listFiles();
        if (inside != null) {
            for (File f : inside) {
                deleteAll(f);
            }
        }
        // Runs after the children go, since a directory must be empty to be deleted.
        file.delete();
    }

    /** The game has ended when the phone shows its launcher instead. */
    static boolean ended() {
        return !MIDletBridge.getCurrentMIDlet().getClass().getName().equals("TMidlet");
    }

    /** Gets past the splash and the sound choice, as a user does. */
    static void toMenu() {
        // Keys go in only once the splash reaches state 2 or is already gone.
        waitFor(() -> !screen().equals("SoundSplashScreen") || num(get("Game", "currentScreen"), "state") == 2);
        // Pressed until the splash is gone, however many of its steps take the key.
        while (screen().equals("SoundSplashScreen")) {
            press(LEFT_SOFT);
        }
    }

    /** Stops the game's loop, without keys at its next update, so a test runs the updates itself. */
    static void park() {
        set("Game", "keys", null);
        // With keys null the loop's next update that reads them throws and its thread ends; 300 ms
        // gives it that update.
        pause(300);
        set("Game", "keys", new boolean[14]);
    }

    /** One update of a screen while the key at index is held, the loop being parked. */
    static void update(Object screen, int key) {
        boolean[] keys = (boolean[]) get("Game", "keys");
        // A negative key runs the update with nothing held.
        if (key >= 0) {
            keys[key] = true;
        }
        call(screen, "update");
        if (key >= 0) {
            keys[key] = false;
        }
    }

    static Class<?> type(String name) {
        try {
            return Class.forName(name, true, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> type, String name) {
        // Climbs superclasses since getDeclaredField sees only a class's own fields, such as posX
        // on ActorBase.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** A static field when target is a class name, else a field of the object. */
    static Object get(Object target, String name) {
        try {
            // A static field is read with a null object.
            return target instanceof String ? field(type((String) target), name).get(null) : field(target.getClass(), name).get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static int num(Object target, String name) {
        return ((Number) get(target, name)).intValue();
    }

    static void set(Object target, String name, Object value) {
        try {
            if (target instanceof String) {
                field(type((String) target), name).set(null, value);
            } else {
                field(target.getClass(), name).set(target, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls a method, static when target is a class name, found by name and argument count. */
    static Object call(Object target, String name, Object... args) {
        Class<?> type = target instanceof String ? type((String) target) : target.getClass();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // Argument types are not checked: the first method with that name and count wins,
                // subclass first.
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    try {
                        m.setAccessible(true);
                        return m.invoke(target instanceof String ? null : target, args);
                    } catch (ReflectiveOperationException e) {
                        // Unwraps the invocation error so the game's own exception shows.
                        throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
                    }
                }
            }
        }
        throw new IllegalArgumentException(name);
    }

    static Object make(String name, Object... args) {
        try {
            for (java.lang.reflect.Constructor<?> c : type(name).getDeclaredConstructors()) {
                // The first constructor with that many parameters is used.
                if (c.getParameterCount() == args.length) {
                    c.setAccessible(true);
                    return c.newInstance(args);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException(name);
    }

    static String screen() {
        return get("Game", "currentScreen").getClass().getName();
    }

    /** Presses and releases a key as the phone's keypad does; the game loop reads it meanwhile. */
    static void press(int keyCode) {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // Held 200 ms so at least one 50 ms tick of the loop sees it down, then 100 ms before the
        // next press.
        display.keyPressed(keyCode);
        pause(200);
        display.keyReleased(keyCode);
        pause(100);
    }

    static void waitFor(BooleanSupplier condition) {
        // Fails after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            pause(20);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller.
            Thread.currentThread().interrupt();
        }
    }
}
