/*
 * Checks TextWrapper.wrap at a width built from the width of 'a' in font 8. Lines break at spaces,
 * a bar forces a break, and text within a wide width stays on one line. A word longer than a line
 * is cut.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class TextWrapperTest {

    private int width;

    @Before
    public void setUp() {
        Phone.startQuiet();
        // Seven characters of 'a' fit; the wrapper measures every character as an 'a'.
        width = 7 * BitmapFont.getCharWidth('a', (byte) 8) + 4;
    }

    @Test
    public void linesBreakAtSpacesAndAtTheBar() {
        assertEquals(Arrays.asList("one two", "three", "four", "five six"),
                TextWrapper.wrap("one two three four five six", (byte) 8, width));
        assertEquals(Arrays.asList("ab", "cd"), TextWrapper.wrap("ab|cd", (byte) 8, width));
        assertEquals(Arrays.asList("one two three"), TextWrapper.wrap("one two three", (byte) 8, 1000));
    }

    @Test
    public void aWordLongerThanALineIsCut() {
        // Twenty-six letters are cut into three lines of eight and a last line of two.
        assertEquals(Arrays.asList("abcdefgh", "ijklmnop", "qrstuvwx", "yz"),
                TextWrapper.wrap("abcdefghijklmnopqrstuvwxyz", (byte) 8, width));
    }
}
