/*
 * Plays a piece through the real canvas. The arrow moves it left and key 6 back right, FIRE turns
 * it and key 0 drops it. The test then waits for any cell of bottom row 18 to fill. The piece
 * under control is element 0 of the game's pieces vector.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class PlayTest {

    @Test
    public void thePieceMovesTurnsAndDropsOntoTheFloor() {
        GameScreen game = Phone.play();
        Piece piece = (Piece) ((java.util.Vector) Phone.get(game, "pieces")).elementAt(0);
        int column = Phone.intField(piece, "column");

        Phone.press(Phone.LEFT);
        assertEquals(column - 1, Phone.intField(piece, "column"));
        Phone.press('6');
        assertEquals(column, Phone.intField(piece, "column"));
        int rotation = piece.rotation;
        Phone.press(Phone.FIRE);
        // One FIRE advances the rotation by one, with 3 wrapping to 0.
        assertEquals((rotation + 1) % 4, piece.rotation);

        Phone.press('0');
        Phone.waitFor("the piece on the floor", () -> {
            for (int x = 0; x < 11; x++) {
                if (game.gridView.cells[x][18] != 0) {
                    return true;
                }
            }
            return false;
        });
        // A piece resting on the floor must leave no block in the edge row that hasBlockAtEdge
        // checks.
        assertFalse(game.gridView.hasBlockAtEdge());
    }
}
