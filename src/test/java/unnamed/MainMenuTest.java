/*
 * With no saved game, sound is off, no music is playing and the menu starts on entry 1. LEFT from
 * 1 wraps to entry 6, skipping entry 0 (continue), and RIGHT from 6 wraps back to 1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MainMenuTest {

    @Test
    public void withoutASavedGameTheMenuStartsOnNewGameAndSkipsContinue() {
        MainMenuScreen menu = Phone.toMainMenu(false);
        assertFalse(GameCanvas.soundOn);
        assertNull(Phone.get(SoundManager.class, "currentMusic"));
        assertEquals(1, Phone.intField(menu, "menuEntry"));

        Phone.press(Phone.LEFT);
        assertEquals(6, Phone.intField(menu, "menuEntry"));
        Phone.press(Phone.RIGHT);
        assertEquals(1, Phone.intField(menu, "menuEntry"));
    }
}
