/*
 * Exercises Piece alone while the game's loop is stopped. Each test builds a GameScreen with a
 * fresh TypeMap and Board, sets board cells directly, spawns a kind at a rotation, column and row,
 * and drives it with moveDown or update. stack fills columns 3 to 7 from row 10 down, and fall
 * moves the piece until moveDown reports it can go no further.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class PieceTest {

    private GameScreen game;
    private Piece piece;

    @Before
    public void setUp() {
        Phone.startQuiet();
        game = new GameScreen(Phone.canvas);
        // The piece works on game.gridView, so the grid and board are replaced before the piece is
        // built.
        game.grid = new TypeMap();
        game.gridView = new Board(game.grid);
        piece = new Piece(game);
        piece.loadSprites();
    }

    /** Fills columns 3 to 7 from row 10 down. */
    private void stack() {
        for (int x = 3; x <= 7; x++) {
            for (int y = 10; y < 19; y++) {
                game.gridView.cells[x][y] = 1;
            }
        }
    }

    /**
     * Counts the rows the piece moved; moveDown returns false once it cannot go lower.
     */
    private int fall() {
        int steps = 0;
        while (piece.moveDown()) {
            steps++;
        }
        return steps;
    }

    @Test
    public void aPieceLandsOnTheStackAndIsPlacedThere() {
        // With the stack's top at row 10, kind 2 spawned at column 3 rests with its tip at column
        // 5, row 8 and a base cell at column 4, row 9, coloured TypeMap.getColor(2).
        stack();
        piece.spawn(2, 0, 3, -1);
        fall();
        assertEquals(TypeMap.getColor(2), game.gridView.cells[5][8]);
        assertEquals(TypeMap.getColor(2), game.gridView.cells[4][9]);
    }

    @Test
    public void theFillerFallsThroughTheStackIntoTheLowestHoleOfItsColumn() {
        stack();
        // One hole at the bottom of column 5 under the stack: the filler, kind 7, must report row
        // 18 as its floorRow and end there, leaving row 9 above the stack empty.
        game.gridView.cells[5][18] = 0;
        piece.spawn(7, 0, 3, -2);
        piece.leftRequest = false;
        assertEquals(18, piece.floorRow);
        fall();
        assertEquals(TypeMap.getColor(7), game.gridView.cells[5][18]);
        assertTrue(game.gridView.isEmpty(5, 9));
    }

    /** Turns the piece, as the game's update does for key 5, and tells whether it fits where it went. */
    private boolean turn() {
        // update(0) applies the turn request with no time passing, so only the turn and any kick
        // it makes take effect.
        piece.rotateRequest = true;
        piece.update(0);
        return game.gridView.canPlace(Phone.intField(piece, "column"), Phone.intField(piece, "row"), piece.kind, piece.rotation);
    }

    @Test
    public void aTurnAgainstAWallKicksThePieceOnlyToAPlaceWhereItFits() {
        // A block at column 0, row 7 lies in the way of kind 1 turning from rotation 1 at column
        // -1. The turn must still reach rotation 2 on a place where the piece fits.
        game.gridView.cells[0][7] = 1;
        piece.spawn(1, 1, -1, 5);
        assertTrue(turn());
        assertEquals(2, piece.rotation);

        // Mirror case at the right wall: a block at column 9 and rotation 3 wrapping to 0.
        game.gridView.cells[9][7] = 1;
        piece.spawn(1, 3, 6, 5);
        assertTrue(turn());
        assertEquals(0, piece.rotation);
    }

    @Test
    public void theBombBurnsOutBeforeItLandsAndClearsTheCellsAroundIt() {
        stack();
        piece.spawn(8, 0, 3, -2);
        // Kind 8 moves down while its phase is 0, and one more moveDown still succeeds. Repeated
        // update(10) calls then advance it to phase 2, after which it cannot move.
        while (Phone.intField(piece, "phase") == 0) {
            piece.moveDown();
        }
        assertTrue(piece.moveDown());
        Phone.waitFor("the bomb to burn out", () -> {
            piece.update(10);
            return Phone.intField(piece, "phase") == 2;
        });
        assertFalse(piece.moveDown());
        // Only columns 4 to 6 of row 10 are cleared: row 11 and columns 3 and 7 keep their blocks.
        for (int x = 4; x <= 6; x++) {
            assertTrue(game.gridView.isEmpty(x, 10));
            assertEquals(1, game.gridView.cells[x][11]);
        }
        assertEquals(1, game.gridView.cells[3][10]);
        assertEquals(1, game.gridView.cells[7][10]);
    }

    @Test
    public void theGhostSinksToTheBottomClearingTheCellsItPasses() {
        // Kind 9 falls through the stack, and every row of column 5 ends empty while columns 4 and
        // 6 keep their blocks.
        stack();
        piece.spawn(9, 0, 3, -2);
        fall();
        for (int y = 0; y < 19; y++) {
            assertTrue(game.gridView.isEmpty(5, y));
        }
        assertEquals(1, game.gridView.cells[4][18]);
        assertEquals(1, game.gridView.cells[6][10]);
    }
}
