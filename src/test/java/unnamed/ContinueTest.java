/*
 * Saves name, score, stage 3 and lives 2 into slot 0 with canContinue set, then resets those
 * statics so only the save can restore them. It walks main menu entry 0 through the mode choice
 * (state 13) and the controls (state 12). It checks every value comes back and the intro reads
 * "Level 4" for stage 3.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ContinueTest {

    @Test
    public void continueResumesTheSavedLevelWithItsScoreAndLives() {
        Phone.start();
        GameScreen.playerName = "SAVED";
        GameScreen.totalScore = 1234;
        GameScreen.stage = 3;
        GameScreen.lives = 2;
        SaveData.canContinue = true;
        SaveData.saveCurrentState(0);
        GameScreen.playerName = "";
        GameScreen.totalScore = 0;
        GameScreen.stage = 0;
        GameScreen.lives = 4;

        Phone.toMainMenu(false);
        Phone.open(0);
        Phone.waitFor("mode choice", () -> Phone.menuState() == 13);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the controls", () -> Phone.menuState() == 12);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the level intro", () -> Phone.canvas.state == 4 && Phone.game() != null && Phone.game().getMode() == 1);

        assertEquals("SAVED", GameScreen.playerName);
        assertEquals(1234, GameScreen.totalScore);
        assertEquals(3, GameScreen.stage);
        assertEquals(2, GameScreen.lives);
        assertEquals("Level 4", Phone.get(Phone.game(), "levelText"));
    }
}
