/*
 * Calls sizeChanged directly at the main menu. 240x320 keeps state 3, while 320x240 switches to
 * state 5 with the notice text. Going back to 240x320 after another size restores state 3.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WrongSizeTest {

    @Test
    public void anotherScreenSizeShowsTheNoticeUntilTheSizeIsBack() {
        Phone.toMainMenu(false);
        Phone.canvas.sizeChanged(240, 320);
        assertEquals(3, Phone.canvas.state);
        Phone.canvas.sizeChanged(320, 240);
        assertEquals(5, Phone.canvas.state);
        assertEquals("This game needs a 240x320 screen.", Phone.get(Phone.canvas, "wrongSizeText"));
        Phone.canvas.sizeChanged(480, 640);
        Phone.canvas.sizeChanged(240, 320);
        assertEquals(3, Phone.canvas.state);
    }
}
