/*
 * Round-trips static game state through SaveData's storage. Saving a slot copies GameScreen's
 * statics and SaveData's flags, and loading writes them back. The tests reset those statics
 * between save and load, so only values read back can pass. setUp starts the phone quietly and
 * sets the current slot to 0.
 */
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
        GameScreen.playerName = "ZED";
        GameScreen.totalScore = 4321;
        GameScreen.stage = 7;
        // lives is saved while currentSlot is 1 and comes back as livesSlotB.
        GameScreen.progress[1] = 99;
        GameScreen.lives = 6;
        SaveData.modeBUnlocked = 1;
        SaveData.canContinue = true;
        SaveData.modeABonusSeen = true;
        SaveData.currentSlot = 1;
        assertTrue(SaveData.saveCurrentState(1));

        GameScreen.playerName = "";
        GameScreen.totalScore = 0;
        GameScreen.stage = 0;
        GameScreen.progress[1] = 0;
        SaveData.modeBUnlocked = 0;
        SaveData.canContinue = false;
        SaveData.modeABonusSeen = false;
        SaveData.livesSlotB = 0;
        // modeBBonusSeen was never set and must stay false after the load.
        assertTrue(SaveData.loadCurrentState(1));
        assertEquals("ZED", GameScreen.playerName);
        assertEquals(4321, GameScreen.totalScore);
        assertEquals(7, GameScreen.stage);
        assertEquals(99, GameScreen.progress[1]);
        assertEquals(1, SaveData.modeBUnlocked);
        assertTrue(SaveData.canContinue);
        assertTrue(SaveData.modeABonusSeen);
        assertFalse(SaveData.modeBBonusSeen);
        assertEquals(6, SaveData.livesSlotB);

        // A second load of slot 1 leaves playerName at KEPT, so it does not bring back the saved
        // name again.
        GameScreen.playerName = "KEPT";
        SaveData.loadCurrentState(1);
        assertEquals("KEPT", GameScreen.playerName);
    }

    @Test
    public void withoutAGameToContinueTheLivesGoBackToTheirDefaults() {
        // With canContinue false, loadGameInfo gives the default lives, 4 for slot A and 8 for
        // slot B, and slot 1 cannot be loaded.
        GameScreen.lives = 1;
        SaveData.canContinue = false;
        SaveData.saveCurrentState(0);
        SaveData.loadGameInfo();
        assertEquals(4, SaveData.livesSlotA);
        assertEquals(8, SaveData.livesSlotB);
        assertFalse(SaveData.loadCurrentState(1));
    }

    @Test
    public void aScoreGoesInAboveTheFirstLowerOneAndTheFifthDropsOut() {
        // Five scores added in any order come out highest first.
        SaveData.resetScores();
        Phone.recordScore(0, "C", 30);
        Phone.recordScore(0, "A", 50);
        Phone.recordScore(0, "E", 10);
        Phone.recordScore(0, "B", 40);
        Phone.recordScore(0, "D", 20);
        assertArrayEquals(new int[] {50, 40, 30, 20, 10}, SaveData.scores);

        // N 35 goes in above 30, and T 40 goes after the existing 40 because only a lower score is
        // passed. L 5 is below the lowest and changes nothing, while 20 and 10 drop out.
        Phone.recordScore(0, "N", 35);
        Phone.recordScore(0, "T", 40);
        Phone.recordScore(0, "L", 5);
        SaveData.loadScores(0);
        assertArrayEquals(new int[] {50, 40, 40, 35, 30}, SaveData.scores);
        assertArrayEquals(new String[] {"A", "B", "T", "N", "C"}, SaveData.scoreNames);
    }
}
