/*
 * Writes a score into each mode's record store, then zeroes both in-memory score arrays. The
 * values can only pass if opening the high scores (entry 3, state 2) reads them back. RIGHT moves
 * the selection from mode 0 to mode 1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HighScoresTest {

    @Test
    public void theHighScoresShowBothModesFromTheRecordStores() {
        Phone.start();
        Phone.recordScore(0, "ANN", 300);
        Phone.recordScore(1, "BOB", 700);
        SaveData.scores = new int[5];
        SaveData.altScores = new int[5];
        Phone.toMainMenu(false);

        Phone.open(3);
        Phone.waitFor("the high scores", () -> Phone.menuState() == 2);
        assertEquals(300, SaveData.scores[0]);
        assertEquals("ANN", SaveData.scoreNames[0]);
        assertEquals(700, SaveData.altScores[0]);
        assertEquals("BOB", SaveData.altScoreNames[0]);
        assertEquals(0, Phone.menu().selectedIndex);
        Phone.press(Phone.RIGHT);
        assertEquals(1, Phone.menu().selectedIndex);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("the main menu", () -> Phone.menuState() == 0);
    }
}
