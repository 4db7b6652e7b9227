/*
 * Fills column 0 from row 0 to row 18, so the stack reaches the top row, then presses '0'. It
 * waits for mode 5 with the message "Game over" and then the high-score menu, after which no game
 * is left.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class GameOverTest {

    @Test
    public void aStackThatReachesTheTopEndsTheGameAndShowsTheHighScores() {
        GameScreen game = Phone.play();
        for (int y = 0; y < 19; y++) {
            game.gridView.cells[0][y] = 1;
        }

        Phone.press('0');
        Phone.waitFor("game over", () -> game.getMode() == 5);
        assertEquals("Game over", Phone.get(game, "message"));
        Phone.waitFor("the high scores", () -> Phone.canvas.state == 3 && Phone.menuState() == 2);
        assertNull(Phone.game());
    }
}
