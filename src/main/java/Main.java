import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {
    public String s;
    public static Display disp;
    public static ChordChartCanvas drC;
    public static Vector p = new Vector();
    public static Vector p1 = new Vector();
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
        drC = new ChordChartCanvas();
        main = this;
        menu = new MenuCanvas();
        tune = new TunerCanvas();
    }

    public static void line(String data, String delimiter,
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

        if (s != null) { // resumed after pauseApp: the table is read and the shown screen runs
            return;
        }
        InputStream is = getClass().getResourceAsStream( "/accords.dat" );
        try {
            while (is.available() > 1) {
                intChar = (char) is.read();
                s += (char) intChar;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        line( s, "\0\0\0\0", p );
        String groupA = (String) p.elementAt( 0 );
        String groupB = (String) p.elementAt( 1 );
        String groupC = (String) p.elementAt( 2 );
        String groupD = (String) p.elementAt( 3 );
        String groupE = (String) p.elementAt( 4 );
        String groupF = (String) p.elementAt( 5 );
        String groupG = (String) p.elementAt( 6 );
        String groupH = (String) p.elementAt( 7 );
        // group A.
        line( groupA, "\r\n", p );
        for (int i = 0; i < p.size(); i++) {
            line( (String) p.elementAt( i ), " ", p1 );
            if (i == 0) {
                aN.addElement( "A" );
            } else {
                aN.addElement( ((String) p1.elementAt( 0 ))
                        .trim() );
            }
            aC.addElement( ((String) p1.elementAt( 1 ))
                    .trim() );
        }
        // group B.
        line( groupB, "\r\n", p );
        for (int i = 0; i < p.size(); i++) {
            line( (String) p.elementAt( i ), " ", p1 );
            bN.addElement( ((String) p1.elementAt( 0 ))
                    .trim() );
            bC.addElement( ((String) p1.elementAt( 1 ))
                    .trim() );
        }
        // group C.
        line( groupC, "\r\n", p );
        for (int i = 0; i < p.size(); i++) {
            line( (String) p.elementAt( i ), " ", p1 );
            cN.addElement( ((String) p1.elementAt( 0 ))
                    .trim() );
            cC.addElement( ((String) p1.elementAt( 1 ))
                    .trim() );
        }
        // group D.
        line( groupD, "\r\n", p );
        for (int i = 0; i < p.size(); i++) {
            line( (String) p.elementAt( i ), " ", p1 );
            dN.addElement( ((String) p1.elementAt( 0 ))
                    .trim() );
            dC.addElement( ((String) p1.elementAt( 1 ))
                    .trim() );
        }
        // group E.
        line( groupE, "\r\n", p );
        for (int i = 0; i < p.size(); i++) {
            line( (String) p.elementAt( i ), " ", p1 );
            eN.addElement( ((String) p1.elementAt( 0 ))
                    .trim() );
            eC.addElement( ((String) p1.elementAt( 1 ))
                    .trim() );
        }
        // group F.
        line( groupF, "\r\n", p );
        for (int i = 0; i < p.size(); i++) {
            line( (String) p.elementAt( i ), " ", p1 );
            fN.addElement( ((String) p1.elementAt( 0 ))
                    .trim() );
            fC.addElement( ((String) p1.elementAt( 1 ))
                    .trim() );
        }
        // group G.
        line( groupG, "\r\n", p );
        for (int i = 0; i < p.size(); i++) {
            line( (String) p.elementAt( i ), " ", p1 );
            gN.addElement( ((String) p1.elementAt( 0 ))
                    .trim() );
            gC.addElement( ((String) p1.elementAt( 1 ))
                    .trim() );
        }
        // group H.
        line( groupH, "\r\n", p );
        for (int i = 0; i < p.size(); i++) {
            line( (String) p.elementAt( i ), " ", p1 );
            hN.addElement( ((String) p1.elementAt( 0 ))
                    .trim() );
            hC.addElement( ((String) p1.elementAt( 1 ))
                    .trim() );
        }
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
