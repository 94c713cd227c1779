/*
 * Loads a chord table from the /accords.dat resource into eight pairs of parallel vectors, then
 * hands control to the menu screen. The constructor publishes the display, the screens and the
 * MIDlet itself through static fields, which other screens read to switch views or to exit. On
 * first start, startApp reads the whole resource into text and cuts it into eight groups at NUL
 * characters. It then cuts each group into lines and each line into space-separated fields: field
 * 0 goes into the group's N vector and field 1 into its C vector at the same index. Last, it shows
 * the menu and starts its polling thread.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {
    /**
     * Whole resource text; it is non-null after the first startApp, which is how later calls know
     * the table is already loaded.
     */
    public String text;
    public static Display disp;
    public static ChordChartCanvas chart;
    /**
     * Scratch vectors reused by each split call; split clears them first, so their contents last
     * only until the next split into the same vector.
     */
    public static Vector parts = new Vector();
    public static Vector fields = new Vector();
    /**
     * Each letter has a pair: the N vector holds field 0 of each line and the C vector holds field
     * 1, so index k of both describes the same line of that group.
     */
    public static Vector aN = new Vector();
    public static Vector aC = new Vector();
    public static Vector bN = new Vector();
    public static Vector bC = new Vector();
    public static Vector cN = new Vector();
    public static Vector cC = new Vector();
    public static Vector dN = new Vector();
    public static Vector dC = new Vector();
    public static Vector eN = new Vector();
    public static Vector eC = new Vector();
    public static Vector fN = new Vector();
    public static Vector fC = new Vector();
    public static Vector gN = new Vector();
    public static Vector gC = new Vector();
    public static Vector hN = new Vector();
    public static Vector hC = new Vector();
    public static Main main;
    public static MenuCanvas menu;
    public static TunerCanvas tune;

    public Main() {
        // Инициализация
        disp = Display.getDisplay( this );
        chart = new ChordChartCanvas();
        main = this;
        menu = new MenuCanvas();
        tune = new TunerCanvas();
    }

    /**
     * Splits data on the first character of delimiter only and skips empty tokens, so a run of
     * separators counts as one. For "\r\n" only '\r' splits, so every line after the first keeps a
     * leading '\n' that callers strip with trim; for example "Am x\r\nC y" gives "Am x" and "\nC
     * y".
     */
    public static void split(String data, String delimiter,
            Vector container) {
        int i, j;
        String token;
        char dl; // за 1 символ разбиваем

        container.removeAllElements(); // на случай повторного использования
                                       // контейнера
        dl = delimiter.charAt( 0 );
        i = 0;
        j = data.length();
        token = "";
        while (i < j) {
            if (dl == data.charAt( i )) {
                if (token.length() > 0) {
                    container.addElement( token );
                    token = "";
                }
            } else {
                token += data.charAt( i );
            }
            i++;
        }
        if (token.length() > 0) { // вытаскиваем хвостик
            container.addElement( token );
        }
    }

    public void startApp() {
        int intChar;

        if (text != null) { // resumed after pauseApp: the table is read and the shown screen runs
            return;
        }
        InputStream is = getClass().getResourceAsStream( "/accords.dat" );
        try {
            while (is.available() > 1) {
                intChar = (char) is.read();
                text += (char) intChar;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Needs at least eight non-empty groups, or elementAt below throws. The groups are copied
        // into locals before parts is reused, because the next split clears it.
        split( text, "\0\0\0\0", parts );
        String groupA = (String) parts.elementAt( 0 );
        String groupB = (String) parts.elementAt( 1 );
        String groupC = (String) parts.elementAt( 2 );
        String groupD = (String) parts.elementAt( 3 );
        String groupE = (String) parts.elementAt( 4 );
        String groupF = (String) parts.elementAt( 5 );
        String groupG = (String) parts.elementAt( 6 );
        String groupH = (String) parts.elementAt( 7 );
        // group A.
        split( groupA, "\r\n", parts );
        for (int i = 0; i < parts.size(); i++) {
            split( (String) parts.elementAt( i ), " ", fields );
            // The first line of group A gets the name "A" in place of its own field 0; each line
            // must still hold at least two space-separated fields for elementAt(1).
            if (i == 0) {
                aN.addElement( "A" );
            } else {
                aN.addElement( ((String) fields.elementAt( 0 ))
                        .trim() );
            }
            aC.addElement( ((String) fields.elementAt( 1 ))
                    .trim() );
        }
        // group B.
        split( groupB, "\r\n", parts );
        for (int i = 0; i < parts.size(); i++) {
            split( (String) parts.elementAt( i ), " ", fields );
            bN.addElement( ((String) fields.elementAt( 0 ))
                    .trim() );
            bC.addElement( ((String) fields.elementAt( 1 ))
                    .trim() );
        }
        // group C.
        split( groupC, "\r\n", parts );
        for (int i = 0; i < parts.size(); i++) {
            split( (String) parts.elementAt( i ), " ", fields );
            cN.addElement( ((String) fields.elementAt( 0 ))
                    .trim() );
            cC.addElement( ((String) fields.elementAt( 1 ))
                    .trim() );
        }
        // group D.
        split( groupD, "\r\n", parts );
        for (int i = 0; i < parts.size(); i++) {
            split( (String) parts.elementAt( i ), " ", fields );
            dN.addElement( ((String) fields.elementAt( 0 ))
                    .trim() );
            dC.addElement( ((String) fields.elementAt( 1 ))
                    .trim() );
        }
        // group E.
        split( groupE, "\r\n", parts );
        for (int i = 0; i < parts.size(); i++) {
            split( (String) parts.elementAt( i ), " ", fields );
            eN.addElement( ((String) fields.elementAt( 0 ))
                    .trim() );
            eC.addElement( ((String) fields.elementAt( 1 ))
                    .trim() );
        }
        // group F.
        split( groupF, "\r\n", parts );
        for (int i = 0; i < parts.size(); i++) {
            split( (String) parts.elementAt( i ), " ", fields );
            fN.addElement( ((String) fields.elementAt( 0 ))
                    .trim() );
            fC.addElement( ((String) fields.elementAt( 1 ))
                    .trim() );
        }
        // group G.
        split( groupG, "\r\n", parts );
        for (int i = 0; i < parts.size(); i++) {
            split( (String) parts.elementAt( i ), " ", fields );
            gN.addElement( ((String) fields.elementAt( 0 ))
                    .trim() );
            gC.addElement( ((String) fields.elementAt( 1 ))
                    .trim() );
        }
        // group H.
        split( groupH, "\r\n", parts );
        for (int i = 0; i < parts.size(); i++) {
            split( (String) parts.elementAt( i ), " ", fields );
            hN.addElement( ((String) fields.elementAt( 0 ))
                    .trim() );
            hC.addElement( ((String) fields.elementAt( 1 ))
                    .trim() );
        }
        // The menu is shown only after all vectors are filled, since its Chords item reads Main.cC
        // and Main.cN.
        disp.setCurrent(menu);
        new Thread( menu ).start();
        System.gc();

    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}
