/*
 * Opens main menu entry 1 into name entry (state 9), confirms an empty name with the left soft key
 * and checks the mode choice follows with the name "PLAYER".
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EmptyNameTest {

    @Test
    public void anEmptyNameBecomesPlayer() {
        Phone.toMainMenu(false);
        Phone.open(1);
        Phone.waitFor("name entry", () -> Phone.menuState() == 9);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("mode choice", () -> Phone.menuState() == 13);
        assertEquals("PLAYER", GameScreen.playerName);
    }
}
