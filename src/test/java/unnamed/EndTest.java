package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EndTest {

    @Test
    public void clearingLevelTwelveShowsTheSplashRecordsTheScoreAndStartsOver() {
        Phone.toMainMenu(false);
        GameScreen game = Phone.newGame();
        Phone.skipToPlay();
        GameScreen.stage = 11;
        Phone.set(GameScreen.class, "targetLines", 1);
        for (int x = 0; x < 11; x++) {
            game.gridView.cells[x][18] = 1;
        }

        Phone.press('0');
        Phone.waitFor("the splash", () -> game.getMode() == 13);
        assertEquals(12, GameScreen.stage);
        Phone.waitFor("the high scores", () -> Phone.canvas.state == 3 && Phone.menuState() == 2);
        assertEquals(100, SaveData.scores[0]);
        assertEquals(12, SaveData.scoreRounds[0]);
        assertEquals(0, GameScreen.totalScore);
        assertEquals(0, GameScreen.stage);
    }
}
