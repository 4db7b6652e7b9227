/*
 * Walks main menu entry 6 through the quit question (state 5) to the credits (state 11), whose
 * text must begin with localized string 51. It then checks that confirming the credits makes
 * GameMIDlet.midlet stop being the emulator's current MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralsano.midlet.GameMIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitAsksThenShowsTheCreditsAndTheEndStandInEndsTheMidlet() {
        Phone.toMainMenu(false);
        Phone.open(6);
        Phone.waitFor("the question", () -> Phone.menuState() == 5);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the credits", () -> Phone.menuState() == 11);
        String credits = (String) Phone.get(Phone.get(Phone.menu(), "dialog"), "text");
        assertTrue(credits, credits.startsWith(LocaleManager.getInstance().getString(51)));

        assertSame(GameMIDlet.midlet, MIDletBridge.getCurrentMIDlet());
        Phone.press(Phone.FIRE);
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != GameMIDlet.midlet);
    }
}
