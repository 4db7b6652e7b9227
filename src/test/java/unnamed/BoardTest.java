/*
 * Exercises Board on an 11-column, 19-row grid read as cells[x][y], using the square, whose blocks
 * are cells (1,1) to (2,2) of its 5x5 box. JUnit 4 makes a new instance, and so a new Board, for
 * each test, so no test sees another's cells.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BoardTest {

    private static final int SQUARE = 0;

    private final Board board = new Board(new TypeMap());

    @Test
    public void aPieceFitsInsideTheElevenColumnsAndNineteenRowsAndUpToTwoRowsAboveTheTop() {
        // The square fills cells (1,1) to (2,2) of its box.
        assertTrue(board.canPlace(-1, 0, SQUARE, 0));
        // At x = -2 the square's left column lands on board column -1 and is refused; at x = -1 it
        // lands on column 0 and fits.
        assertFalse(board.canPlace(-2, 0, SQUARE, 0));
        assertTrue(board.canPlace(8, 0, SQUARE, 0));
        assertFalse(board.canPlace(9, 0, SQUARE, 0));
        assertTrue(board.canPlace(0, 16, SQUARE, 0));
        assertFalse(board.canPlace(0, 17, SQUARE, 0));
        // y = -2 puts its blocks on rows -1 and 0 and is allowed; y = -3 puts them on rows -2 and
        // -1 and is refused.
        assertTrue(board.canPlace(0, -2, SQUARE, 0));
        assertFalse(board.canPlace(0, -3, SQUARE, 0));
    }

    @Test
    public void theStackBlocksAPieceButNotTheBoundsCheck() {
        board.cells[2][10] = 3;
        // At (1, 8) the square covers columns 2 to 3 and rows 9 to 10, so it hits the block at (2,
        // 10). At (1, 7) it covers rows 8 to 9 and fits.
        assertFalse(board.canPlace(1, 8, SQUARE, 0));
        assertTrue(board.canPlace(1, 7, SQUARE, 0));
        assertTrue(board.isWithinBounds(1, 8, SQUARE, 0));
        assertFalse(board.isWithinBounds(0, 17, SQUARE, 0));
    }

    @Test
    public void placingStoresTheKindsBlockImageAndClipsWhatHangsOffTheBoard() {
        // Box at x = -2 puts the square on columns -1 and 0 and rows 17 to 18; column -1 is
        // dropped, so only column 0 is written and column 1 stays empty.
        board.place(-2, 16, SQUARE, 0);
        assertEquals(TypeMap.getColor(SQUARE), board.cells[0][17]);
        assertEquals(TypeMap.getColor(SQUARE), board.cells[0][18]);
        assertTrue(board.isEmpty(1, 17));
        // Rows -1 and 0 are covered here; row -1 is dropped, so only row 0 of columns 1 and 2 is
        // set.
        board.place(0, -2, SQUARE, 0);
        assertEquals(TypeMap.getColor(SQUARE), board.cells[1][0]);
    }

    @Test
    public void theTopmostFullRowIsFoundAndRemovedByShiftingTheRowsAboveDown() {
        assertEquals(-1, board.findFullColumn());
        for (int x = 0; x < 11; x++) {
            board.cells[x][18] = 1;
            board.cells[x][16] = 2;
        }
        board.cells[4][15] = 5;
        // Rows 16 and 18 are both full; the topmost, 16, is returned first.
        assertEquals(16, board.findFullColumn());

        // Removing row 16 moves the lone block at (4, 15) down to (4, 16), and row 18 stays full.
        // Removing 18 then moves it to (4, 17).
        board.shiftColumns(16);
        assertEquals(18, board.findFullColumn());
        assertEquals(5, board.cells[4][16]);
        assertTrue(board.isEmpty(3, 16));
        board.shiftColumns(18);
        assertEquals(-1, board.findFullColumn());
        assertEquals(5, board.cells[4][17]);
    }

    @Test
    public void aBlockInTheTopRowTopsOut() {
        board.cells[10][1] = 1;
        // Only row 0 counts: a block in row 1 does not top out.
        assertFalse(board.hasBlockAtEdge());
        board.cells[10][0] = 1;
        assertTrue(board.hasBlockAtEdge());
    }

    @Test
    public void theFillersFloorIsTheLowestEmptyCellOfItsColumnBelowTheStartRow() {
        // The filler's block is column 2 of its box, so box column 2 reads board column 4.
        int[] column = board.cells[4];
        assertEquals(18, board.findFreeRow(2, 0));
        column[18] = 1;
        column[17] = 1;
        // With rows 17 and 18 filled, the answer is 16. Emptying row 18 gives 18 even though row
        // 17 above it stays filled.
        assertEquals(16, board.findFreeRow(2, 0));
        column[18] = 0;
        assertEquals(18, board.findFreeRow(2, 0));
        for (int y = 0; y < 19; y++) {
            column[y] = 1;
        }
        // With every row of column 4 filled and start row 4, the answer is 5. Column 3 is still
        // all zeros, so the search writes nothing.
        assertEquals(5, board.findFreeRow(2, 4));
        assertArrayEquals(new int[19], board.cells[3]);
    }
}
