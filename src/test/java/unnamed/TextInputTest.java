/*
 * Tests TextInput without the game loop. key presses on the canvas, lets the input read the key
 * with handleInput, advances it by update(10) and releases. timeOut sets lastKeyTime to 0, so the
 * next update treats the multi-tap pause as over and a further press of the same key starts a new
 * letter.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class TextInputTest {

    private TextInput input;

    @Before
    public void setUp() {
        Phone.startQuiet();
        input = new TextInput("Name", "", 6, (byte) 6, new Rect(0, 0, 240, 320));
    }

    private void key(int code) {
        Phone.canvas.keyPressed(code);
        input.handleInput();
        input.update(10);
        Phone.canvas.keyReleased(code);
    }

    private void timeOut() {
        Phone.set(input, "lastKeyTime", Long.valueOf(0));
        input.update(10);
    }

    @Test
    public void repeatedPressesCycleAKeysLettersAndAnotherKeyOrAPauseMovesOn() {
        // Key 2 cycles A, B, C and back to A in place, and key 3 adds a letter at once. After a
        // time-out four presses of 7 end on S, and 9 after another adds W.
        key('2');
        assertEquals("A", input.getText());
        key('2');
        key('2');
        assertEquals("C", input.getText());
        key('2');
        assertEquals("A", input.getText());
        key('3');
        assertEquals("AD", input.getText());
        timeOut();
        for (int i = 0; i < 4; i++) {
            key('7');
        }
        assertEquals("ADS", input.getText());
        timeOut();
        key('9');
        assertEquals("ADSW", input.getText());
    }

    @Test
    public void aBoxWithNoTextPaintsAndOneWithTextTypesAfterIt() {
        // A null start text must still paint, and a start text of AB puts the next letter after
        // it.
        new TextInput("Name", null, 6, (byte) 6, new Rect(0, 0, 240, 320)).paint(Image.createImage(240, 320).getGraphics());
        input = new TextInput("Name", "AB", 6, (byte) 6, new Rect(0, 0, 240, 320));
        key('2');
        assertEquals("ABA", input.getText());
    }

    @Test
    public void deleteStepsBackOnePlaceAndTheNameStopsAtSixLetters() {
        // A then D, and the right soft key removes D. Seven presses of 4, each followed by a
        // time-out, add G only until the text has six letters.
        key('2');
        timeOut();
        key('3');
        timeOut();
        key(Phone.RIGHT_SOFT);
        assertEquals("A", input.getText());
        for (int i = 0; i < 7; i++) {
            key('4');
            timeOut();
        }
        assertEquals("AGGGGG", input.getText());
    }
}
