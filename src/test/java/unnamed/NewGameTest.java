/*
 * Drives a new game while a continuable save exists. The test saves slot 0 with canContinue set,
 * opens main menu entry 1 and confirms the question that appears. It then types a name by
 * multi-tap, picks mode A and passes the controls into the story. Every step waits on the main
 * menu's state field, read by reflection through Phone, before the next key is sent.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class NewGameTest {

    @Test
    public void aNewGameOverASavedOneAsksThenTakesANameAndModeAAndShowsTheControlsBeforeTheStory() {
        Phone.start();
        // Saving with canContinue true gives slot 0 a game to continue, which is why entry 1 first
        // asks the question; confirming it must clear the flag.
        SaveData.canContinue = true;
        SaveData.saveCurrentState(0);
        Phone.toMainMenu(false);
        assertEquals(0, Phone.intField(Phone.menu(), "menuEntry"));

        Phone.open(1);
        Phone.waitFor("the question", () -> Phone.menuState() == 15);
        Phone.press(Phone.FIRE);
        Phone.waitFor("name entry", () -> Phone.menuState() == 9);
        assertFalse(SaveData.canContinue);

        // Two presses of 5 and a pause past the multi-tap time give K. Two presses of 2 give B,
        // and 3 then starts D. The right soft key deletes D and the left soft key confirms,
        // leaving KB.
        Phone.press('5');
        Phone.press('5');
        Phone.pause(900);
        Phone.press('2');
        Phone.press('2');
        Phone.press('3');
        Phone.pause(900);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("mode choice", () -> Phone.menuState() == 13);
        assertEquals("KB", GameScreen.playerName);

        // DOWN picks the other mode, and FIRE on it leaves the state at 13, so it is not taken. UP
        // goes back to mode A, which moves on to the controls.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(13, Phone.menuState());
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the controls", () -> Phone.menuState() == 12);
        assertEquals(0, SaveData.currentSlot);

        Phone.press(Phone.FIRE);
        Phone.waitFor("the story", () -> Phone.canvas.state == 4 && Phone.game() != null && Phone.game().getMode() == 8);
    }
}
