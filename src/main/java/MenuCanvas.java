/*
 * Shows a five-item main menu and turns key and touch input into screen changes. keyPressed and
 * pointerPressed only change the selected index or set the moveUp, moveDown and selectPressed
 * flags. run, on its own thread, polls those flags every 10 ms and moves the selection. On select,
 * it opens the chord chart with the C group data, opens the tuner and starts its thread, or
 * destroys the MIDlet.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuCanvas extends Canvas implements Runnable {
    private BitmapFont font;
    private int canvasWidth;
    private int canvasHeight;
    private Image kurImage;
    private Image nameImage;
    private boolean running = true;
    /**
     * Static, and replaced by scaleBar with a copy stretched to the canvas width, so later
     * rescales start from the already stretched image.
     */
    public static Image barImage;
    /**
     * Set by the input handlers and cleared by run once handled, so the screen change happens on
     * run's thread.
     */
    private boolean selectPressed;
    private boolean moveDown;
    private boolean moveUp;
    private int selectedIndex;

    // Stretches the bar image to the canvas width at a height of 24 pixels
    private void scaleBar() {
        // Also records the canvas size, which paint compares against to detect a size change and
        // rescale.
        int dw = canvasWidth = getWidth();
        canvasHeight = getHeight();
        int dh = 24;
        Image img = barImage;
        int[] source = new int[img.getWidth() * img.getHeight()];
        img.getRGB( source, 0, img.getWidth(), 0, 0, img.getWidth(), img
                .getHeight() );
        int sw = img.getWidth();
        int sh = img.getHeight();
        int[] target = new int[dw * dh];
        // Nearest-neighbour sampling: each target pixel copies the source pixel at the same
        // proportional position. With a 120-pixel-wide source and a 240-pixel canvas, sx =
        // 120*x/240, so every source column is used twice.
        for (int y = 0; y < dh; y++) {
            int sy = sh * y / dh;
            for (int x = 0; x < dw; x++) {
                int sx = sw * x / dw;
                target[dw * y + x] = source[sw * sy + sx];
            }
        }
        barImage = Image.createRGBImage( target, dw, dh, true );
    }

    MenuCanvas() {
        setFullScreenMode( true );
        try {
            barImage = Image.createImage( "/res/bar.png" );
            kurImage = Image.createImage( "/res/kur.png" );
            nameImage = Image.createImage( "/res/name.png" );
        } catch (IOException e) {
            e.printStackTrace();
        }
        scaleBar();
    }

    protected final void paint(Graphics g) {
        if (canvasWidth != getWidth()) {
            scaleBar();
        }
        // The font is created and loaded on every paint; pointerPressed uses this font too, so it
        // relies on paint having run once.
        font = new BitmapFont();
        font.loadFont( "GothicRus16" );
        g.setColor( 255, 255, 255 );
        g.fillRect( 0, 0, canvasWidth, canvasHeight );
        // BitmapFont.setColor keeps only the green argument, so this gives opaque black text, and
        // the later call with 100 gives dark green.
        font.setColor( 255, 0, 0, 0 );
        // Centers each label: for a 240-pixel canvas and a label 80 pixels wide, x = 120 - 40 =
        // 80.
        int menuXPos2 = canvasWidth / 2 - font.textWidth( "Аккорды" ) / 2;
        int menuXPos3 = canvasWidth / 2 - font.textWidth( "Настройка" ) / 2;
        int menuXPos4 = canvasWidth / 2 - font.textWidth( "Метроном" ) / 2;
        int menuXPos5 = canvasWidth / 2 - font.textWidth( "О программе" ) / 2;
        int menuXPos6 = canvasWidth / 2 - font.textWidth( "Выход" ) / 2;
        font.drawText( g, "Аккорды", menuXPos2, 30 );
        font.drawText( g, "Настройка", menuXPos3, 50 );
        font.drawText( g, "Метроном", menuXPos4, 70 );
        font.drawText( g, "О программе", menuXPos5, 90 );
        font.drawText( g, "Выход", menuXPos6, 110 );
        // The cursor sits 15 pixels left of the selected label, on that label's row.
        switch (selectedIndex) {
        case 0:
            g.drawImage( kurImage, menuXPos2 - 15, 30, 0 );
            break;
        case 1:
            g.drawImage( kurImage, menuXPos3 - 15, 50, 0 );
            break;
        case 2:
            g.drawImage( kurImage, menuXPos4 - 15, 70, 0 );
            break;
        case 3:
            g.drawImage( kurImage, menuXPos5 - 15, 90, 0 );
            break;
        case 4:
            g.drawImage( kurImage, menuXPos6 - 15, 110, 0 );
            break;
        }
        // Bars are drawn after the items, so they cover the top and bottom 24 pixels.
        g.drawImage( barImage, 0, 0, 0 );
        g.drawImage( barImage, 0, canvasHeight - 24, 0 );
        g.drawImage( nameImage, canvasWidth / 2 - nameImage.getWidth() / 2,
                0, 0 );
        font.setColor( 255, 0, 100, 0 );
        font.drawText( g, "Ok", canvasWidth / 2 - font.textWidth( "Ok" ) / 2,
                canvasHeight - 22 );
    }

    public final void run() {
        running = true;
        while (running) {
            if (moveDown) {
                // Selection is clamped to 0..4, so extra presses at either end only repaint.
                if (selectedIndex < 4) {
                    selectedIndex++;
                }
                moveDown = false;
                repaint();
            }
            if (moveUp) {
                if (selectedIndex > 0) {
                    selectedIndex--;
                }
                moveUp = false;
                repaint();
            }
            if (selectPressed) {
                switch (selectedIndex) {
                // Аккорды
                case 0:
                    ChordChartCanvas.setSongData( Main.cC,
                            Main.cN );
                    Main.disp.setCurrent( Main.chart );
                    running = false;
                    break;
                // Настройка
                case 1:
                    Main.disp.setCurrent( Main.tune );
                    new Thread( Main.tune ).start();
                    running = false;
                    break;
                // Выход
                case 4:
                    Main.main.destroyApp( true );
                    break;
                }
                selectPressed = false;
            }
            try {
                Thread.sleep( 10 );
                System.gc();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    protected final void pointerPressed(int x, int y) {
        // Hit area for the Ok label: its drawn width around the center, below canvasHeight - 23.
        if (x >= canvasWidth / 2 - font.textWidth( "Ok" ) / 2
                && x <= canvasWidth / 2 - font.textWidth( "Ok" ) / 2
                        + font.textWidth( "Ok" ) && y > canvasHeight - 23) {
            selectPressed = true;
        }
        // Each 20-pixel band matches a drawn row; the first tap on a row selects it, and a second
        // tap on the already selected row counts as a select.
        if (y >= 30 && y < 50) {
            if (selectedIndex == 0) {
                selectPressed = true;
            } else {
                selectedIndex = 0;
            }
            repaint();
        }
        if (y >= 50 && y < 70) {
            if (selectedIndex == 1) {
                selectPressed = true;
            } else {
                selectedIndex = 1;
            }
            repaint();
        }
        if (y >= 70 && y < 90) {
            if (selectedIndex == 2) {
                selectPressed = true;
            } else {
                selectedIndex = 2;
            }
            repaint();
        }
        if (y >= 90 && y < 110) {
            if (selectedIndex == 3) {
                selectPressed = true;
            } else {
                selectedIndex = 3;
            }
            repaint();
        }
        if (y >= 110 && y < 130) {
            if (selectedIndex == 4) {
                selectPressed = true;
            } else {
                selectedIndex = 4;
            }
            repaint();
        }
    }

    protected final void keyPressed(int keyCode) {
        // Only the game actions UP, DOWN and FIRE set a flag; LEFT and RIGHT are ignored.
        switch (getGameAction( keyCode )) {
        case Canvas.UP:
            moveUp = true;
            break;
        case Canvas.DOWN:
            moveDown = true;
            break;
        case Canvas.FIRE:
            selectPressed = true;
            break;
        case Canvas.LEFT:
            break;
        case Canvas.RIGHT:
            break;
        }
    }
}
