/*
 * Checks TypeMap's shapes, indexed by kind, rotation and a 5x5 grid, where kinds 0 to 6 are the
 * four-cell pieces and 7 to 9 the items. The tests place every kind and rotation on an empty Board
 * and count each shape's cells. They also compare rotations and read item cells and colours
 * through getCell and getColor.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TypeMapTest {

    private final TypeMap types = new TypeMap();

    @Test
    public void everyKindSpawnsOnAnEmptyBoardWithItsTopBlockInTheFirstRow() {
        Board board = new Board(types);
        for (int kind = 0; kind < 10; kind++) {
            for (int rot = 0; rot < 4; rot++) {
                // Adding offsetX to column 5 and taking offsetY as the row must give a fitting
                // place whose top block sits in the edge row hasBlockAtEdge looks at. clear
                // empties the board for the next pair.
                int column = 5 + types.offsetX(kind, rot);
                int row = types.offsetY(kind, rot);
                assertTrue(kind + "/" + rot, board.canPlace(column, row, kind, rot));
                board.place(column, row, kind, rot);
                assertTrue(kind + "/" + rot, board.hasBlockAtEdge());
                board.clear();
            }
        }
    }

    @Test
    public void theFourCellPiecesTurnAQuarterClockwiseAndTheSquareAndItemsStayPut() {
        for (int kind = 0; kind < 7; kind++) {
            for (int rot = 0; rot < 4; rot++) {
                int blocks = 0;
                for (int cell = 0; cell < 25; cell++) {
                    // cell / 5 and cell % 5 split each of the 25 cells into its two grid indices,
                    // and any value above 0 counts as a block.
                    blocks += types.getCell(kind, rot, cell / 5, cell % 5) > 0 ? 1 : 0;
                }
                assertEquals(4, blocks);
            }
        }
        // The T points up, then right.
        assertArrayEquals(new int[] {0, 0, 1, 0, 0}, types.shapes[2][0][1]);
        assertArrayEquals(new int[] {0, 0, 1, 1, 0}, types.shapes[2][1][2]);
        assertArrayEquals(new int[] {0, 0, 1, 0, 0}, types.shapes[2][1][3]);
        // Kind 0, the square by the test's name, and items 7 to 9 must have the same grid in all
        // four rotations.
        for (int kind : new int[] {0, 7, 8, 9}) {
            for (int rot = 1; rot < 4; rot++) {
                assertTrue(java.util.Arrays.deepEquals(types.shapes[kind][0], types.shapes[kind][rot]));
            }
        }
    }

    @Test
    public void theItemsHaveTheirCells() {
        // The filler's centre cell is 1, and the bomb has 2 at the centre and -1 at (1,1) and
        // (3,3). getColor gives kind + 1 for kinds 0 to 6 and 8 for the filler.
        assertEquals(1, types.getCell(7, 0, 2, 2));
        assertEquals(2, types.getCell(8, 0, 2, 2));
        assertEquals(-1, types.getCell(8, 0, 1, 1));
        assertEquals(-1, types.getCell(8, 0, 3, 3));
        assertEquals(1, types.getCell(9, 0, 1, 2));
        assertEquals(2, types.getCell(9, 0, 2, 2));
        for (int kind = 0; kind < 7; kind++) {
            assertEquals(kind + 1, TypeMap.getColor(kind));
        }
        assertEquals(8, TypeMap.getColor(7));
    }
}
