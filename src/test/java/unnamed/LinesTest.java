/*
 * Clears the last row of stage 9 and waits for stage 10 in the intro mode. It checks a score of
 * 100, speed and line target taken from Layout's tables at index 10, at least one garbage block in
 * row 18 but none in row 14, and a recorded score for round 10 under "A".
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LinesTest {

    @Test
    public void aFullRowIsClearedAndScoredAndMeetingTheTargetStartsAFasterLevelWithGarbageRows() {
        GameScreen game = Phone.play();
        Phone.clearTheLastRowOf(game, 9);
        Phone.waitFor("level 11", () -> GameScreen.stage == 10 && game.getMode() == 1);
        assertEquals(100, GameScreen.totalScore);
        assertEquals(Layout.speedTable[0][10], Phone.intField(game, "speed"));
        assertEquals(Layout.intervals[10], Phone.intField(GameScreen.class, "targetLines"));
        int garbage = 0;
        for (int x = 0; x < 11; x++) {
            assertEquals(0, game.gridView.cells[x][14]);
            garbage += game.gridView.cells[x][18] != 0 ? 1 : 0;
        }
        assertTrue(garbage > 0);

        assertEquals(100, SaveData.scores[0]);
        assertEquals(10, SaveData.scoreRounds[0]);
        assertEquals("A", SaveData.scoreNames[0]);
    }
}
