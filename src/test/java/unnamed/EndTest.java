/*
 * Clears the last row of stage 11, the twelfth level, and waits for the splash (mode 13) and then
 * the high scores. It checks the run was recorded as 100 points in round 12 before score and stage
 * were reset to 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EndTest {

    @Test
    public void clearingLevelTwelveShowsTheSplashRecordsTheScoreAndStartsOver() {
        GameScreen game = Phone.play();
        Phone.clearTheLastRowOf(game, 11);
        Phone.waitFor("the splash", () -> game.getMode() == 13);
        assertEquals(12, GameScreen.stage);
        Phone.waitFor("the high scores", () -> Phone.canvas.state == 3 && Phone.menuState() == 2);
        assertEquals(100, SaveData.scores[0]);
        assertEquals(12, SaveData.scoreRounds[0]);
        assertEquals(0, GameScreen.totalScore);
        assertEquals(0, GameScreen.stage);
    }
}
