/*
 * Key '7' opens the item panel (mode 11) and FIRE picks the first item. The filler's message (mode
 * 7) follows, a life is spent (4 to 3), the next piece becomes kind 7, and FIRE returns to play
 * (mode 2). With 0 lives, choosing with '4' and FIRE changes neither the lives nor the next piece.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ItemsTest {

    @Test
    public void anItemFromThePanelCostsALifeAndComesNextAndNoneIsGivenWithoutLives() {
        GameScreen game = Phone.play();
        assertEquals(4, GameScreen.lives);

        Phone.press('7');
        assertEquals(11, game.getMode());
        Phone.press(Phone.FIRE);
        Phone.waitFor("the filler's message", () -> game.getMode() == 7);
        assertEquals(3, GameScreen.lives);
        Piece next = (Piece) Phone.get(game, "nextPiece");
        assertEquals(7, next.kind);
        Phone.press(Phone.FIRE);
        assertEquals(2, game.getMode());

        GameScreen.lives = 0;
        int kind = next.kind;
        Phone.press('7');
        Phone.press('4');
        Phone.press(Phone.FIRE);
        Phone.waitFor("play", () -> game.getMode() == 2);
        assertEquals(0, GameScreen.lives);
        assertEquals(kind, next.kind);
    }
}
