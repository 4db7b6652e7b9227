/*
 * Measures widths from the font file itself: after eight skipped lines come the characters, then
 * their comma-separated pixel offsets, so a character's width is the next offset minus its own.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;

public class BitmapFontTest {

    @Test
    public void widthsComeFromTheFontsOffsetsAndAMissingCharacterTakesFivePixels() throws Exception {
        Phone.startQuiet();
        BufferedReader in = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/font/font.bin"), "US-ASCII"));
        for (int line = 0; line < 8; line++) {
            in.readLine();
        }
        String chars = in.readLine();
        String[] offsets = in.readLine().split(",");
        int a = chars.indexOf('A');
        int w = chars.indexOf('w');
        int widthA = Integer.parseInt(offsets[a + 1]) - Integer.parseInt(offsets[a]);
        int widthW = Integer.parseInt(offsets[w + 1]) - Integer.parseInt(offsets[w]);

        assertEquals(widthA, BitmapFont.getCharWidth('A', (byte) 4));
        assertEquals(2 * widthA + widthW, BitmapFont.getTextWidth("AwA", (byte) 4));
        // 'é' is not in the font, so getCharWidth gives it 0, yet getTextWidth counts 5 pixels for
        // it: "Aé" measures widthA + 5.
        assertEquals(widthA + 5, BitmapFont.getTextWidth("A\u00e9", (byte) 4));
        assertEquals(0, BitmapFont.getCharWidth('\u00e9', (byte) 4));
        // Null text measures 0, and size 4 is 15 pixels high.
        assertEquals(0, BitmapFont.getTextWidth(null, (byte) 4));
        assertEquals(15, BitmapFont.getFontHeight(4));
    }
}
