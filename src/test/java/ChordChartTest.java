/*
 * Drives the chord chart screen with the emulator's key and pointer events and checks its state by
 * reading private and static fields through reflection. Before each test, fire is pressed on the
 * menu, so the menu cursor must rest on the entry that opens the chart. Each test ends with back,
 * which leaves the menu showing for the next test. One test walks the chord index and the row
 * groups to both ends and then leaves the chart. The other plays the first chord and parses the
 * MIDI the canvas built to check which notes sound.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.media.Player;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ChordChartTest {
    @BeforeClass
    public static void startMidlet() throws Exception {
        // Runs once per class; start waits up to 200 × 50 ms for the menu to show.
        Emulator.start();
    }

    @Before
    public void openChart() throws Exception {
        // In MenuTest, fire on menu entry 0 opens the chart, so this relies on the cursor still
        // being there.
        Main.menu.keyPressed( Emulator.FIRE );
        Emulator.settle();
        assertSame( Main.chart, Main.disp.getCurrent() );
    }

    @Test
    public void browsesChordsAndGroupsAndGoesBack() throws Exception {
        // LEFT at index 0 must leave indexnow at 0, which checks the lower clamp.
        Main.chart.keyPressed( Emulator.LEFT );
        Emulator.settle();
        assertEquals( 0, Emulator.field( Main.chart, "indexnow" ) );
        // This presses RIGHT size() times, one more press than reaching the last index needs. With
        // 4 entries, four presses must stop at index 3.
        for (int i = 0; i < Main.cC.size(); i++) {
            Main.chart.keyPressed( Emulator.RIGHT );
            Emulator.settle();
        }
        assertEquals( Main.cC.size() - 1, Emulator.field( Main.chart, "indexnow" ) );

        // The groups are listed in the order DOWN steps through them. rows is static, so field
        // reads it through the class object.
        Vector[] groups = { Main.cC, Main.dC, Main.eC, Main.fC, Main.gC, Main.aC, Main.bC, Main.hC };
        // Eight DOWN presses start from group 0. Math.min makes the eighth press expect group 7
        // again, proving DOWN stops at the last group. Every press must also reset indexnow to 0.
        for (int i = 1; i <= groups.length; i++) {
            Main.chart.keyPressed( Emulator.DOWN );
            Emulator.settle();
            assertSame( groups[Math.min( i, 7 )], Emulator.field( ChordChartCanvas.class, "rows" ) );
            assertEquals( 0, Emulator.field( Main.chart, "indexnow" ) );
        }
        // Eight UP presses start from group 7; i runs 6 down to -1, so the last two presses both
        // expect group 0.
        for (int i = 6; i >= -1; i--) {
            Main.chart.keyPressed( Emulator.UP );
            Emulator.settle();
            assertSame( groups[Math.max( i, 0 )], Emulator.field( ChordChartCanvas.class, "rows" ) );
        }

        Main.chart.keyPressed( Emulator.BACK );
        Emulator.settle();
        assertSame( Main.menu, Main.disp.getCurrent() );
        // Reopens the chart so that back can also be checked through the pointer path.
        openChart();
        // a tap on Назад, delivered between repaints as the emulator delivers it
        Main.disp.callSerially( new Runnable() {
            public void run() {
                // Taps the bottom-right corner pixel, the last point inside the canvas.
                Main.chart.pointerPressed( Main.chart.getWidth() - 1, Main.chart.getHeight() - 1 );
            }
        } );
        Emulator.settle();
        assertSame( Main.menu, Main.disp.getCurrent() );
    }

    @Test
    public void firePlaysTheSoundingStringsLowestFirst() throws Exception {
        assertEquals( "01023x", Main.cC.elementAt( 0 ) );
        Main.chart.keyPressed( Emulator.FIRE );
        // startedPlayer polls up to 30 times, 300 ms apart, until the canvas's player reports
        // STARTED.
        assertEquals( Player.STARTED, Emulator.startedPlayer( ChordChartCanvas.class ).getState() );

        // The static field s holds the MIDI file as a String; getBytes turns it back into bytes
        // for MidiSystem to parse.
        String midi = (String) Emulator.field( ChordChartCanvas.class, "s" );
        Sequence sequence = MidiSystem.getSequence( new ByteArrayInputStream( midi.getBytes() ) );
        assertEquals( 1, sequence.getTracks().length );
        Vector notes = new Vector();
        // Collects note-on key numbers in track order, so the list also shows the order in which
        // they play.
        for (int i = 0; i < sequence.getTracks()[0].size(); i++) {
            MidiEvent event = sequence.getTracks()[0].get( i );
            if (event.getMessage() instanceof ShortMessage
                    && ((ShortMessage) event.getMessage()).getCommand() == ShortMessage.NOTE_ON) {
                notes.addElement( new Integer( ((ShortMessage) event.getMessage()).getData1() ) );
            }
        }
        // Five ascending note-ons: the strings are played from the lowest pitch upward.
        assertEquals( "[48, 52, 55, 60, 64]", notes.toString() );
        Main.chart.keyPressed( Emulator.BACK );
        Emulator.settle();
    }
}
