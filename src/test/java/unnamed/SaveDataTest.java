package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class SaveDataTest {

    @Before
    public void setUp() {
        Phone.startQuiet();
        SaveData.currentSlot = 0;
    }

    @Test
    public void aSlotKeepsNameScoreLevelAndLinesAndTheGameInfoKeepsItsFlags() {
        GameScreen.statusText = "ZED";
        GameScreen.totalScore = 4321;
        GameScreen.stage = 7;
        GameScreen.scores[1] = 99;
        GameScreen.lives = 6;
        SaveData.sessionCount = 1;
        SaveData.soundEnabled = true;
        SaveData.vibrationEnabled = true;
        SaveData.currentSlot = 1;
        assertTrue(SaveData.saveCurrentState(1));

        GameScreen.statusText = "";
        GameScreen.totalScore = 0;
        GameScreen.stage = 0;
        GameScreen.scores[1] = 0;
        SaveData.sessionCount = 0;
        SaveData.soundEnabled = false;
        SaveData.vibrationEnabled = false;
        SaveData.speedSlotB = 0;
        assertTrue(SaveData.loadCurrentState(1));
        assertEquals("ZED", GameScreen.statusText);
        assertEquals(4321, GameScreen.totalScore);
        assertEquals(7, GameScreen.stage);
        assertEquals(99, GameScreen.scores[1]);
        assertEquals(1, SaveData.sessionCount);
        assertTrue(SaveData.soundEnabled);
        assertTrue(SaveData.vibrationEnabled);
        assertFalse(SaveData.paused);
        assertEquals(6, SaveData.speedSlotB);

        GameScreen.statusText = "KEPT";
        SaveData.loadCurrentState(1);
        assertEquals("KEPT", GameScreen.statusText);
    }

    @Test
    public void withoutAGameToContinueTheLivesGoBackToTheirDefaults() {
        GameScreen.lives = 1;
        SaveData.soundEnabled = false;
        SaveData.saveCurrentState(0);
        SaveData.loadGameInfo();
        assertEquals(4, SaveData.speedSlotA);
        assertEquals(8, SaveData.speedSlotB);
        assertFalse(SaveData.loadCurrentState(1));
    }

    private void finish(String name, int score) {
        GameScreen.statusText = name;
        GameScreen.totalScore = score;
        SaveData.saveCurrentState(0);
        SaveData.recordScore(0);
    }

    @Test
    public void aScoreGoesInAboveTheFirstLowerOneAndTheFifthDropsOut() {
        SaveData.resetScores();
        finish("C", 30);
        finish("A", 50);
        finish("E", 10);
        finish("B", 40);
        finish("D", 20);
        assertArrayEquals(new int[] {50, 40, 30, 20, 10}, SaveData.scores);

        finish("N", 35);
        finish("T", 40);
        finish("L", 5);
        SaveData.loadScores(0);
        assertArrayEquals(new int[] {50, 40, 40, 35, 30}, SaveData.scores);
        assertArrayEquals(new String[] {"A", "B", "T", "N", "C"}, SaveData.scoreNames);
    }
}
