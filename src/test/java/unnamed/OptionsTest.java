/*
 * Opens the options from the main menu. Each of the first two entries must flip its static flag
 * and relabel its item. The third entry's question must empty slot 0's score table. A score of 500
 * is recorded first so the reset has something to clear.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OptionsTest {

    @Test
    public void optionsToggleSoundAndVibrationAndResetTheScores() {
        Phone.start();
        Phone.recordScore(0, "OLD", 500);
        Phone.toMainMenu(false);

        Phone.open(4);
        Phone.waitFor("the options", () -> Phone.menuState() == 3);
        // toMainMenu(false) answered the sound prompt with sound off, so one FIRE on the first
        // item turns soundOn true.
        Phone.press(Phone.FIRE);
        assertTrue(GameCanvas.soundOn);
        assertEquals("Sound: on", ((String[]) Phone.get(Phone.menu(), "optionItems"))[0]);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertFalse(GameCanvas.vibrationOn);
        assertEquals("Vibration: off", ((String[]) Phone.get(Phone.menu(), "optionItems"))[1]);

        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the question", () -> Phone.menuState() == 7);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the high scores", () -> Phone.menuState() == 2);
        // Reloading from storage, not the arrays in memory, shows the reset was written; an
        // emptied entry reads 0 with the name ---.
        SaveData.loadScores(0);
        assertEquals(0, SaveData.scores[0]);
        assertEquals("---", SaveData.scoreNames[0]);
    }
}
