/*
 * Even though the SOFTKEY_ONE file is absent, rendering the menu into a 240 × 320 image still
 * draws pixels in the 60 × 20 corner at (0, 300).
 */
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
        assertTrue(Phone.drawnIn(screen, 0, 300, 60, 20));
    }
}
