/*
 * Clears stage 7 of mode A, which shows the bonus text (mode 10), unlocks mode B and leaves 8
 * lives. It then leaves level 9 from the pause menu and starts mode B from the main menu. Mode B
 * starts with two pieces, and only one is active at a time.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class ModeBTest {

    @Test
    public void reachingLevelNineOfModeAOpensModeBWhichDropsTwoPiecesThatOneAndThreeSwitch() {
        GameScreen game = Phone.play();
        Phone.clearTheLastRowOf(game, 7);
        Phone.waitFor("the bonus text", () -> game.getMode() == 10);
        assertEquals(1, SaveData.modeBUnlocked);
        assertEquals(8, GameScreen.lives);
        Phone.press(Phone.FIRE);
        Phone.waitFor("level 9", () -> game.getMode() == 1 && GameScreen.stage == 8);

        // The right soft key opens the pause menu (state 6). Three DOWNs and two FIREs then reach
        // the main menu.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("the pause menu", () -> Phone.canvas.state == 3 && Phone.menuState() == 6);
        for (int i = 0; i < 3; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the main menu", () -> Phone.menuState() == 0);
        Phone.open(0);
        Phone.waitFor("mode choice", () -> Phone.menuState() == 13);
        // DOWN moves the mode choice to mode B, and the controls screen then shows save slot 1.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the controls", () -> Phone.menuState() == 12);
        assertEquals(1, SaveData.currentSlot);
        Phone.press(Phone.FIRE);
        Phone.waitFor("play", () -> Phone.game() != null && Phone.game().getMode() == 2);

        Vector pieces = (Vector) Phone.get(Phone.game(), "pieces");
        assertEquals(2, pieces.size());
        Piece first = (Piece) pieces.elementAt(0);
        Piece second = (Piece) pieces.elementAt(1);
        assertTrue(first.active);
        assertFalse(second.active);
        // Key '1' makes the second piece active and the first inactive; key '3' makes the first
        // active again.
        Phone.press('1');
        assertFalse(first.active);
        assertTrue(second.active);
        Phone.press('3');
        assertTrue(first.active);
    }
}
