/*
 * Paints a ScrollText moved to x 150, y 10 onto a black 240x320 image. It then checks that some
 * non-black pixel lies within the box's own width and height at that spot.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ScrollTextTest {

    @Test
    public void aBoxMovedToAPositionDrawsItsTextInsideIt() {
        Phone.startQuiet();
        ScrollText box = new ScrollText("Yes", (byte) 5, 60);
        box.setPosition(150, 10);
        Image screen = Image.createImage(240, 320);
        Graphics g = screen.getGraphics();
        // The black fill lets drawnIn count any other colour as drawn text.
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        box.paint(g);
        assertTrue(Phone.drawnIn(screen, 150, 10, box.width, box.height));
    }
}
