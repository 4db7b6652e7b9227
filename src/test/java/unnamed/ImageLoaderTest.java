/*
 * Checks the caching in ImageLoader: a second load returns the same Image, and releasing the id or
 * clearing its group forces a new one. Clearing group 1 leaves group 2 cached, and clear drops
 * every group.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ImageLoaderTest {

    @Test
    public void anImageLoadsOnceUntilItsEntryOrGroupIsReleased() {
        Phone.startQuiet();
        Image logo = ImageLoader.load(ImageLoader.LOGO, 1);
        assertSame(logo, ImageLoader.load(ImageLoader.LOGO, 1));
        ImageLoader.releaseImage(ImageLoader.LOGO, 1);
        Image again = ImageLoader.load(ImageLoader.LOGO, 1);
        assertNotSame(logo, again);

        Image board = ImageLoader.load(ImageLoader.BOARD_FRAME, 2);
        ImageLoader.clearCache(1);
        assertNotSame(again, ImageLoader.load(ImageLoader.LOGO, 1));
        assertSame(board, ImageLoader.load(ImageLoader.BOARD_FRAME, 2));
        ImageLoader.clear();
        assertNotSame(board, ImageLoader.load(ImageLoader.BOARD_FRAME, 2));

        // A present file loads with its real size; BLOCK_3 is 11 pixels wide, while the
        // SOFTKEY_FOUR file is absent and loads as null.
        assertEquals(11, ImageLoader.load(ImageLoader.BLOCK_3, 2).getWidth());
        assertNull(ImageLoader.load(ImageLoader.SOFTKEY_FOUR, 1));
    }
}
