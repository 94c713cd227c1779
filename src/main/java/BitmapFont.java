import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The font picture can contain any symbols, but index file must contain ASCII character set.
// First character is a space, to the last character can be any. If you want to draw your own
// language symbols, then set their order in font, as in ASCII.

public final class BitmapFont {
    /**
     * Three bytes per glyph, starting from the space character: the low and high byte of the
     * glyph's x offset in the picture, then its width. Bytes 0 and 1 also serve as the font height
     * and the spacing flag.
     */
    private byte[] glyphData = new byte[768]; // store the font index
    /**
     * This is static, so every BitmapFont draws from the most recently loaded picture.
     */
    private static Image fontImage = null; // store the font
    private static int[] rowBuffer; // the buffer to store the glyphs. Save it
                                    // for speed
    private int textColor = 0x00;
    private int glyphHeight;
    private int spacing = 0;

    // Sets the text color: only the green component is used, alpha is always opaque
    public final void setColor(int alpha, int red, int green, int blue) {
        // Green 100 gives 0xFF006400.
        textColor = green << 8 | 255 << 24;
    }

    // Returns the length of line in pixels
    public final int textWidth(String str) {
        int scanline = 0;
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt( i );
            // The patched values are below U+0400, so the shift that follows leaves them as they
            // are.
            ch = (ch == '\u0400') ? 167 : (ch == '\u0450') ? 183 : ch; // charset
                                                                       // patch
            int code = (ch > '\u0400') ? ch - 848 : ch;
            // Characters above U+0400 move down by 848, so U+0410 (1040) reads entry 192. The
            // table holds 256 entries, so the code must be 32 to 287.
            int glyphWidth = glyphData[(code - 32) * 3 + 2];
            scanline += glyphWidth + spacing;
        }
        return scanline;
    }

    public final void drawText(Graphics g, String str, int x, int y) {
        int pos_x = x;
        // The main loop to displays the letters from an array of pixels
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt( i );
            if (fontImage != null) {
                ch = (ch == '\u0400') ? 167 : (ch == '\u0450') ? 183 : ch; // charset
                                                                           // patch
                int code = (ch > '\u0400') ? ch - 848 : ch;
                int buffer_position = ((code - 32) * 3);
                // The offset is little-endian, and masking undoes Java's signed bytes, so bytes
                // 0x2C, 0x01 give 300.
                int font_position = ((glyphData[buffer_position + 1] & 0xff) << 8)
                        + (glyphData[buffer_position] & 0xff);
                int character_width = glyphData[buffer_position + 2]
                        + spacing;
                int character_height = glyphHeight;
                // rowBuffer holds glyphHeight squared pixels, so a glyph's width plus spacing must
                // not exceed the font height.
                fontImage.getRGB( rowBuffer, 0, character_width, font_position - 2,
                        0, character_width, character_height );
                // Replace all except the color of text
                for (int j = 0; j < rowBuffer.length; j++) {
                    int color = rowBuffer[j];
                    // Only pure black pixels take the text color. Every other pixel is left with
                    // zero alpha, so drawRGB does not draw it.
                    color = color & 0x00FFFFFF;
                    if (color == 0x000000) {
                        color = textColor;
                    }
                    rowBuffer[j] = color;
                }
                g.drawRGB( rowBuffer, 0, character_width, pos_x, y,
                        character_width, character_height, true );
                // Handles the spaces between words, based on the line height
                if (ch == 32) {
                    // A space advances by a quarter of the line height, for example 4 pixels at
                    // height 16.
                    character_width = character_height >> 2;
                }
                pos_x += character_width;
            }
        }
    }

    public final void loadFont(String fontName) {
        // Loading the font from a file
        try {
            fontImage = Image.createImage( "/font/" + fontName + ".png" );
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Loading the index file
        InputStream is = getClass().getResourceAsStream(
                "/font/" + fontName + ".dat" );
        try {
            while ((is.read( glyphData, 0, glyphData.length )) >= 0)
                ;
            // Get the font height
            glyphHeight = glyphData[0];
            // Extra spacing between characters
            if (glyphData[1] == 1) {
                // Height 16 adds 4 pixels after each glyph.
                spacing = glyphHeight / 4;
            }
        } catch (Exception ex) {
            System.out.println( "Exception: " + ex.toString() );
        }
        // This is static and sized by the last loaded font, so all instances share it.
        rowBuffer = new int[glyphHeight * glyphHeight];
    }
}
