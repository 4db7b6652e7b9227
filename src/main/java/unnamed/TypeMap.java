package unnamed;

/**
 * The shape table: ten piece kinds in four rotations, each a 5x5 grid indexed [row][col]. 0 is
 * empty and a positive value is a block. Kinds 0-6 are the four-cell pieces; 7 is the filler, 8
 * the bomb (2 in the middle, -1 on the cells it clears) and 9 the ghost (1 above 2).
 */
public final class TypeMap {

    // Rotation 0 of each kind, row by row: '#' is 1, '@' is 2, 'x' is -1.
    private static final String[] kinds = new String[] {
        "....." + ".##.." + ".##.." + "....." + ".....",
        "....." + "....." + ".####" + "....." + ".....",
        "....." + "..#.." + ".###." + "....." + ".....",
        "....." + "..##." + ".##.." + "....." + ".....",
        "....." + ".##.." + "..##." + "....." + ".....",
        "....." + ".#..." + ".###." + "....." + ".....",
        "....." + "...#." + ".###." + "....." + ".....",
        "....." + "....." + "..#.." + "....." + ".....",
        "....." + ".xxx." + ".x@x." + ".xxx." + ".....",
        "....." + "..#.." + "..@.." + "....." + "....."
    };

    int[][][][] shapes = new int[10][4][5][5];

    // Spawn offsets per kind and rotation: {column, row} added to column 5 and row 0.
    int[][][] sizes = new int[10][4][2];

    public TypeMap() {
        for (int kind = 0; kind < 10; kind++) {
            for (int cell = 0; cell < 25; cell++) {
                char c = kinds[kind].charAt(cell);
                shapes[kind][0][cell / 5][cell % 5] = c == '#' ? 1 : c == '@' ? 2 : c == 'x' ? -1 : 0;
            }
            for (int rot = 1; rot < 4; rot++) {
                for (int row = 0; row < 5; row++) {
                    for (int col = 0; col < 5; col++) {
                        // The square and the items look the same in every rotation; the others
                        // turn a quarter clockwise about the middle cell.
                        if (kind == 0 || kind > 6) {
                            shapes[kind][rot][row][col] = shapes[kind][0][row][col];
                        } else {
                            shapes[kind][rot][row][col] = shapes[kind][rot - 1][4 - col][row];
                        }
                    }
                }
            }
            // A piece spawns with its middle column on board column 5 and its top block on row 0.
            for (int rot = 0; rot < 4; rot++) {
                int top = 0;
                while (!hasBlock(shapes[kind][rot][top])) {
                    top++;
                }
                sizes[kind][rot][0] = -2;
                sizes[kind][rot][1] = -top;
            }
        }
    }

    private static boolean hasBlock(int[] row) {
        for (int col = 0; col < 5; col++) {
            if (row[col] > 0) {
                return true;
            }
        }
        return false;
    }

    public final int getCell(int kind, int rotation, int row, int col) {
        return shapes[kind][rotation][row][col];
    }

    public final int offsetX(int kind, int rotation) {
        return sizes[kind][rotation][0];
    }

    public final int offsetY(int kind, int rotation) {
        return sizes[kind][rotation][1];
    }

    /**
     * The block image a kind leaves on the board, 1 to 8; the items share the filler's.
     */
    public static int getColor(int kind) {
        return kind < 7 ? kind + 1 : 8;
    }
}
