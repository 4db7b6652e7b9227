package unnamed;

public final class Board {
    /**
     * Indexed [col][row] over 11 columns and 19 rows; 0 marks an empty cell and a positive value
     * is a piece color.
     */
    int[][] cells = new int[11][19];
    TypeMap pieces;
    
    public Board(TypeMap pieces) {
        this.pieces = pieces;
    }
    
    public final void clear() {
        for(int col = 0; col < 11; col++) {
            for(int row = 0; row < 19; row++) {
                this.cells[col][row] = 0;
            }
        }
    }
    
    // Pieces are stored as 5x5 grids anchored at (col, row)
    public final void place(int col, int row, int piece, int rotation) {
        // Piece cells that land outside the 11x19 board are skipped, so a piece sticking out at
        // any side is clipped rather than rejected.
        int startCol = col;
        int startRow = row;
        int tempCol = 0;
        for(int gridCol = col; gridCol < startCol + 5; gridCol++) {
            int tempRow = 0;
            for(int gridRow = row; gridRow < startRow + 5; gridRow++) {
                if(pieces.getCell(piece, rotation, tempRow, tempCol) > 0) {
                    if((gridCol >= 0) && (gridCol < 11) && (gridRow >= 0) && (gridRow < 19)) {
                        cells[gridCol][gridRow] = TypeMap.getColor(piece);
                    }
                }
                tempRow++;
            }
            tempCol++;
        }
    }
    
    public final boolean hasBlockAtEdge() {
        for(int col = 0; col < 11; col++) {
            if(cells[col][0] >= 1) {
                return true;
            }
        }
        return false;
    }
    
    public final void shiftColumns(int row) {
        // Copies every row down by one, from the given row up to row 1. Row 0 keeps its old
        // contents. Example: shiftColumns(5) moves rows 0..4 into rows 1..5.
        for(int rowIndex = row; rowIndex > 0; rowIndex--) {
            for(int col = 0; col < 11; col++) {
                cells[col][rowIndex] = cells[col][rowIndex - 1];
            }
        }
    }
    
    /**
     * Returns the topmost row whose 11 cells are all nonzero, or -1 when no row is full.
     */
    public final int findFullColumn() {
        for(int rowIndex = 0; rowIndex < 19; rowIndex++) {
            int col = 0;
            for(; col < 11; col++) {
                if(cells[col][rowIndex] < 1) {
                    break;
                }
            }
            if(col == 11) {
                return rowIndex;
            }
        }
        return -1;
    }
    
    public final boolean isEmpty(int col, int row) {
        return cells[col][row] == 0;
    }
    
    public static int toPixelX(int col) {
        // Columns are 11 px apart and column 0 starts at x 35. Example: column 3 gives 36 + 33 - 1
        // = 68.
        return 0x24 + (col * 11) - 1;
    }
    
    public static int toPixelY(int row) {
        return 0x21 + (row * 11) - 1;
    }
    
    public final boolean canPlace(int col, int row, int piece, int rotation) {
        int startCol = col;
        int startRow = row;
        
        int tempCol = 0;
        for(int gridCol = col; gridCol < startCol + 5; gridCol++) {
            int tempRow = 0;
            for(int gridRow = row; gridRow < startRow + 5; gridRow++) {
                // An occupied piece cell past the left, right or bottom edge rejects the
                // placement. Rows above the top are allowed here.
                if((gridCol < 0) || (gridCol > 10) || (gridRow > 18)) {
                    if(pieces.getCell(piece, rotation, tempRow, tempCol) > 0) {
                        return false;
                    }
                }
                if(gridRow >= 0) {
                    // The && stops isEmpty from being reached for an empty piece cell in an
                    // off-board column. Occupied off-board cells have already returned false.
                    if(pieces.getCell(piece, rotation, tempRow, tempCol) > 0 && !isEmpty(gridCol, gridRow)) {
                        return false;
                    }
                }
                // The first cell visited is at the anchor row, so any anchor row below -2 is
                // rejected.
                if(gridRow < -2) {
                    return false;
                }
                tempRow++;
            }
            tempCol++;
        }
        return true;
    }
    
    /**
     * Applies the same edge test as canPlace, without the collision check or the -2 row limit.
     */
    public final boolean isWithinBounds(int col, int row, int piece, int rotation) {
        int tempCol = 0;
        int startCol = col;
        int startRow = row;
        
        for(int gridCol = col; gridCol < startCol + 5; gridCol++) {
            int tempRow = 0;
            for(int gridRow = row; gridRow < startRow + 5; gridRow++) {
                if((gridCol < 0) || (gridCol > 10) || (gridRow > 18)) {
                    if(pieces.getCell(piece, rotation, tempRow, tempCol) > 0) {
                        return false;
                    }
                }
                tempRow++;
            }
            tempCol++;
        }
        return true;
    }
    
    public final int findFreeRow(int col, int minRow) {
        // Both arguments are offset by 2 before the scan. The scan runs from row 18 up to minRow +
        // 2 and returns the first empty row. When none is empty it returns minRow + 1.
        col += 2;
        minRow += 2;
        int row = 21 - 3;
        for(; row >= minRow; row--) {
            if(isEmpty(col, row)) {
                break;
            }
        }
        return row;
    }
}
