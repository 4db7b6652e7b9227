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
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        box.paint(g);
        int[] inside = new int[box.width * box.height];
        screen.getRGB(inside, 0, box.width, 150, 10, box.width, box.height);
        boolean drawn = false;
        for (int i = 0; i < inside.length; i++) {
            drawn |= (inside[i] & 0xffffff) != 0;
        }
        assertTrue(drawn);
    }
}
