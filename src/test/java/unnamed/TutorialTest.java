/*
 * Follows a first new game from the story into the tutorial, game mode 15. The tutorial starts at
 * tutorialStep 7 and moves on to 8 and 9 with no key pressed, in the order of filler, bomb and
 * ghost. It then ends in mode 1 or 2 with stage still 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TutorialTest {

    @Test
    public void theFirstGameTellsTheStoryThenShowsTheFillerTheBombAndTheGhostBeforeLevelOne() {
        Phone.toMainMenu(false);
        GameScreen game = Phone.newGame();
        Phone.press(Phone.FIRE);
        Phone.waitFor("the message before the tutorial", () -> game.getMode() == 14);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the tutorial", () -> game.getMode() == 15);
        assertEquals(7, Phone.intField(game, "tutorialStep"));
        Phone.waitFor("the bomb", () -> Phone.intField(game, "tutorialStep") == 8);
        Phone.waitFor("the ghost", () -> Phone.intField(game, "tutorialStep") == 9);
        Phone.waitFor("level 1", () -> game.getMode() == 1 || game.getMode() == 2);
        assertEquals(0, GameScreen.stage);
    }
}
