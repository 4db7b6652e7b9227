package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MissingImageTest {

    @Test
    public void aMissingSoftKeyIconLoadsAsNullAndItsLabelIsDrawnInstead() {
        Phone.toMainMenu(false);
        assertNull(ImageLoader.load(ImageLoader.SOFTKEY_ONE, 1));

        Image screen = Image.createImage(240, 320);
        Phone.menu().render(screen.getGraphics());
        int[] corner = new int[60 * 20];
        screen.getRGB(corner, 0, 60, 0, 300, 60, 20);
        boolean drawn = false;
        for (int i = 0; i < corner.length; i++) {
            drawn |= (corner[i] & 0xffffff) != 0;
        }
        assertTrue(drawn);
    }
}
