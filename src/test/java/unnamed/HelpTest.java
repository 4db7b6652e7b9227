/*
 * Opens main menu entry 2 into help (state 1), whose text is localized string 31. DOWN is held
 * without a release so the wait can see the scroll offset grow. Going back with the right soft key
 * leaves the dialog's lines null.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelpTest {

    @Test
    public void helpShowsItsTextScrollingWithTheKeyHeldAndBackReturns() {
        Phone.toMainMenu(false);
        Phone.open(2);
        Phone.waitFor("help", () -> Phone.menuState() == 1);
        ScrollText help = (ScrollText) Phone.get(Phone.menu(), "dialog");
        assertEquals(LocaleManager.getInstance().getString(31), Phone.get(help, "text"));

        Phone.canvas.keyPressed(Phone.DOWN);
        Phone.waitFor("the text to scroll", () -> help.scrollOffset > 0);
        Phone.canvas.keyReleased(Phone.DOWN);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("the main menu", () -> Phone.menuState() == 0);
        assertTrue(Phone.get(help, "lines") == null);
    }
}
