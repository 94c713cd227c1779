/*
 * Tests the start-up menu: the tables loaded at start, a pause and resume that must not load them
 * twice, the cursor limits, and which entries open the chord chart and the tuner. The font test
 * reads the glyph index and font image itself and draws the same letter through BitmapFont onto a
 * blue image on the display thread. It then compares the result pixel by pixel against the glyph.
 * All tests share one emulator started once, and any test that leaves the menu returns to it with
 * back.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class MenuTest {
    @BeforeClass
    public static void startMidlet() throws Exception {
        Emulator.start();
    }

    @Test
    public void startShowsMenuWithTableLoaded() {
        assertSame( Main.menu, Main.disp.getCurrent() );
        assertEquals( "C", Main.cN.elementAt( 0 ) );
        assertEquals( "01023x", Main.cC.elementAt( 0 ) );
        assertEquals( "A", Main.aN.elementAt( 0 ) );
        assertEquals( "H", Main.hN.elementAt( 0 ) );
    }

    @Test
    public void resumeAfterPauseKeepsTheTableOnce() throws Exception {
        // MIDletAccess calls the lifecycle methods directly. cC still holding 4 entries after
        // startApp shows that resuming does not append the table a second time.
        MIDletAccess access = MIDletBridge.getMIDletAccess( Main.main );
        access.pauseApp();
        access.startApp();
        assertEquals( 4, Main.cC.size() );
    }

    @Test
    public void cursorStopsAtEndsAndFireOpensChartAndTuner() throws Exception {
        // UP at index 0 must leave selectedIndex at 0.
        Main.menu.keyPressed( Emulator.UP );
        Emulator.settle();
        assertEquals( 0, Emulator.field( Main.menu, "selectedIndex" ) );
        // Five DOWN presses from 0 stop at 4, so the cursor range is 0 to 4.
        for (int i = 0; i < 5; i++) {
            Main.menu.keyPressed( Emulator.DOWN );
            Emulator.settle();
        }
        assertEquals( 4, Emulator.field( Main.menu, "selectedIndex" ) );
        // Three UP presses from 4 leave index 1, the entry fire opens as the tuner. One more UP
        // later reaches 0, the chart.
        for (int i = 0; i < 3; i++) {
            Main.menu.keyPressed( Emulator.UP );
            Emulator.settle();
        }
        Main.menu.keyPressed( Emulator.FIRE );
        Emulator.settle();
        assertSame( Main.tune, Main.disp.getCurrent() );
        Main.tune.keyPressed( Emulator.BACK );
        Emulator.settle();
        assertSame( Main.menu, Main.disp.getCurrent() );

        Main.menu.keyPressed( Emulator.UP );
        Emulator.settle();
        Main.menu.keyPressed( Emulator.FIRE );
        Emulator.settle();
        assertSame( Main.chart, Main.disp.getCurrent() );
        Main.chart.keyPressed( Emulator.BACK );
        Emulator.settle();
        assertSame( Main.menu, Main.disp.getCurrent() );
    }

    @Test
    public void drawTextPaintsTheGlyphsBlackPixelsInGreenOnly() throws Exception {
        // The index holds 3 bytes per character from code 32 on: two little-endian bytes of x
        // offset, then the width. For 'A' the entry starts at (65 − 32) × 3 = 99.
        byte[] index = new byte[768];
        new DataInputStream( getClass().getResourceAsStream( "/font/Tahoma10.dat" ) ).readFully( index );
        int entry = ('A' - 32) * 3;
        int glyphX = ((index[entry] & 0xff) | (index[entry + 1] & 0xff) << 8) - 2;
        int glyphWidth = index[entry + 2];
        int[] glyph = new int[glyphWidth * 10];
        // Copies the glyph's 10 rows into glyph, glyphWidth pixels per row.
        Image.createImage( "/font/Tahoma10.png" ).getRGB( glyph, 0, glyphWidth, glyphX, 0, glyphWidth, 10 );

        // The 20 × 12 target is larger than the glyph, so pixels outside it must still show the
        // background.
        final int[] pixels = new int[20 * 12];
        final CountDownLatch drawn = new CountDownLatch( 1 );
        // BitmapFont keeps the font image in a static field: draw between the MIDlet's repaints
        Main.disp.callSerially( new Runnable() {
            public void run() {
                Image image = Image.createImage( 20, 12 );
                Graphics g = image.getGraphics();
                // Blue background, read back as opaque 0xff0000ff.
                g.setColor( 0x0000ff );
                g.fillRect( 0, 0, 20, 12 );
                BitmapFont font = new BitmapFont();
                font.loadFont( "Tahoma10" );
                font.setColor( 255, 255, 200, 0 );
                font.drawText( g, "A", 0, 0 );
                image.getRGB( pixels, 0, 20, 0, 0, 20, 12 );
                drawn.countDown();
            }
        } );
        // Fails if the display thread has not drawn within five seconds.
        assertTrue( drawn.await( 5, TimeUnit.SECONDS ) );
        for (int y = 0; y < 12; y++) {
            for (int x = 0; x < 20; x++) {
                int pixel = pixels[y * 20 + x];
                // Outside the glyph's width or its 10 rows the background must be untouched.
                if (x >= glyphWidth || y >= 10) {
                    assertEquals( 0xff0000ff, pixel );
                } else if ((glyph[y * glyphWidth + x] & 0xffffff) == 0) {
                    assertEquals( 0xff00c800, pixel );
                } else {
                    // MicroEmulator's drawRGB copies the glyph's transparent pixels instead of blending them
                    assertTrue( pixel != 0xff00c800 );
                }
            }
        }
    }
}
