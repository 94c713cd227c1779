/*
 * Drives the tuner screen, where digit keys select a string and toggle its tone, UP and DOWN step
 * through presets, and back stops the tone. It also checks that the tone file for every preset and
 * string holds the expected pitch. openTuner reaches the tuner only if the menu cursor starts at
 * the first or second entry. Tests end with back so the menu is showing for the next one.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.BeforeClass;
import org.junit.Test;

public class TunerTest {
    @BeforeClass
    public static void startMidlet() throws Exception {
        Emulator.start();
    }

    private void openTuner() throws Exception {
        // UP then DOWN lands on entry 1 when the cursor starts at 0 or 1: from 0, UP stays at 0
        // and DOWN moves to 1.
        Main.menu.keyPressed( Emulator.UP );
        Emulator.settle();
        Main.menu.keyPressed( Emulator.DOWN );
        Emulator.settle();
        Main.menu.keyPressed( Emulator.FIRE );
        Emulator.settle();
        assertSame( Main.tune, Main.disp.getCurrent() );
    }

    @Test
    public void digitStartsAndStopsTheStringsTone() throws Exception {
        openTuner();
        // The character '1' serves as the key code; it starts string 1's tone and sets
        // selectedString to 1.
        Main.tune.keyPressed( '1' );
        Player player = Emulator.startedPlayer( Main.tune );
        assertEquals( Player.STARTED, player.getState() );
        assertEquals( 1, Emulator.field( Main.tune, "selectedString" ) );
        // Pressing the same digit again stops the tone and clears selectedString to 0.
        Main.tune.keyPressed( '1' );
        Emulator.settle();
        assertTrue( player.getState() != Player.STARTED );
        assertEquals( 0, Emulator.field( Main.tune, "selectedString" ) );
        // Choosing another string makes a new player, and the previous one must end up CLOSED.
        Main.tune.keyPressed( '2' );
        Emulator.startedPlayer( Main.tune );
        assertEquals( Player.CLOSED, player.getState() );
        Main.tune.keyPressed( Emulator.BACK );
        Emulator.settle();
    }

    @Test
    public void presetsStopAtBothEndsAndBackStopsTheTone() throws Exception {
        openTuner();
        Main.tune.keyPressed( '1' );
        Player player = Emulator.startedPlayer( Main.tune );
        // Three DOWN presses from preset 0 expect 1, 2, 2: there are three presets, and each
        // change must stop the tone.
        for (int i = 1; i <= 3; i++) {
            Main.tune.keyPressed( Emulator.DOWN );
            Emulator.settle();
            assertEquals( Math.min( i, 2 ), Emulator.field( Main.tune, "presetIndex" ) );
            assertTrue( player.getState() != Player.STARTED );
        }
        // Three UP presses from 2 expect 1, 0, 0.
        for (int i = 1; i >= -1; i--) {
            Main.tune.keyPressed( Emulator.UP );
            Emulator.settle();
            assertEquals( Math.max( i, 0 ), Emulator.field( Main.tune, "presetIndex" ) );
        }

        // The tone restarts on preset 0, and back to the menu must stop it.
        Main.tune.keyPressed( '6' );
        player = Emulator.startedPlayer( Main.tune );
        assertEquals( Player.STARTED, player.getState() );
        Main.tune.keyPressed( Emulator.BACK );
        Emulator.settle();
        assertSame( Main.menu, Main.disp.getCurrent() );
        assertTrue( player.getState() != Player.STARTED );
    }

    @Test
    public void toneFilesHoldTheOpenStringsPitches() throws Exception {
        // Folder names in preset order. standard holds the MIDI notes for strings 1 to 6, and each
        // preset lowers them by its index. For example, preset 2 on string 6 expects 40 − 2 = 38.
        String[] tunings = { "e", "es", "d" };
        int[] standard = { 64, 59, 55, 50, 45, 40 };
        for (int preset = 0; preset < 3; preset++) {
            for (int string = 1; string <= 6; string++) {
                Track track = MidiSystem.getSequence(
                        getClass().getResourceAsStream( "/tune/" + tunings[preset] + "/" + string + ".mid" ) )
                        .getTracks()[0];
                // Keeps the last note-on key in the track; -1 remains if there is none, which
                // fails the check.
                int note = -1;
                for (int i = 0; i < track.size(); i++) {
                    if (track.get( i ).getMessage() instanceof ShortMessage
                            && ((ShortMessage) track.get( i ).getMessage()).getCommand() == ShortMessage.NOTE_ON) {
                        note = ((ShortMessage) track.get( i ).getMessage()).getData1();
                    }
                }
                assertEquals( standard[string - 1] - preset, note );
            }
        }
    }
}
