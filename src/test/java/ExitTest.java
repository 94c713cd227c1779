/*
 * Starts the MIDlet, moves the menu cursor four steps down to the last entry and presses fire. The
 * test then checks that the emulator no longer reports this MIDlet as current.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void fireOnExitEndsTheMidlet() throws Exception {
        Emulator.start();
        assertSame( Main.main, MIDletBridge.getCurrentMIDlet() );
        for (int i = 0; i < 4; i++) {
            Main.menu.keyPressed( Emulator.DOWN );
            Emulator.settle();
        }
        Main.menu.keyPressed( Emulator.FIRE );
        Emulator.settle();
        assertNotSame( Main.main, MIDletBridge.getCurrentMIDlet() );
    }
}
