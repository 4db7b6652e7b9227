/*
 * Controls the falling piece: it loads the block images and three animated sprites, places the
 * piece on spawn, draws it one grid cell per paint call, applies queued input in update and steps
 * it down one row per moveDown call. The input flags are package-visible fields that update reads
 * and clears, and fixed-point gravity decides when a queued move is taken. Kinds 7, 8 and 9 have
 * their own branches for moving, landing and drawing, and phase holds the kind-8 state between
 * update and moveDown. loadSprites must run before spawn, paint or update, because each of them
 * uses the sprites.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Active falling piece controller. */
public final class Piece {
    /**
     * Owning screen; paint reads shape cells through game.grid, while movement and landing go
     * through game.gridView (fit tests, place, and its cells array indexed [column][row]).
     */
    private GameScreen game;

    // Sprites
    private Image currentImage;
    /**
     * Indexed by TypeMap.getColor(kind) for the active piece; in mode 0, pieces that are not
     * active always use images[3].
     */
    public Image[]  images;
    private AnimationPlayer bombSprite;
    private AnimationPlayer ghostSprite;
    private AnimationPlayer lockSprite;

    /**
     * Shape index passed to every getCell and fit test; 7, 8 and 9 take dedicated branches in
     * paint, update and moveDown.
     */
    int  kind;
    int  rotation;
    private int  column;
    private int  row;
    /**
     * 0 draws the piece at its own board position, 1 draws the whole shape offset from the painted
     * cell; only mode 0 gives kind 7 its setup in spawn.
     */
    int  mode;
    boolean active = false;
    /**
     * Used only by kind 8: 0 shows the idle sprite and can fall, 1 plays the lock animation, 2
     * means that animation has finished and moveDown reports landing.
     */
    private int  phase       = 0;   // lock animation phase
    int  floorRow;      // kind 7: row at which the piece comes to rest

    // Fall accumulator (fixed-point)
    private int  fallAccumulator;
    /**
     * Picked once per Piece; it scales the elapsed time added to fallAccumulator, so a higher
     * value makes queued moves apply sooner.
     */
    private int  fallSpeed = Util.randomInt(30, 1000);

    // Deferred input flags
    boolean rotateRequest, leftRequest, rightRequest, upRequest, downRequest, dropRequest;

    long lastTime = 0;

    /**
     * Only stores the screen; images and sprites stay null until loadSprites runs.
     */
    public Piece(GameScreen game) {
        this.game = game;
    }

    public final void loadSprites() {
        // --- Kind 8 idle sprite ---
        Image bombSheet = ImageLoader.load(ImageLoader.BOMB_SHEET, 2);
        // Frames sit side by side, so the sheet width is split evenly: a 22-pixel-wide sheet gives
        // two 11-pixel frames.
        int fw = bombSheet.getWidth() / 2, fh = bombSheet.getHeight();
        FrameSequence bombAnim = new FrameSequence(1);
        bombAnim.addFrames(bombSheet,
                new int[] {100, 100}, new int[] {fw, fw}, new int[] {fh, fh},
                new int[] {0, 1});
        // Created at 0,0 because each draw call passes its own position.
        bombSprite = new AnimationPlayer(bombAnim, 0, 0);

        // --- Lock sprite ---
        Image lockSheet = ImageLoader.load(ImageLoader.BOMB_BURNING_SHEET, 2);
        // Ten equal frames across the burning sheet, played once per lock sequence.
        int lw = lockSheet.getWidth() / 10, lh = lockSheet.getHeight();
        FrameSequence lockAnim = new FrameSequence(1);
        lockAnim.addFrames(lockSheet,
                new int[] {100,100,100,100,100,100,100,100,100,100},
                new int[] {lw,lw,lw,lw,lw,lw,lw,lw,lw,lw},
                new int[] {lh,lh,lh,lh,lh,lh,lh,lh,lh,lh},
                new int[] {0,1,2,3,4,5,6,7,8,9});
        lockSprite = new AnimationPlayer(lockAnim, 0, 0);

        // --- Kind 9 sprite ---
        FrameSequence ghostAnim = new FrameSequence(1);
        Image ghostSheet = ImageLoader.load(ImageLoader.GHOST_SHEET, 2);
        int ew = ghostSheet.getWidth() / 3, eh = ghostSheet.getHeight();
        ghostAnim.addFrames(ghostSheet,
                new int[] {100,100,100}, new int[] {ew,ew,ew}, new int[] {eh,eh,eh},
                new int[] {0,1,2,1});
        ghostSprite = new AnimationPlayer(ghostAnim, 0, 0);

        // Must be allocated before loadImages, which fills it. Indices 0..8 come from
        // TypeMap.getColor.
        images = new Image[9];
        loadImages();
    }

    /**
     * Needs images allocated with at least nine slots, or it throws; since clearImages keeps the
     * array, this can refill it later.
     */
    public final void loadImages() {
        images[0] = ImageLoader.load(ImageLoader.BLOCK_0, 2);
        images[1] = ImageLoader.load(ImageLoader.BLOCK_1, 2);
        images[2] = ImageLoader.load(ImageLoader.BLOCK_2, 2);
        images[3] = ImageLoader.load(ImageLoader.BLOCK_3, 2);
        images[4] = ImageLoader.load(ImageLoader.BLOCK_4, 2);
        images[5] = ImageLoader.load(ImageLoader.BLOCK_5, 2);
        images[6] = ImageLoader.load(ImageLoader.BLOCK_6, 2);
        images[7] = ImageLoader.load(ImageLoader.BLOCK_7, 2);
        images[8] = ImageLoader.load(ImageLoader.BLOCK_8, 2);
    }

    /** Initialise piece at given position. */
    public final void spawn(int pieceKind, int rot, int col, int topRow) {
        kind     = pieceKind;
        rotation  = rot;
        column      = col;
        row  = topRow;

        // Kind 7 starts with a pending left move and a computed floor row
        if (kind == 7 && mode == 0) {
            leftRequest  = true;
            floorRow = game.gridView.findFreeRow(column, 0);
        }
        // Resetting the phase and sprites lets a reused kind-8 piece start again on its idle
        // sprite.
        phase = 0;
        bombSprite.reset();
        lockSprite.reset();
        ghostSprite.reset();
    }

    /** Draw this piece at grid cell (j = column, i = row). */
    public final void paint(Graphics g, int j, int i) {
        if (mode == 0) {
            if (j < column || j >= column + 5 || i < row || i >= row + 5) return;

            switch (kind) {
                case 8: // two-phase animation
                    // Only cells with value 2 are drawn; the lock sprite is centred on an 11-pixel
                    // cell by shifting half the surplus, so a 21-pixel frame is drawn 5 pixels up
                    // and left; phase 2 draws nothing.
                    if (phase == 1) {
                        if (game.grid.getCell(kind, rotation, i - row, j - column) == 2) {
                            lockSprite.draw(g,
                                    Board.toPixelX(j) - (lockSprite.getFrameWidth() - 11) / 2,
                                    Board.toPixelY(i) - (lockSprite.getFrameHeight() - 11) / 2);
                        }
                    } else if (phase == 0 &&
                               game.grid.getCell(kind, rotation, i - row, j - column) == 2) {
                        bombSprite.draw(g, Board.toPixelX(j), Board.toPixelY(i));
                    }
                    break;

                // Values 1 and 2 draw the same centred ghost sprite, so both kinds of occupied
                // cell look alike.
                case 9: // draw both occupied cell types
                    if (game.grid.getCell(kind, rotation, i - row, j - column) == 1) {
                        ghostSprite.draw(g,
                                Board.toPixelX(j) - (ghostSprite.getFrameWidth() - 11) / 2,
                                Board.toPixelY(i) - (ghostSprite.getFrameHeight() - 11) / 2);
                    }
                    if (game.grid.getCell(kind, rotation, i - row, j - column) == 2) {
                        ghostSprite.draw(g,
                                Board.toPixelX(j) - (ghostSprite.getFrameWidth() - 11) / 2,
                                Board.toPixelY(i) - (ghostSprite.getFrameHeight() - 11) / 2);
                    }
                    break;

                default:
                    // The active piece draws its per-kind block image; every other one
                    // draws images[3].
                    if (game.grid.getCell(kind, rotation, i - row, j - column) != 0 && active) {
                        currentImage = images[TypeMap.getColor(kind)];
                        g.drawImage(currentImage,
                                Board.toPixelX(j), Board.toPixelY(i), 0);
                    } else if (game.grid.getCell(kind, rotation, i - row, j - column) != 0) {
                        g.drawImage(images[3],
                                Board.toPixelX(j), Board.toPixelY(i), 0);
                    }
                    break;
            }
            return;
        }

        // --- mode == 1: draw the whole 5x5 shape offset by the given cell ---
        if (mode == 1) {
            if (j < column || j >= column + 5 || i < row || i >= row + 5) return;
            for (int m = 4; m >= 0; m--) {
                for (int k = 4; k >= 0; k--) {
                    // Only the default case uses this image; kinds 8 and 9 draw sprites instead.
                    currentImage = images[TypeMap.getColor(kind)];
                    switch (kind) {
                        case 8:
                            if (phase == 1) {
                                if (game.grid.getCell(kind, rotation, k, m) == 2) {
                                    lockSprite.draw(g,
                                            Board.toPixelX(m + j) - (lockSprite.getFrameWidth() - 11) / 2,
                                            Board.toPixelY(k + i) - (lockSprite.getFrameHeight() - 11) / 2);
                                }
                            } else if (phase == 0 && game.grid.getCell(kind, rotation, k, m) == 2) {
                                bombSprite.draw(g, Board.toPixelX(m + j), Board.toPixelY(k + i));
                            }
                            break;

                        case 9:
                            if (game.grid.getCell(kind, rotation, k, m) == 2) {
                                // Unlike mode 0, the ghost sprite is drawn here without centring
                                // on the cell.
                                ghostSprite.draw(g, Board.toPixelX(m + j), Board.toPixelY(k + i));
                            }
                            if (game.grid.getCell(kind, rotation, k, m) == 1) {
                                ghostSprite.draw(g, Board.toPixelX(m + j), Board.toPixelY(k + i));
                            }
                            break;

                        default:
                            if (game.grid.getCell(kind, rotation, k, m) != 0) {
                                g.drawImage(currentImage,
                                        Board.toPixelX(m + j), Board.toPixelY(k + i), 0);
                            }
                            break;
                    }
                }
            }
        }
    }

    /** Called every frame while the piece is falling. */
    public final void update(long elapsed) {
        // Accumulate gravity ticks
        fallAccumulator += FixedMath.mul(fallSpeed, FixedMath.toFixed((int) elapsed));
        // Gravity moves nothing itself; it only decides whether a queued input is applied this
        // frame, and moveDown does the actual falling.
        int fallTicks = FixedMath.toInt(fallAccumulator);

        if (fallTicks > 0) {
            // At most one queued input is taken per tick because of the else-if chain; the others
            // stay queued for later ticks, and up is honoured only when SaveData.currentSlot is 1.
            if (kind == 7) { // kind 7 movement
                if (rotateRequest) {
                    if (game.gridView.canPlace(column, row, kind, (rotation + 1) % 4)) {
                        rotation = (rotation + 1) % 4;
                    }
                    rotateRequest = false;
                } else if (SaveData.currentSlot == 1 && upRequest) {
                    if (game.gridView.canPlace(column, row - 1, kind, rotation)) row--;
                    upRequest = false;
                } else if (downRequest) {
                    // Keeps the piece above its floor: with floorRow 10, row 6 may move to 7 (6+3
                    // < 10), but row 7 stays (10 is not below 10).
                    if (game.gridView.isWithinBounds(column, row + 2, kind, rotation)
                            && row < 19 && row + 2 + 1 < floorRow) {
                        row++;
                    }
                    downRequest = false;
                } else if (leftRequest) {
                    // Sideways moves for kind 7 test only isWithinBounds, not canPlace, and then
                    // recompute floorRow from the current row.
                    if (game.gridView.isWithinBounds(column - 1, row, kind, rotation)) column--;
                    if (kind == 7) floorRow = game.gridView.findFreeRow(column, row);
                    leftRequest = false;
                } else if (rightRequest) {
                    if (game.gridView.isWithinBounds(column + 1, row, kind, rotation)) column++;
                    if (kind == 7) floorRow = game.gridView.findFreeRow(column, row);
                    rightRequest = false;
                } else if (dropRequest) { // instant drop
                    while (game.gridView.canPlace(column, row + 1, kind, rotation)) row++;
                    dropRequest = false;
                }
            } else { // standard piece
                // Standard pieces test the row above inline rather than through canPlace,
                // rejecting any filled shape cell off the 11x19 board or on a non-empty board
                // cell.
                if (upRequest) {
                    Board gv = game.gridView;
                    int gc = column, gr = row - 1;
                    int gk = kind, gm = rotation;
                    boolean placed = true;
                    outer:
                    for (int pi = gc, pr = 0; pi < gc + 5; pi++, pr++) {
                        for (int pj = gr, pc = 0; pj < gr + 5; pj++, pc++) {
                            // Here pi is a board column and pj a board row; getCell takes (row
                            // offset, column offset). A filled shape cell outside columns 0..10 or
                            // rows 0..18 blocks the move, while empty cells may hang off the
                            // board.
                            if ((pi < 0 || pi > 10 || pj > 18 || pj < 0) && gv.pieces.getCell(gk, gm, pc, pr) > 0)
                                { placed = false; break outer; }
                            if (pj >= 0 && gv.pieces.getCell(gk, gm, pc, pr) > 0 && !gv.isEmpty(pi, pj))
                                { placed = false; break outer; }
                            // Caps how high the piece can rise: from row -1 the test row is -2 and
                            // the move is allowed, but from row -2 it is -3 and refused.
                            if (pj < -2) { placed = false; break outer; }
                        }
                    }
                    if (placed) row--;
                    upRequest = false;
                } else if (downRequest) {
                    if (game.gridView.canPlace(column, row + 1, kind, rotation)) row++;
                    downRequest = false;
                } else if (leftRequest) {
                    if (game.gridView.canPlace(column - 1, row, kind, rotation)) column--;
                    leftRequest = false;
                } else if (rightRequest) {
                    if (game.gridView.canPlace(column + 1, row, kind, rotation)) column++;
                    rightRequest = false;
                }
            }
            // Subtracting only the whole ticks keeps the fractional remainder in the accumulator
            // for the next frame.
            fallAccumulator = FixedMath.sub(fallAccumulator, FixedMath.toFixed(fallTicks));
        }

        // Handle rotate/drop (applied each frame)
        if (rotateRequest) {
            if (game.gridView.canPlace(column, row, kind, (rotation + 1) % 4)) {
                rotation = (rotation + 1) % 4;
            } else if (column < 0) {
                // Wall-kick right if near left wall
                if (game.gridView.canPlace(column + 2, row, kind, (rotation + 1) % 4)) {
                    rotation = (rotation + 1) % 4;
                    column += 2;
                    while (game.gridView.canPlace(column - 1, row, kind, rotation)) column--;
                }
            } else if (column > 5) {
                // Mirror of the left kick for pieces right of column 5: it shifts two left, then
                // slides right as far as the piece still fits.
                if (game.gridView.canPlace(column - 2, row, kind, (rotation + 1) % 4)) {
                    rotation = (rotation + 1) % 4;
                    column -= 2;
                    while (game.gridView.canPlace(column + 1, row, kind, rotation)) column++;
                }
            }
            rotateRequest = false;
        } else if (dropRequest) {
            while (game.gridView.canPlace(column, row + 1, kind, rotation)) row++;
            dropRequest = false;
        }

        // Tick special sprites
        switch (kind) {
            // Once the lock animation has looped at least once, phase 2 is set, and the next
            // moveDown returns false.
            case 8: // advance lock animation
                if (phase == 1) {
                    lockSprite.advance();
                    if (lockSprite.getLoopCount() > 0) setPhase(2);
                } else {
                    bombSprite.advance();
                }
                break;
            case 9:
                ghostSprite.advance();
                break;
        }
    }

    /**
     * Attempts to move the piece one row down.
     * Returns true if the piece moved, false if it has landed.
     */
    public final boolean moveDown() {
        switch (kind) {
            case 7: { // stops at pre-calculated floor row
                // Kind 7 lands with its row two above floorRow, so floorRow 12 stops it at row 10;
                // being blocked or having an up request ends it without place.
                if (row + 2 == floorRow) {
                    if (GameCanvas.soundOn) { SoundManager.stopSound(); }
                    game.gridView.place(column, row, kind, rotation);
                    return false;
                }
                if (!game.gridView.isWithinBounds(column, row + 1, kind, rotation) || upRequest) {
                    if (GameCanvas.soundOn) { SoundManager.stopSound(); }
                    return false;
                }
                row++;
                // Starts the falling sound only when none is playing, so it is not restarted on
                // every step.
                if (GameCanvas.soundOn && !SoundManager.isSoundPlaying()) {
                    SoundManager.stopSound();
                    SoundManager.playSound((byte) 3, 1);
                }
                return true;
            }

            case 8: {
                // Falls only while idle and with no up request; blocking, or a pending up request,
                // starts the lock sequence below.
                if (game.gridView.canPlace(column, row + 1, kind, rotation) && phase == 0 && !upRequest) {
                    row++; return true;
                }
                // The bomb never calls place, so its own cells are never added to the board.
                if (phase == 2) {
                    if (GameCanvas.soundOn) { SoundManager.stopSound(); }
                    return false;
                }
                // Runs once, on the first blocked step. It switches to the lock animation, plays
                // the effect, and returns true so the piece stays active. While in phase 1, later
                // calls return true too, until the lock animation has run and set phase 2.
                if (phase != 1) {
                    setPhase(1);
                    if (GameCanvas.soundOn) {
                        SoundManager.stopSound();
                        SoundManager.playSound((byte) 1, 1);
                    }
                    Util.vibrate(100);
                    // Clear board cells under the shape's negative cells
                    Board gv = game.gridView;
                    TypeMap tm = gv.pieces;
                    int gc = column, gr = row, gk = kind, gm = rotation;
                    for (int pi = gc, pr = 0; pi < gc + 5; pi++, pr++) {
                        for (int pj = gr, pc = 0; pj < gr + 5; pj++, pc++) {
                            // Shape cells below zero mark what the bomb clears; they are bounded
                            // to columns 0..10 and rows 0..18 before indexing cells.
                            if (tm.getCell(gk, gm, pc, pr) < 0
                                    && pi >= 0 && pi < 11 && pj >= 0 && pj < 19) {
                                gv.cells[pi][pj] = 0;
                            }
                        }
                    }
                    return true;
                }
                return true;
            }

            case 9: {
                // Kind 9 stops with row + 2 at 19, so at row 17, without calling place.
                if (row + 2 == 19) {
                    if (GameCanvas.soundOn) { SoundManager.stopSound(); }
                    return false;
                }
                if (!game.gridView.isWithinBounds(column, row + 1, kind, rotation)) {
                    if (GameCanvas.soundOn) { SoundManager.stopSound(); }
                    return false;
                }
                // A blocked row below does not stop kind 9; it only plays a sound and moves down
                // anyway.
                if (!game.gridView.canPlace(column, row + 1, kind, rotation)) {
                    if (GameCanvas.soundOn && !SoundManager.isSoundPlaying()) {
                        SoundManager.stopSound();
                        SoundManager.playSound((byte) 2, 1);
                    }
                }
                row++;
                // Clear board cells covered by the shape's occupied cells
                Board gv = game.gridView;
                TypeMap tm = gv.pieces;
                int gc = column, gr = row, gk = kind, gm = rotation;
                for (int pi = gc, pr = 0; pi < gc + 5; pi++, pr++) {
                    for (int pj = gr, pc = 0; pj < gr + 5; pj++, pc++) {
                        // Every positive shape cell at the new position empties the board cell
                        // under it, so kind 9 erases blocks as it passes through.
                        if (tm.getCell(gk, gm, pc, pr) > 0
                                && pi >= 0 && pi < 11 && pj >= 0 && pj < 19) {
                            gv.cells[pi][pj] = 0;
                        }
                    }
                }
                return true;
            }

            default: { // Normal pieces
                // Places the piece at its current row as soon as the next row is blocked, and
                // reports landing in the same call.
                if (!game.gridView.canPlace(column, row + 1, kind, rotation)) {
                    game.gridView.place(column, row, kind, rotation);
                    return false;
                }
                row++;
                return true;
            }
        }
    }

    /**
     * update calls this with 2 once the lock animation has looped; moveDown calls it with 1 on the
     * first blocked step.
     */
    private void setPhase(int p) { phase = p; System.currentTimeMillis(); }

    /**
     * Empties the slots but keeps the array, so loadImages can fill it again.
     */
    public final void clearImages() {
        if (images != null) {
            for (int k = 0; k < images.length; k++) images[k] = null;
        }
    }

    /**
     * After this, loadSprites must run before the piece is used again, and a second call throws
     * because the sprites are already null.
     */
    public final void release() {
        clearImages(); images = null;
        ghostSprite.release(); ghostSprite = null;
        bombSprite.release(); bombSprite = null;
        lockSprite.release(); lockSprite = null;
    }
}
