import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.microemu.app.Headless;

// Starts the MIDlet in MicroEmulator inside the test JVM and presses keys on its canvases.
public final class Emulator {
    /**
     * These are the raw key codes the canvases receive for directions, fire and the back soft key.
     * Digit keys are passed as their characters.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, BACK = -7;

    private Emulator() {
    }

    public static void start() throws Exception {
        Thread t = new Thread( new Runnable() {
            public void run() {
                // --usesystemclassloader loads Main through the test's class loader, so the tests
                // read the MIDlet's own statics.
                Headless.main( new String[] { "--usesystemclassloader", "Main" } );
            }
        } );
        // Daemon, so the emulator thread does not keep the JVM alive after the tests.
        t.setDaemon( true );
        t.start();
        // Waits at most 200 × 50 ms = 10 s for the menu to show, then returns either way, leaving
        // a failed start to the callers' asserts.
        for (int i = 0; i < 200 && (Main.menu == null || Main.disp.getCurrent() != Main.menu); i++) {
            Thread.sleep( 50 );
        }
    }

    // Gives the canvases' run loops time to act on a key pressed
    public static void settle() throws InterruptedException {
        Thread.sleep( 300 );
    }

    // Waits for the player that a canvas keeps in its field "player" to start: the first one opens the synthesizer
    public static Player startedPlayer(Object canvas) throws Exception {
        Player player = null;
        // At most 30 settles, about 9 s. Returns the last value read, which may be null or not
        // started.
        for (int i = 0; i < 30 && (player == null || player.getState() != Player.STARTED); i++) {
            settle();
            player = (Player) field( canvas, "player" );
        }
        return player;
    }

    public static Object field(Object target, String name) throws Exception {
        // A Class target reads a static field, and Field.get then ignores the target. Only fields
        // declared on that exact class are found.
        Class c = target instanceof Class ? (Class) target : target.getClass();
        Field f = c.getDeclaredField( name );
        f.setAccessible( true );
        return f.get( target );
    }
}
