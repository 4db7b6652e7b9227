/*
 * Loads nine bitmap fonts and draws or measures text with them. Each font is one strip image that
 * holds all its glyphs side by side, plus a character list and an x-offset table read from
 * font.bin. To draw a glyph, drawText looks the character up in the list, narrows the clip to that
 * glyph's width, draws the whole strip shifted left so the glyph lands at the cursor, and then
 * restores the clip. drawText and the measuring methods share static arrays that stay null until
 * loadFonts has run, so it must be called before any other method here.
 */
package unnamed;

import com.ralsano.midlet.GameMIDlet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
    
    /**
     * One strip image per font; the font id passed to the other methods indexes this array and the
     * two below.
     */
    private static final Image[] glyphImages = new Image[9];
    /**
     * Entry k is the x where glyph k starts in its strip, so a glyph's width is entry k+1 minus
     * entry k; each table has one more entry than its font has characters.
     */
    private static final short[][] glyphXOffsets = new short[9][];
    /**
     * Characters in strip order; a character's position here is its index into the offset table.
     */
    private static final char[][] glyphChars = new char[9][];
    
    /**
     * Holds the clip that drawText saves before narrowing the clip to one glyph.
     */
    private static Rect savedClip = new Rect(0, 0, 0, 0);
    
    /**
     * Pen position, advanced by each glyph's width as drawText moves along the string.
     */
    private static int cursorX;
    private static int cursorY;
    private static int fontIndex;
    private static Graphics g;
    
    // font.bin holds, per font, a line of characters followed by a line of comma-separated x offsets
    public static final void loadFonts() {
        ByteArrayOutputStream bystr = null;
        InputStream fis = null;
        int ch = 0;
        try {
            bystr = new ByteArrayOutputStream();
            
            // Images load first, so a missing image throws before font.bin is opened and no
            // character or offset table is filled.
            for (int i = 0; i < 9; i++) {
                glyphImages[i] = Image.createImage("/font/font_" + i + ".png");
            }
            fis = GameMIDlet.midlet.getClass().getResourceAsStream("/font/font.bin");
            int offsetCount = 0;
            
            while ((ch = fis.read()) != -1) {
                if (ch == '\n') {
                    String string = bystr.toString();
                    if (offsetCount % 2 == 0) {
                        glyphChars[offsetCount / 2] = string.toCharArray();
                    } else {
                        // The character line must come first, because its length sizes the offset
                        // array.
                        glyphXOffsets[offsetCount / 2] = parseWidths(string, glyphChars[offsetCount / 2].length);
                    }
                    offsetCount++;
                    // Empties the buffer so the next line starts fresh.
                    bystr.reset();
                    continue;
                } else {
                    bystr.write(ch);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bystr != null) {
                    bystr.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
            }
        }
    }
    
    private static short[] parseWidths(String widths, int count) {
        // The extra slot holds the end offset of the last glyph.
        short[] result = new short[count + 1];
        int startIndex = 0, commaIndex = 0;
        for (int j = 0; j < widths.length(); j++) {
            // Each number ending in a comma fills the next slot; the number after the last comma
            // is parsed without the line's final character, and then the method returns.
            if ((commaIndex = widths.indexOf(",", startIndex)) != -1) {
                result[j] = (short)Integer.parseInt(widths.substring(startIndex, commaIndex));
                startIndex = commaIndex + 1;
            } else {
                result[j] = (short)Integer.parseInt(widths.substring(startIndex, widths.length() - 1));
                return result;
            }
        }
        return result;
    }
    
    /**
     * mode picks the font, and every character lookup and the strip drawn use it.
     */
    public static final void drawText(Graphics g, String str, int x, int y, int mode) {
        BitmapFont.g = g;
        cursorX = x;
        cursorY = y;
        fontIndex = mode;
        int charWidth = 0;
        if (str == null) {
            return;
        }
        int strlen = str.length();
        
        for (int i = 0; strlen > i; i++) {
            byte id = (byte)fontIndex;
            char ch = str.charAt(i);
            boolean exists = false;
            int index = 0;
            // Linear search; on a match, index is the glyph's position in the strip.
            for (int n = ch; ; n = ch) {
                if (n == glyphChars[id][index]) {
                    exists = true;
                    break;
                }
                if (++index >= glyphChars[id].length) {
                    exists = false;
                    break;
                }
            }
            
            if (exists) {
                // For example, offsets 6 and 12 give a glyph 6 pixels wide.
                charWidth = glyphXOffsets[id][index + 1] - glyphXOffsets[id][index];
                int tx = g.getClipX();
                int ty = g.getClipY();
                int tw = g.getClipWidth();
                int th = g.getClipHeight();
                savedClip.x = tx;
                savedClip.y = ty;
                savedClip.width = tw;
                savedClip.height = th;
                // Only the horizontal span is narrowed, to one glyph-wide column at the cursor, so
                // neighbouring glyphs in the strip stay hidden.
                g.setClip(cursorX, ty, charWidth, th);
                // Shifting the strip left by the glyph's start offset puts that glyph at cursorX;
                // anchor 0 means top-left in MIDP.
                g.drawImage(glyphImages[fontIndex], cursorX - glyphXOffsets[id][index], cursorY, 0);
                // Restoring the caller's clip after every glyph keeps later drawing unaffected.
                g.setClip(tx, ty, tw, th);
                cursorX += charWidth;
            } else {
                // Characters missing from the font draw nothing but still advance 5 pixels.
                cursorX += 5;
            }
        }
    }
    
    /**
     * Adds widths with the same lookup as drawText, including 5 pixels for each missing character,
     * so the result matches how far drawText moves the cursor.
     */
    public static final int getTextWidth(String str, byte font) {
        int totalWidth = 0;
        int charWidth = 0;
        if (str == null) {
            return 0;
        }
        int len = str.length();
        for (int i = 0; len > i; i++) {
            boolean exists = true;
            int index = 0;
            char ch = str.charAt(i);
            
            while (ch != glyphChars[font][index]) {
                index++;
                if (index >= glyphChars[font].length) {
                    totalWidth += 5;
                    exists = false;
                    break;
                }
            }
            if (exists) {
                charWidth = glyphXOffsets[font][index + 1] - glyphXOffsets[font][index];
                totalWidth += charWidth;
            }
        }
        
        return totalWidth;
    }
    
    /**
     * Returns 0 for a character missing from the font, unlike the 5-pixel advance that drawText
     * and getTextWidth use.
     */
    public static final int getCharWidth(char ch, byte font) {
        int charWidth = 0;
        boolean exists = false;
        int index = 0;
        
        if (ch == glyphChars[font][0]) {
            exists = true;
        }
        
        while (ch != glyphChars[font][index]) {
            index++;
            exists = true;
            if (index >= glyphChars[font].length) {
                exists = false;
                break;
            }
        }
        
        if (exists) {
            charWidth = glyphXOffsets[font][index + 1] - glyphXOffsets[font][index];
        }
        return charWidth;
    }
    
    public static final int getFontHeight(int id) {
        return glyphImages[id].getHeight();
    }
}
