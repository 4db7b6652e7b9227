/*
 * Runs one play session of a falling-block puzzle on a 240×320 screen. startGame loads the
 * animations and pieces, and setupLevel fills the board and the piece queue for the current stage.
 * The host then drives update, handleInput and paint each frame. An integer state picks what those
 * three do: intro text, falling play, line-clear animation, item panel, message boxes, tutorial,
 * game over or the ending splash. setState stamps the entry time and clears keys on each change.
 * Landed pieces pull from a two-deep preview queue, cleared lines lower targetLines and raise the
 * static score and progress, and reaching zero advances the static stage and saves.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen {
    /**
     * Falling pieces in slot order; element i is pieceSlots[i], which nextPlayer relies on when it
     * compares i with activeIndex.
     */
    private Vector pieces;
    /**
     * Shared cursor: update, loadImages, paintBoard and other loops store each visited piece here,
     * and placeCurrentPiece respawns whatever it holds, so it must be the piece that just landed
     * when that is called.
     */
    private Piece piece;
    private Piece nextPiece;
    private Piece secondNextPiece;
    /**
     * Number of pieces falling at once; setupLevel also resets it from SaveData.currentSlot.
     */
    private int pieceCount = 1;
    /**
     * Slot of the piece that receives key input, cycled by nextPlayer.
     */
    private int activeIndex = 0;
    private ScrollText scrollText;
    /**
     * State numbers as the code uses them: 1 intro text for 2 s, 2 falling play, 3 paused, 4
     * line-clear animation, 5 run over with menu after 2 s, 6 next level loading, 7 item
     * explanation box, 8 intro scroll text, 9 next-level setup, 10 bonus scroll text, 11 and 12
     * item panel sliding in and out, 13 ending splash with restart after 6 s, 14 box before the
     * tutorial, 15 tutorial. Change it only through setState so the timer and keys reset.
     */
    private int state;
    /**
     * Whole 10 ms steps this frame and the leftover milliseconds, used by growMessageBox.
     */
    private int growSteps;
    private int growRemainder;
    /**
     * State that resume returns to after a pause started through pause.
     */
    private int savedState;
    /**
     * Set by setState; the timed waits in states 1, 5 and 13 measure from it.
     */
    private long stateStartTime;
    private long elapsed;
    /**
     * Column and row of the latest falling spawn; the kind 7 item also reads them to find its
     * floor row.
     */
    private int spawnX;
    private int spawnY;
    private int pieceKind;
    private int pieceRotation;
    /**
     * Position passed to spawn and paint for the first preview; column 12 in both modes.
     */
    private int nextX;
    private int nextY;
    private int nextKind;
    private int nextRotation;
    /**
     * The second preview sits 5 below the first, at 7 in mode 1 and 10 otherwise.
     */
    private int secondX;
    private int secondY;
    private int secondKind;
    private int secondRotation;
    /**
     * Supplies the per-kind, per-rotation spawn offsets through offsetX and offsetY.
     */
    TypeMap grid;
    /**
     * Board cells indexed [column][row], 11 columns by 19 rows; the full-row count treats values
     * of 1 or more as filled.
     */
    Board gridView;
    private GameCanvas host;
    /**
     * Line-clear animation drawn across the row in fullRow during states 4 and 15.
     */
    private AnimationPlayer effect;
    /**
     * Row returned by findFullColumn, or -1 when there is none; the clear loop in state 4 keeps
     * going until it is -1.
     */
    private int fullRow;
    private int clearedLines = 0;
    /**
     * Whole drop intervals elapsed this frame; frameRemainder carries the leftover milliseconds
     * into the next frame.
     */
    private long ticks;
    private long frameRemainder;
    private String message = "";
    private Image background = null;
    private Image panelImage;
    private Image[] images;
    /**
     * One animator per Layout.xPositions entry, all sharing one six-frame sequence; update
     * advances a single randomly chosen animator per frame, so they drift out of step.
     */
    private AnimationPlayer[] sprites;
    /**
     * These three flags make each item's explanation box appear at most once per GameScreen
     * instance.
     */
    private boolean fillerExplained;
    private boolean ghostExplained;
    private boolean bombExplained;
    /**
     * Wrapped lines for the growing message box, set by setWrappedMessage.
     */
    private String[] messageLines;
    private AnimationPlayer heroSprite;
    /**
     * Milliseconds per one-row drop, read from Layout.speedTable by mode and stage.
     */
    private int speed = Layout.speedTable[0][0];
    /**
     * These are static, so progress, stage, total score and lives carry over between GameScreen
     * instances and across startGame calls.
     */
    public static int[] progress = {0, 0};
    public static String playerName = "";
    /**
     * Lines still needed to finish the stage, counted down as rows clear and clamped at 0.
     */
    private static int targetLines = 0;
    public static int totalScore = 0;
    public static int stage = 0;
    private String scoreText = "0";
    private String linesText = "0";
    private String stageText = "0";
    private String levelText = "";
    private String[] itemNames;
    /**
     * Also the cost of each item; setupLevel reloads it from SaveData for the current mode.
     */
    public static int lives = 4;
    private int panelX;
    private int panelY;
    /**
     * Index 0 to 2 into images and itemNames, wrapping in both directions.
     */
    private int selectedItem = 0;
    /**
     * Fixed-point pixel accumulator for panel sliding; whole pixels are taken out and the fraction
     * is kept.
     */
    private int scrollAccum;
    /**
     * Set when the panel is closed with confirm; the item is applied once the slide-out ends.
     */
    private boolean useItem;
    private String livesText = "";
    /**
     * Clip rectangle that reveals part of the progress bar, recomputed each frame of play.
     */
    private int clipX = 0;
    private int clipY = 0;
    private int clipWidth = 0;
    private int clipHeight = 0;
    /**
     * Piece objects created once in startGame and reused by every level, sized by pieceCount at
     * that moment.
     */
    private Piece[] pieceSlots;
    /**
     * Left x that centres scoreText on 198; recomputed whenever the score text changes.
     */
    private int scoreX = 198 - BitmapFont.getTextWidth(scoreText, (byte) 6) / 2;
    private Image imgOverlay;
    /**
     * Gates drawing of the clear animation in state 4.
     */
    private boolean showEffect;
    private Image splashImage;
    /**
     * Whole 100 ms steps and the leftover milliseconds for the ending splash.
     */
    private int splashSteps;
    private int splashRemainder;
    private int splashFrameHeight;
    private int splashFrameWidth;
    /**
     * Frame 0 to 15 of the eight-by-two ending sheet; it stops at 15.
     */
    private int splashFrame;
    private int splashRows;
    private int splashColumns;
    private final Random random = new Random();
    /**
     * Neighbours of selectedItem, drawn on either side of it in the panel.
     */
    private int previousItem;
    private int nextItem;
    /**
     * Piece kind forced during the tutorial, running 7, 8, 9.
     */
    private int tutorialStep;
    /**
     * True while the tutorial plays the clear animation; falling halts until it finishes.
     */
    private boolean clearing;
    private int lineSpacing = 2;
    /**
     * Current message box rectangle; growMessageBox raises boxY and enlarges boxHeight.
     */
    private int boxX;
    private int boxY;
    private int boxWidth;
    private int boxHeight;
    private int boxTextHeight;
    /**
     * Result of placeCurrentPiece's scan for a falling piece still under control.
     */
    private boolean anyActive;
    private long pauseTime;

    /**
     * Only records the host; startGame must run before update or paint, since they use the fields
     * it creates.
     */
    public GameScreen(GameCanvas host) {
        this.host = host;
        setState(0);
    }

    /**
     * The host's loading flag is on for the whole build. Exceptions while building are printed and
     * swallowed, and a state is still chosen afterwards: 1 for the 2 s stage intro when
     * SaveData.canContinue is set, otherwise 8 for the intro scroll text.
     */
    public final void startGame() {
        host.setLoading(true);
        try {
            setState(0);
            try {
                this.grid = new TypeMap();
                this.gridView = new Board(this.grid);
                this.scrollText = new ScrollText(LocaleManager.getInstance().getString(66), (byte) 8,
                        Layout.boardRect.x,
                        Layout.boardRect.y,
                        Layout.boardRect.width,
                        Layout.boardRect.height);
                FrameSequence jumpAnim = new FrameSequence(1);
                // The clear-effect sheet is cut into nine equal frames side by side; eight last 50
                // and the last lasts 20 in the durations passed.
                Image jumpSheet = ImageLoader.load(ImageLoader.CLEAR_EFFECT, 2);
                int jumpFrameW = jumpSheet.getWidth() / 9;
                int jumpFrameH = jumpSheet.getHeight();
                jumpAnim.addFrames(jumpSheet,
                        new int[]{50, 50, 50, 50, 50, 50, 50, 50, 20},
                        new int[]{jumpFrameW, jumpFrameW, jumpFrameW, jumpFrameW, jumpFrameW, jumpFrameW, jumpFrameW, jumpFrameW, jumpFrameW},
                        new int[]{jumpFrameH, jumpFrameH, jumpFrameH, jumpFrameH, jumpFrameH, jumpFrameH, jumpFrameH, jumpFrameH, jumpFrameH},
                        new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8});
                this.effect = new AnimationPlayer(jumpAnim, 0, 0);
                // The hero sheet holds ten frames. Sequence 0 shows frame 0 alone, and sequence 1
                // plays the longer listed order, which is started looping here.
                Image heroSheet = ImageLoader.load(ImageLoader.HERO, 2);
                int heroFrameW = heroSheet.getWidth() / 10;
                int heroFrameH = heroSheet.getHeight();
                FrameSequence heroAnim = new FrameSequence(1);
                heroAnim.addFrames(heroSheet,
                        new int[]{100, 100, 100, 100, 100, 100, 100, 100, 100, 100},
                        new int[]{heroFrameW, heroFrameW, heroFrameW, heroFrameW, heroFrameW, heroFrameW, heroFrameW, heroFrameW, heroFrameW, heroFrameW},
                        new int[]{heroFrameH, heroFrameH, heroFrameH, heroFrameH, heroFrameH, heroFrameH, heroFrameH, heroFrameH, heroFrameH, heroFrameH},
                        new int[]{0});
                heroAnim.addFrames(heroSheet,
                        new int[]{100, 100, 100, 100, 100, 100, 100, 100, 100, 100},
                        new int[]{heroFrameW, heroFrameW, heroFrameW, heroFrameW, heroFrameW, heroFrameW, heroFrameW, heroFrameW, heroFrameW, heroFrameW},
                        new int[]{heroFrameH, heroFrameH, heroFrameH, heroFrameH, heroFrameH, heroFrameH, heroFrameH, heroFrameH, heroFrameH, heroFrameH},
                        new int[]{0, 0, 0, 2, 3, 2, 3, 0, 3, 4, 2, 1, 0, 5, 7, 8, 7, 9, 7, 9, 6, 5});
                this.heroSprite = new AnimationPlayer(heroAnim, 0, 0);
                this.heroSprite.setSequence(1, true);
                this.splashImage = ImageLoader.load(ImageLoader.SPLASH, 2);
                System.out.println(new StringBuffer().append("imgSplash : ").append(this.splashImage).toString());
                // The splash sheet is eight frames wide and two high, giving the 16 frames that
                // state 13 steps through.
                this.splashFrameWidth = this.splashImage.getWidth() / 8;
                this.splashFrameHeight = this.splashImage.getHeight() / 2;
                this.splashFrame = 0;
                Image spriteSheet = ImageLoader.load(ImageLoader.SPARKLE_STRIP, 2);
                int spriteFrameW = spriteSheet.getWidth() / 6;
                int spriteFrameH = spriteSheet.getHeight();
                FrameSequence spriteAnim = new FrameSequence(1);
                spriteAnim.addFrames(spriteSheet,
                        new int[]{200, 200, 200, 200, 200, 200},
                        new int[]{spriteFrameW, spriteFrameW, spriteFrameW, spriteFrameW, spriteFrameW, spriteFrameW},
                        new int[]{spriteFrameH, spriteFrameH, spriteFrameH, spriteFrameH, spriteFrameH, spriteFrameH},
                        new int[]{0, 1, 2, 3, 4, 5});
                this.sprites = new AnimationPlayer[Layout.xPositions.length];
                for (int i = 0; i < this.sprites.length; i++) {
                    this.sprites[i] = new AnimationPlayer(spriteAnim, 0, 0);
                    this.sprites[i].setSequence(0, true);
                }
                // Rest position of the item panel; updatePanel snaps it back here after sliding
                // out.
                this.panelX = 193;
                this.panelY = 245;
                this.clipX = 1;
                // The progress-bar clip starts empty, with height 0, at the bar's bottom edge, y
                // 254 (28 + 226).
                this.clipY = 254;
                this.clipWidth = 32;
                this.clipHeight = 0;
                this.images = new Image[3];
                this.itemNames = new String[3];
                // Item names follow item order 0, 1, 2 and use strings 74, 76 and 75.
                this.itemNames[0] = LocaleManager.getInstance().getString(74);
                this.itemNames[1] = LocaleManager.getInstance().getString(76);
                this.itemNames[2] = LocaleManager.getInstance().getString(75);
                // pieceCount is the number of pieces falling at once: 1 in mode 0 and 2 in mode 1.
                // It sizes pieceSlots, so it must be set before the allocation.
                if (SaveData.currentSlot == 0) {
                    this.pieceCount = 1;
                } else if (SaveData.currentSlot == 1) {
                    this.pieceCount = 2;
                }
                this.activeIndex = 0;
                this.pieces = new Vector();
                this.pieceSlots = new Piece[this.pieceCount];
                for (int i = 0; i < this.pieceSlots.length; i++) {
                    this.pieceSlots[i] = new Piece(this);
                    this.pieceSlots[i].loadSprites();
                }
                // Two preview pieces form the queue; setupLevel spawns them in mode 1 and the
                // falling ones in mode 0.
                this.nextPiece = new Piece(this);
                this.nextPiece.loadSprites();
                this.secondNextPiece = new Piece(this);
                this.secondNextPiece.loadSprites();
                // Centres the score text on x 198.
                this.scoreX = 198 - BitmapFont.getTextWidth(this.scoreText, (byte) 6) / 2;
                // setupLevel ends in state 1, but the choice below overrides it.
                this.setupLevel();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (SaveData.canContinue) {
                this.setState(1);
            } else {
                this.setState(8);
            }
        } catch (Exception ex) {
            host.setLoading(false);
        }
        host.setLoading(false);
    }

    /**
     * Resets the board and queue for the current static stage and mode, reloads lives and images,
     * and ends in state 1. Exceptions are printed, and the state is still set afterwards.
     */
    private void setupLevel() {
        this.gridView.clear();

        try {
            // from stage 11 on, the bottom four rows start with random garbage patterns
            if (stage > 9) {
                int remaining = 4;
                int[][] patterns = new int[][]{
                        {0, 1, 1, 1, 0, 3, 2, 2, 4, 4, 4},
                        {1, 6, 6, 0, 2, 2, 2, 0, 5, 5, 4},
                        {1, 2, 7, 7, 7, 8, 8, 0, 1, 1, 1},
                        {0, 1, 4, 1, 0, 4, 4, 4, 2, 2, 2},
                        {4, 4, 4, 0, 2, 4, 1, 1, 0, 1, 1},
                        {1, 1, 4, 6, 0, 1, 8, 1, 0, 1, 1},
                        {1, 1, 4, 6, 1, 0, 8, 4, 1, 1, 1},
                        {0, 6, 6, 6, 6, 6, 0, 1, 1, 1, 7},
                        {1, 1, 1, 6, 4, 1, 1, 0, 1, 1, 1},
                        {0, 2, 2, 7, 1, 1, 5, 1, 7, 0, 7},
                        {1, 1, 1, 1, 4, 0, 5, 1, 5, 5, 0},
                        {6, 6, 6, 0, 8, 8, 5, 8, 5, 5, 5}
                };
                int[][] chosen = new int[4][12];
                int previous = -1;
                // Draws pattern indices until four are taken, rejecting a pick only when it equals
                // the one just before. The same pattern can still appear twice if another came
                // between, as in 3, 5, 3. Rows fill from chosen[3] down to chosen[0].
                int pick = Util.randomInt(0, 11);

                while (remaining > 0) {
                    if (previous != pick) {
                        --remaining;
                        chosen[remaining] = patterns[pick];
                    }

                    previous = pick;
                    pick = Util.randomInt(0, 11);
                }

                // Row 18 takes chosen[3] and row 15 takes chosen[0]; each chosen row has been
                // replaced by an 11-entry pattern, so the column loop covers 11 columns.
                for (int row = 18; row > 14; --row) {
                    for (int column = 0; column < chosen[0].length; ++column) {
                        this.gridView.cells[column][row] = chosen[chosen.length - 1 - (18 - row)][column];
                    }
                }
            }

            if (SaveData.currentSlot == 0) {
                this.pieceCount = 1;
            } else if (SaveData.currentSlot == 1) {
                this.pieceCount = 2;
            }

            // Speed and line target come from Layout tables indexed by the stage; the speed table
            // also depends on the mode.
            this.speed = Layout.speedTable[SaveData.currentSlot][stage];
            targetLines = Layout.intervals[stage];
            // Lives are reloaded from the saved values for the current mode on every level.
            SaveData.loadGameInfo();
            if (SaveData.currentSlot == 0) {
                lives = SaveData.livesSlotA;
            } else if (SaveData.currentSlot == 1) {
                lives = SaveData.livesSlotB;
            }

            this.livesText = "";
            this.livesText = new StringBuffer().append(this.livesText).append(lives).toString();
            // The falling list is rebuilt from pieceSlots each level, in slot order.
            this.pieces.removeAllElements();

            // The piece whose slot equals activeIndex gets active = true. handleInput sends
            // keys only to pieces with that flag, so it marks the piece under player control.
            for (int slot = 0; slot < this.pieceCount; ++slot) {
                this.pieceKind = this.randomInt(0, 6);
                this.pieceRotation = this.randomInt(0, 3);
                // Falling pieces spawn at column 5 plus the shape offset for their random kind and
                // rotation.
                this.spawnX = 5 + this.grid.offsetX(this.pieceKind, this.pieceRotation);
                this.spawnY = this.grid.offsetY(this.pieceKind, this.pieceRotation);
                this.pieceSlots[slot].mode = 0;
                this.pieceSlots[slot].spawn(this.pieceKind, this.pieceRotation, this.spawnX, this.spawnY);
                if (slot == this.activeIndex) {
                    this.pieceSlots[slot].active = true;
                } else {
                    this.pieceSlots[slot].active = false;
                }

                this.pieces.addElement(this.pieceSlots[slot]);
            }

            // Both previews get fresh random kinds and rotations; the next preview sits at row 2
            // in mode 1 and row 5 otherwise.
            this.nextKind = this.randomInt(0, 6);
            this.nextRotation = this.randomInt(0, 3);
            this.nextX = 12;
            if (SaveData.currentSlot == 1) {
                this.nextY = 2;
            } else {
                this.nextY = 5;
            }

            this.nextPiece.mode = 1;
            this.nextPiece.spawn(this.nextKind, this.nextRotation, this.nextX, this.nextY);
            this.secondKind = this.randomInt(0, 6);
            this.secondRotation = this.randomInt(0, 3);
            this.secondX = 12;
            this.secondY = this.nextY + 5;
            this.secondNextPiece.mode = 1;
            this.secondNextPiece.spawn(this.secondKind, this.secondRotation, this.secondX, this.secondY);
            this.message = LocaleManager.getInstance().getString(34);
            // Level text is string 71, a space, then the one-based stage number; stage 0 shows 1.
            this.levelText = LocaleManager.getInstance().getString(71);
            this.levelText = new StringBuffer().append(this.levelText).append(" ").toString();
            this.levelText = new StringBuffer().append(this.levelText).append(stage + 1).toString();
            System.gc();
            // Reloads the images and rebuilds the score, lines and stage texts for the new level.
            this.loadImages();
            if (GameCanvas.soundOn) {
                SoundManager.stopSound();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setState(1);
    }

    /**
     * Loads the background, panel, item icons and overlay, then each piece's images, and rebuilds
     * the three HUD texts from the static score, targetLines and stage.
     */
    public final void loadImages() {
        int mode = SaveData.currentSlot;

        this.background = ImageLoader.load(ImageLoader.BACKGROUND, 2);
        this.panelImage = ImageLoader.load(ImageLoader.PANEL, 2);
        this.images[0] = ImageLoader.load(ImageLoader.ITEM_1, 2);
        this.images[1] = ImageLoader.load(ImageLoader.ITEM_2, 2);
        this.images[2] = ImageLoader.load(ImageLoader.ITEM_3, 2);
        this.imgOverlay = ImageLoader.load(ImageLoader.OVERLAY, 2);

        for (int i = 0; i < this.pieces.size(); ++i) {
            this.piece = (Piece) this.pieces.elementAt(i);
            this.piece.loadImages();
        }

        this.nextPiece.loadImages();
        this.secondNextPiece.loadImages();
        this.scoreText = "";
        this.scoreText = new StringBuffer().append(this.scoreText).append(totalScore).toString();
        this.scoreX = 198 - BitmapFont.getTextWidth(this.scoreText, (byte) 6) / 2;
        this.linesText = "";
        // linesText shows the lines still needed, not those cleared.
        this.linesText = new StringBuffer().append(this.linesText).append(targetLines).toString();
        this.stageText = "";
        this.stageText = new StringBuffer().append(this.stageText).append(stage + 1).toString();
    }

    /**
     * Respawns the landed piece held in piece and shifts the queue: the next preview's kind
     * becomes the falling piece, or type when it is 0 or more. The second preview moves up, and a
     * new random second preview is drawn. In mode 1 the landed piece gives up control, and if no
     * falling piece is still active, nextPlayer passes control on.
     */
    private void placeCurrentPiece(int type) {
        if (type >= 0) {
            this.pieceKind = type;
        } else {
            this.pieceKind = this.nextPiece.kind;
        }

        this.pieceRotation = this.nextPiece.rotation;
        this.spawnX = 5 + this.grid.offsetX(this.pieceKind, this.pieceRotation);
        this.spawnY = this.grid.offsetY(this.pieceKind, this.pieceRotation);
        // The new piece spawns with the next preview's rotation even when type overrides the kind.
        this.piece.spawn(this.pieceKind, this.pieceRotation, this.spawnX, this.spawnY);
        this.nextKind = this.secondNextPiece.kind;
        this.nextRotation = this.secondNextPiece.rotation;
        this.nextPiece.spawn(this.nextKind, this.nextRotation, this.nextX, this.nextY);
        this.secondKind = this.randomInt(0, 6);
        this.secondRotation = this.randomInt(0, 3);
        this.secondNextPiece.spawn(this.secondKind, this.secondRotation, this.secondX, this.secondY);
        if (SaveData.currentSlot == 1) {
            this.piece.active = false;

            // The scan stops at the first active piece with anyActive true; each inactive element
            // it passes sets it false.
            for (int i = 0; i < this.pieces.size(); ++i) {
                this.piece = (Piece) this.pieces.elementAt(i);
                if (this.piece.active) {
                    this.anyActive = true;
                    break;
                }

                this.anyActive = false;
            }

            if (!this.anyActive) {
                this.nextPlayer();
            }
        }

    }

    /**
     * Returns abs(nextInt) modulo max + 1, so randomInt(0, 6) gives 0 to 6 and randomInt(0, 3)
     * gives 0 to 3.
     */
    private int randomInt(int min, int max) {
        int value = Math.abs(this.random.nextInt());
        return value % (max + 1);
    }

    /**
     * Draws back to front. First a black fill, the ambient sprites and the background; then board,
     * previews and HUD, except in states 8, 10, 13, 14 and 15. After that come the item panel, the
     * layer of the current state, and last the frame overlay in every state but 13.
     */
    public final void paint(Graphics g) {
        g.setColor(-16777216);
        g.fillRect(0, 0, 240, 320);

        for (int i = 0; i < this.sprites.length; ++i) {
            this.sprites[i].draw(g, Layout.xPositions[i], Layout.yPositions[i]);
        }

        if (this.background != null) {
            g.drawImage(this.background, 0, 0, 0);
        }

        if (this.state != 8 && this.state != 14 && this.state != 15 && this.state != 13 && this.state != 10) {
            this.paintBoard(g);
            if (this.state != 7) {
                // A kind 1 piece in rotation 2 is drawn one step further right in the preview.
                if (this.nextPiece.kind == 1 && this.nextPiece.rotation == 2) {
                    this.nextPiece.paint(g, this.nextX + 1, this.nextY);
                } else {
                    this.nextPiece.paint(g, this.nextX, this.nextY);
                }

                // The second preview appears only in mode 1, where two pieces fall.
                if (SaveData.currentSlot == 1) {
                    if (this.secondNextPiece.kind == 1 && this.secondNextPiece.rotation == 2) {
                        this.secondNextPiece.paint(g, this.secondX + 1, this.secondY);
                    } else {
                        this.secondNextPiece.paint(g, this.secondX, this.secondY);
                    }
                }
            }

            // The bar image is always drawn at y 28. Only the clipped strip computed in update
            // shows.
            g.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
            g.drawImage(ImageLoader.load(ImageLoader.PROGRESS_BAR, 2), 1, 28, 0);
            g.setClip(0, 0, 240, 320);

            g.drawImage(ImageLoader.load(ImageLoader.BOARD_FRAME, 2), 31, 23, 0);
            BitmapFont.drawText(g, this.scoreText, this.scoreX, 180, 6);
            // The lines and stage texts are centred in 61-by-15 boxes at x 168, y 230 and y 205.
            BitmapFont.drawText(g, this.linesText, 168 + (61 - BitmapFont.getTextWidth(this.linesText, (byte) 6)) / 2, 230 + (15 - BitmapFont.getFontHeight(6)) / 2, 6);
            BitmapFont.drawText(g, this.stageText, 168 + (61 - BitmapFont.getTextWidth(this.stageText, (byte) 6)) / 2, 205 + (15 - BitmapFont.getFontHeight(6)) / 2, 6);
        }

        if (this.state == 11) {
            this.paintPanel(g);
        } else if (this.state == 12) {
            this.paintPanel(g);
        } else if (this.panelImage != null) {
            g.drawImage(this.panelImage, this.panelX, this.panelY, 0);
            BitmapFont.drawText(g, "7", this.panelX + 26 + (23 - BitmapFont.getTextWidth("7", (byte) 1)) / 2, this.panelY + 24 + (10 - BitmapFont.getFontHeight(1)) / 2, 1);
        }

        // States 3, 5 and 6 show only message, centred on the board area; the other states add
        // their own layer below.
        if (this.state != 3 && this.state != 5 && this.state != 6) {
            if (this.state == 1) {
                // The intro shows the ready message at y 130 and the level text at y 136 plus one
                // font height.
                BitmapFont.drawText(g, this.message, 38 + (121 - BitmapFont.getTextWidth(this.message, (byte) 6)) / 2, 130, 6);
                BitmapFont.drawText(g, this.levelText, 38 + (121 - BitmapFont.getTextWidth(this.levelText, (byte) 6)) / 2, 32 + BitmapFont.getFontHeight(6) + 104, 6);
            } else if (this.state == 4) {
                if (this.showEffect) {
                    this.paintEffect(g);
                }
            } else if (this.state == 7) {
                this.paintMessageBox(g, this.messageLines, 127, 17);
                this.heroSprite.draw(g, Layout.colors[SaveData.currentSlot], Layout.margins[SaveData.currentSlot]);
            } else if (this.state == 8) {
                if (this.background != null) {
                    g.drawImage(this.background, 0, 0, 0);
                }

                this.heroSprite.draw(g, Layout.colors[SaveData.currentSlot], Layout.margins[SaveData.currentSlot]);
                this.scrollText.paint(g);
                BitmapFont.drawText(g, this.message, Layout.boardRect.x + (Layout.boardRect.width - BitmapFont.getTextWidth(this.message, (byte) 6)) / 2, Layout.boardRect.y + Layout.boardRect.height + 36, 6);
            } else if (this.state != 9) {
                if (this.state == 10) {
                    if (this.background != null) {
                        g.drawImage(this.background, 0, 0, 0);
                    }

                    this.heroSprite.draw(g, Layout.colors[SaveData.currentSlot], Layout.margins[SaveData.currentSlot]);
                    this.scrollText.paint(g);
                    BitmapFont.drawText(g, this.message, Layout.boardRect.x + (Layout.boardRect.width - BitmapFont.getTextWidth(this.message, (byte) 6)) / 2, Layout.boardRect.y + Layout.boardRect.height + 36, 6);
                } else if (this.state == 13) {
                    // the splash sheet is a grid of frames; show only the current one
                    g.setColor(0);
                    g.fillRect(0, 0, 240, 320);
                    this.splashRows = this.splashImage.getHeight() / this.splashFrameHeight;
                    this.splashColumns = this.splashImage.getWidth() / this.splashFrameWidth;
                    g.setClip(0, 0, this.splashFrameWidth, this.splashFrameHeight);
                    // For frame 10 on an eight-column sheet: column 10 % 8 = 2 and row 10 / 8 % 2
                    // = 1, so the sheet shifts left by two frame widths and up by one frame height
                    // under the clip.
                    g.drawImage(this.splashImage, 0 - this.splashFrame % this.splashColumns * this.splashFrameWidth, 0 - this.splashFrame / this.splashColumns % this.splashRows * this.splashFrameHeight, 0);
                    g.setClip(0, 0, 240, 320);
                } else if (this.state == 15) {
                    this.paintBoard(g);
                    this.paintMessageBox(g, this.messageLines, 127, 17);
                    this.heroSprite.draw(g, Layout.colors[SaveData.currentSlot], Layout.margins[SaveData.currentSlot]);
                    if (this.clearing) {
                        this.paintEffect(g);
                    }

                    // handleInput treats the skip keys in state 15 as leaving the tutorial for the
                    // real level.
                    BitmapFont.drawText(g, "Skip", 2, 320 - BitmapFont.getFontHeight(6) - 2, 6);
                } else if (this.state == 14) {
                    this.paintMessageBox(g, this.messageLines, 127, 17);
                    this.heroSprite.draw(g, Layout.colors[SaveData.currentSlot], Layout.margins[SaveData.currentSlot]);
                    BitmapFont.drawText(g, this.message, Layout.boardRect.x + (Layout.boardRect.width - BitmapFont.getTextWidth(this.message, (byte) 6)) / 2, Layout.boardRect.y + Layout.boardRect.height + 36, 6);
                }
            }
        } else {
            BitmapFont.drawText(g, this.message, 38 + (121 - BitmapFont.getTextWidth(this.message, (byte) 6)) / 2, 32 + (209 - BitmapFont.getFontHeight(6)) / 2, 6);
        }

        if (this.state != 13) {
            g.drawImage(this.imgOverlay, 37, 23, 0);
        }

    }

    /**
     * Draws the open item panel. The neighbour icons are centred on x offsets 95 and 212 and the
     * selected icon on 156, all on the panel's y + 29. Then come the lives count and the selected
     * item's name.
     */
    private void paintPanel(Graphics g) {
        g.drawImage(this.panelImage, this.panelX, this.panelY, 0);
        g.drawImage(this.images[this.previousItem], this.panelX + 95 - this.images[this.previousItem].getWidth() / 2, this.panelY + 29 - this.images[this.previousItem].getHeight() / 2, 0);
        g.drawImage(this.images[this.selectedItem], this.panelX + 156 - this.images[this.selectedItem].getWidth() / 2, this.panelY + 29 - this.images[this.selectedItem].getHeight() / 2, 0);
        g.drawImage(this.images[this.nextItem], this.panelX + 212 - this.images[this.nextItem].getWidth() / 2, this.panelY + 29 - this.images[this.nextItem].getHeight() / 2, 0);
        BitmapFont.drawText(g, this.livesText, this.panelX + 160 + (83 - BitmapFont.getTextWidth(this.livesText, (byte) 1)) / 2, this.panelY + 56 + (14 - BitmapFont.getFontHeight(1)) / 2, 1);
        BitmapFont.drawText(g, "7", this.panelX + 26 + (23 - BitmapFont.getTextWidth("7", (byte) 1)) / 2, this.panelY + 24 + (10 - BitmapFont.getFontHeight(1)) / 2, 1);
        BitmapFont.drawText(g, this.itemNames[this.selectedItem], this.panelX + 60 + (114 - BitmapFont.getTextWidth(this.itemNames[this.selectedItem], (byte) 1)) / 2, this.panelY + 56 + (14 - BitmapFont.getFontHeight(1)) / 2, 1);
    }

    /**
     * Moves the panel by the whole pixels accumulated from time scaled by Layout.durationMs,
     * keeping the fraction for later frames.
     */
    private void updatePanel(long time, int state) {
        // slide the item panel in (state 11) or out (state 12)
        this.scrollAccum += FixedMath.mul(Layout.durationMs, FixedMath.toFixed((int) time));
        int offset = FixedMath.toInt(this.scrollAccum);
        if (offset > 0) {
            this.scrollAccum = FixedMath.sub(this.scrollAccum, FixedMath.toFixed(offset));
            switch (state) {
                case 11:
                    // Slide-in stops once the frame's right edge meets the 240 px screen edge.
                    if (this.panelX > 240 - this.panelImage.getWidth()) {
                        this.panelX -= offset;
                    }
                    break;

                case 12:
                    // Slide-out ends once panelX passes 188. The panel snaps back to the 193,245
                    // rest position used in startGame and play resumes before any item is applied.
                    if (this.panelX > 188) {
                        this.setState(2);
                        this.panelX = 193;
                        this.panelY = 245;
                        if (this.useItem) {
                            this.useItem = false;
                            // With no lives left the item is dropped: useItem is already cleared
                            // and nothing is applied.
                            if (lives <= 0) {
                                return;
                            }

                            // Each item use costs one life.
                            lives--;
                            this.livesText = "";
                            this.livesText = new StringBuffer().append(this.livesText).append(lives).toString();
                            switch (this.selectedItem) {
                                case 0:
                                    // Items replace the next preview's kind: item 0 gives kind 7,
                                    // item 1 kind 8, item 2 kind 9. explainItem then opens state 7
                                    // the first time each is used.
                                    this.nextPiece.kind = 7;
                                    // Kind 7 also gets a floor row from the board at the spawn
                                    // column, with a negative spawn row treated as 0.
                                    this.nextPiece.floorRow = this.gridView.findFreeRow(this.spawnX, Math.max(this.spawnY, 0));
                                    this.explainItem();
                                    break;

                                case 1:
                                    this.nextPiece.kind = 8;
                                    this.explainItem();
                                    break;

                                case 2:
                                    this.nextPiece.kind = 9;
                                    this.explainItem();
                                    break;

                                default:
                                    break;
                            }
                        }
                        break;
                    }

                    this.panelX += offset;
                    break;

                default:
                    break;
            }
        }

        // Neighbours wrap around the three items. With selectedItem 0, the left icon is item 2 and
        // the right is item 1.
        if (this.selectedItem == 0) {
            this.previousItem = this.images.length - 1;
        } else {
            this.previousItem = this.selectedItem - 1;
        }

        if (this.selectedItem == this.images.length - 1) {
            this.nextItem = 0;
        } else {
            this.nextItem = this.selectedItem + 1;
        }

    }

    /**
     * Advances the current state by deltaTime milliseconds. In play it steps the pieces, drops
     * them on the speed timer, scores and starts a clear when a landing fills rows, and updates
     * the progress bar. It ends the run when hasBlockAtEdge reports true. State 4 then removes
     * full rows one at a time and decides what follows the stage.
     */
    public final void update(long deltaTime) {
        this.sprites[Util.randomInt(0, this.sprites.length - 1)].advance();
        if (this.state == 0) {
            this.setState(1);
        } else if (this.state == 1) {
            this.message = LocaleManager.getInstance().getString(34);
            this.elapsed = System.currentTimeMillis() - this.stateStartTime;
            if (this.elapsed >= 2000L) {
                this.setState(2);
            }
        } else if (this.state == 2) {
            for (int i = 0; i < this.pieces.size(); ++i) {
                this.piece = (Piece) this.pieces.elementAt(i);
                this.piece.update(deltaTime);
            }

            this.nextPiece.update(deltaTime);
            this.secondNextPiece.update(deltaTime);
            // With speed 500, deltaTime 120 and frameRemainder 400: ticks = 520 / 500 = 1, and
            // frameRemainder becomes 400 + 120 - 500 = 20.
            this.ticks = (int) (deltaTime + this.frameRemainder) / this.speed;
            this.frameRemainder += deltaTime - this.ticks * this.speed;
            // Even when ticks exceeds 1, each piece moves down at most one row this frame.
            if (this.ticks > 0L) {
                for (int i = 0; i < this.pieces.size(); ++i) {
                    this.piece = (Piece) this.pieces.elementAt(i);
                    // moveDown returning false marks a landing; only then are rows checked and the
                    // piece respawned.
                    if (!this.piece.moveDown()) {
                        this.fullRow = this.gridView.findFullColumn();
                        if (this.fullRow != -1) {
                            this.showEffect = true;
                            this.setState(4);
                            if (GameCanvas.soundOn) {
                                SoundManager.stopSound();

                                try {
                                    SoundManager.playSound((byte) 4, 1);
                                } catch (Exception ex) {
                                }
                            }

                            // count the rows that are completely filled
                            int fullRows = 0;
                            // All full rows are counted at once here for scoring, while state 4
                            // removes them one at a time.
                            for (int row = 0; row < 19; row++) {
                                int column;
                                for (column = 0; column < 11 && this.gridView.cells[column][row] >= 1; column++) {
                                }
                                if (column == 11) {
                                    fullRows++;
                                }
                            }

                            this.clearedLines = fullRows;
                            // For example, targetLines 3 and 4 cleared lines give -1, which is
                            // clamped to 0.
                            targetLines -= this.clearedLines;
                            progress[SaveData.currentSlot] += this.clearedLines;
                            if (targetLines < 0) {
                                targetLines = 0;
                            }

                            if (stage >= 11 && targetLines <= 0) {
                                // From stage index 11 on, finishing the target sets this mode's
                                // progress to 486.
                                progress[SaveData.currentSlot] = 486;
                            }

                            this.linesText = "";
                            this.linesText = new StringBuffer().append(this.linesText).append(targetLines).toString();
                            int points = 0;

                            for (int bonus = this.clearedLines; bonus > 0; --bonus) {
                                points += bonus * 100;
                            }

                            totalScore += points;
                            this.scoreText = "";
                            this.scoreText = new StringBuffer().append(this.scoreText).append(totalScore).toString();
                            this.scoreX = 198 - BitmapFont.getTextWidth(this.scoreText, (byte) 6) / 2;
                        }

                        // Checked after every landing, cleared or not; a true result stops sound
                        // and ends the run in state 5 before the piece is respawned.
                        if (this.gridView.hasBlockAtEdge()) {
                            try {
                                SoundManager.stopSound();
                            } catch (Exception ex) {
                            }

                            this.setState(5);
                            this.message = LocaleManager.getInstance().getString(35);
                            return;
                        }

                        // Passing -1 keeps the kind from the next preview.
                        this.placeCurrentPiece(-1);
                    }
                }
            }

            // Progress-bar clip: h = toInt(div(toFixed(score), timing)). The clip runs from y = 28
            // + 226 - h for h pixels, so the bar fills upward from y 254. With h = 100 it shows y
            // 154 to 254.
            this.clipX = 1;
            this.clipY = 28 + (226 - FixedMath.toInt(FixedMath.div(FixedMath.toFixed(progress[SaveData.currentSlot]), Layout.timing)));
            this.clipWidth = 32;
            this.clipHeight = 226 - (226 - FixedMath.toInt(FixedMath.div(FixedMath.toFixed(progress[SaveData.currentSlot]), Layout.timing)));
        } else if (this.state == 4) {
            try {
                if (this.effect == null) {
                    return;
                }

                this.effect.advance();
                // Nothing else happens until the effect's loop count turns positive.
                if (this.effect.getLoopCount() <= 0) {
                    return;
                }

                // Removes the row through shiftColumns, restarts the effect and looks for another
                // full row; the state stays 4 while findFullColumn finds one.
                this.gridView.shiftColumns(this.fullRow);
                this.effect.reset();
                this.fullRow = this.gridView.findFullColumn();
                if (this.fullRow > 0) {
                    this.showEffect = true;
                    if (GameCanvas.soundOn) {
                        SoundManager.stopSound();

                        try {
                            SoundManager.playSound((byte) 4, 1);
                        } catch (Exception ex) {
                        }
                    }
                }

                if (this.fullRow != -1) {
                    return;
                }

                // With the rows gone, play resumes if lines are still needed; otherwise the stage
                // advances.
                if (targetLines > 0) {
                    this.setState(2);
                    return;
                }

                ++stage;
                this.stageText = "";
                this.stageText = new StringBuffer().append(this.stageText).append(stage + 1).toString();
                // On reaching stage index 8, a mode whose bonus-seen flag is false shows its bonus
                // text in state 10. Mode 1 grants 6 lives; mode 0 grants 4 and sets modeBUnlocked.
                if (!SaveData.modeBBonusSeen && SaveData.currentSlot == 1 && stage == 8) {
                    this.scrollText = new ScrollText(LocaleManager.getInstance().getString(86), (byte) 8,
                            Layout.boardRect.x,
                            Layout.boardRect.y,
                            Layout.boardRect.width,
                            Layout.boardRect.height);
                    this.setState(10);
                    lives += 6;
                } else if (!SaveData.modeABonusSeen && SaveData.currentSlot == 0 && stage == 8) {
                    this.scrollText = new ScrollText(LocaleManager.getInstance().getString(73), (byte) 8,
                            Layout.boardRect.x,
                            Layout.boardRect.y,
                            Layout.boardRect.width,
                            Layout.boardRect.height);
                    this.setState(10);
                    SaveData.modeBUnlocked = 1;
                    lives += 4;
                } else if (stage >= 12) {
                    // Stage is clamped at 12 and the ending splash follows.
                    stage = 12;
                    // Images are released before the splash. splashImage is a field, not nulled by
                    // releaseImages, so state 13 can still draw it.
                    this.releaseImages();
                    this.setState(13);
                } else {
                    // State 9 sets up the next level on the following update.
                    this.setState(9);
                }

                try {
                    this.showEffect = false;
                    // canContinue becomes true once a stage beyond the first is reached and is not
                    // cleared here. The state is saved and the score recorded after every
                    // completed stage.
                    if (!SaveData.canContinue) {
                        SaveData.canContinue = stage > 0;
                    }

                    SaveData.saveCurrentState(SaveData.currentSlot);
                    SaveData.recordScore(SaveData.currentSlot);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (Exception ex) {
            }
        } else if (this.state == 6) {
            this.message = LocaleManager.getInstance().getString(70);
        } else if (this.state == 7) {
            // The item explanation box grows open while the hero animates; handleInput returns to
            // play.
            this.growMessageBox(deltaTime);
            this.heroSprite.advance();
        } else if (this.state == 8) {
            this.heroSprite.advance();
            this.message = LocaleManager.getInstance().getString(72);
            if (this.scrollText != null) {
                this.scrollText.update(deltaTime);
            }
        } else if (this.state == 9) {
            // setState(6) is followed at once by setupLevel, which ends in state 1.
            this.setState(6);
            this.setupLevel();
        } else if (this.state == 11) {
            this.updatePanel(deltaTime, this.state);
        } else if (this.state == 12) {
            this.updatePanel(deltaTime, this.state);
        } else if (this.state == 10) {
            this.heroSprite.advance();
            this.message = LocaleManager.getInstance().getString(72);
            if (this.scrollText != null) {
                this.scrollText.update(deltaTime);
            }
        } else if (this.state == 5) {
            try {
                SoundManager.stopSound();
            } catch (Exception ex) {
            }

            Util.vibrate(100);
            // Util.vibrate is called on every update in this state; once 2 s have passed since
            // entering it, the host returns to the menu.
            this.elapsed = System.currentTimeMillis() - this.stateStartTime;
            if (this.elapsed >= 2000L) {
                this.host.restoreMenu();
            }
        } else if (this.state == 13) {
            // Once 100 ms have built up, the frame advances by one per update, up to 15. With
            // remainder 60 and deltaTime 50: one step, and the remainder becomes 60 + 50 - 100 =
            // 10. After 6 s in state 13 the host restarts the game.
            this.splashSteps = (int) (deltaTime + this.splashRemainder) / 100;
            this.splashRemainder = (int) (this.splashRemainder + (deltaTime - this.splashSteps * 100));
            if (this.splashSteps > 0 && this.splashFrame < 15) {
                ++this.splashFrame;
            }

            this.elapsed = System.currentTimeMillis() - this.stateStartTime;
            if (this.elapsed >= 6000L) {
                this.host.restartGame();
            }
        } else if (this.state == 14) {
            this.heroSprite.advance();
            this.growMessageBox(deltaTime);
            this.message = LocaleManager.getInstance().getString(72);
        } else if (this.state == 15) {
            this.updateTutorial(deltaTime);
        }

    }

    /**
     * Reads GameCanvas key flags for the current state. Presses are cleared once used so one press
     * acts once. setState also clears all keys, so a key that changes the state cannot act again
     * in the new one.
     */
    public final void handleInput() {
        if (this.state == 2) {
            for (int i = 0; i < this.pieces.size(); ++i) {
                this.piece = (Piece) this.pieces.elementAt(i);
                if (this.piece.active) {
                    // Only one of rotate, up (mode 1 only), down, left, right and drop is taken
                    // per call, checked in that order; the request flags are left for the Piece to
                    // act on.
                    Piece activePiece = this.piece;
                    if (!GameCanvas.isKeyPressed(16) && !GameCanvas.isKeyPressed(1024)) {
                        if (SaveData.currentSlot == 1 && (GameCanvas.isKeyPressed(1) || GameCanvas.isKeyPressed(128))) {
                            activePiece.upRequest = true;
                            GameCanvas.clearKey(1);
                            GameCanvas.clearKey(128);
                            // Pressing a direction stamps lastTime, so auto-repeat starts only
                            // after 200 ms of holding; rotate and drop do not stamp it.
                            activePiece.lastTime = System.currentTimeMillis();
                        } else if (!GameCanvas.isKeyPressed(2) && !GameCanvas.isKeyPressed(8192)) {
                            if (!GameCanvas.isKeyPressed(8) && !GameCanvas.isKeyPressed(512)) {
                                if (!GameCanvas.isKeyPressed(4) && !GameCanvas.isKeyPressed(2048)) {
                                    if (GameCanvas.isKeyPressed(32)) {
                                        activePiece.dropRequest = true;
                                        GameCanvas.clearKey(32);
                                    }
                                } else {
                                    activePiece.rightRequest = true;
                                    GameCanvas.clearKey(4);
                                    GameCanvas.clearKey(2048);
                                    activePiece.lastTime = System.currentTimeMillis();
                                }
                            } else {
                                activePiece.leftRequest = true;
                                GameCanvas.clearKey(8);
                                GameCanvas.clearKey(512);
                                activePiece.lastTime = System.currentTimeMillis();
                            }
                        } else {
                            activePiece.downRequest = true;
                            GameCanvas.clearKey(2);
                            GameCanvas.clearKey(8192);
                            activePiece.lastTime = System.currentTimeMillis();
                        }
                    } else {
                        activePiece.rotateRequest = true;
                        GameCanvas.clearKey(16);
                        GameCanvas.clearKey(1024);
                    }

                    // auto-repeat for keys held longer than 200 ms
                    if (System.currentTimeMillis() - activePiece.lastTime > 200L) {
                        // At most one held direction repeats per call, up first, and only when
                        // that direction's request is not already pending.
                        if (!activePiece.upRequest && SaveData.currentSlot == 1 && (GameCanvas.isKeyHeld(1) || GameCanvas.isKeyHeld(128))) {
                            activePiece.upRequest = true;
                        } else if (!activePiece.downRequest && (GameCanvas.isKeyHeld(2) || GameCanvas.isKeyHeld(8192))) {
                            activePiece.downRequest = true;
                        } else if (!activePiece.leftRequest && (GameCanvas.isKeyHeld(8) || GameCanvas.isKeyHeld(512))) {
                            activePiece.leftRequest = true;
                        } else if (!activePiece.rightRequest && (GameCanvas.isKeyHeld(4) || GameCanvas.isKeyHeld(2048))) {
                            activePiece.rightRequest = true;
                        }
                    }
                }
            }

            // After the pieces, keys 32768 and 65536 are just consumed, 64 or 256 hand control to
            // the next falling piece, and 4096 stops sound and opens the item panel.
            if (GameCanvas.isKeyPressed(32768)) {
                GameCanvas.clearKey(32768);
            } else if (GameCanvas.isKeyPressed(65536)) {
                GameCanvas.clearKey(65536);
            } else if (!GameCanvas.isKeyPressed(64) && !GameCanvas.isKeyPressed(256)) {
                if (GameCanvas.isKeyPressed(4096)) {
                    SoundManager.stopSound();
                    this.setState(11);
                    GameCanvas.clearKey(4096);
                }
            } else {
                this.nextPlayer();
                GameCanvas.clearKey(64);
                GameCanvas.clearKey(256);
            }
        } else if (this.state != 6) {
            if (this.state == 7) {
                // Any of the three keys closes the box; all three are cleared either way so a
                // press does not carry into play.
                if (GameCanvas.isKeyPressed(16) || GameCanvas.isKeyPressed(1024) || GameCanvas.isKeyPressed(131072)) {
                    this.setState(2);
                }

                GameCanvas.clearKey(16);
                GameCanvas.clearKey(1024);
                GameCanvas.clearKey(131072);
            } else if (this.state == 8) {
                // Scroll keys go to the text first. Confirm moves to the pre-tutorial box with
                // string 83, and keys 8 or 512 restart hero sequence 1.
                this.scrollText.handleKeys();
                if (!GameCanvas.isKeyPressed(16) && !GameCanvas.isKeyPressed(1024)) {
                    if (GameCanvas.isKeyPressed(8) || GameCanvas.isKeyPressed(512)) {
                        this.heroSprite.setSequence(1, true);
                        GameCanvas.clearKey(8);
                        GameCanvas.clearKey(512);
                    }
                } else {
                    this.setState(14);
                    this.setWrappedMessage(LocaleManager.getInstance().getString(83));
                    GameCanvas.clearKey(16);
                    GameCanvas.clearKey(1024);
                }
            } else if (this.state != 9) {
                if (this.state == 11) {
                    // In the panel, 8 or 512 step right and 4 or 2048 step left, both wrapping.
                    // Confirm closes the panel and marks the item for use; 4096 closes it without
                    // setting useItem.
                    if (!GameCanvas.isKeyPressed(16) && !GameCanvas.isKeyPressed(1024)) {
                        if (!GameCanvas.isKeyPressed(8) && !GameCanvas.isKeyPressed(512)) {
                            if (!GameCanvas.isKeyPressed(4) && !GameCanvas.isKeyPressed(2048)) {
                                if (GameCanvas.isKeyPressed(4096)) {
                                    this.setState(12);
                                    GameCanvas.clearKey(4096);
                                }
                            } else {
                                if (this.selectedItem > 0) {
                                    --this.selectedItem;
                                } else {
                                    this.selectedItem = this.images.length - 1;
                                }

                                GameCanvas.clearKey(4);
                                GameCanvas.clearKey(2048);
                            }
                        } else {
                            if (this.selectedItem < this.images.length - 1) {
                                ++this.selectedItem;
                            } else {
                                this.selectedItem = 0;
                            }

                            GameCanvas.clearKey(8);
                            GameCanvas.clearKey(512);
                        }
                    } else {
                        this.setState(12);
                        this.useItem = true;
                        GameCanvas.clearKey(16);
                        GameCanvas.clearKey(1024);
                    }
                } else if (this.state == 10) {
                    this.scrollText.handleKeys();
                    if ((GameCanvas.isKeyPressed(16) || GameCanvas.isKeyPressed(1024)) && (GameCanvas.isKeyPressed(16) || GameCanvas.isKeyPressed(1024))) {
                        this.setState(9);
                        GameCanvas.clearKey(16);
                        GameCanvas.clearKey(1024);
                    }
                } else if (this.state != 13) {
                    if (this.state == 14) {
                        if (GameCanvas.isKeyPressed(16) || GameCanvas.isKeyPressed(1024)) {
                            // Confirm starts the tutorial: kind 7 is forced into the current piece
                            // and string 80 is shown. The bottom four rows are replaced with rows
                            // that each have gaps, and row 18 takes the last listed row.
                            this.setState(15);
                            this.tutorialStep = 7;
                            this.placeCurrentPiece(this.tutorialStep);
                            this.setWrappedMessage(LocaleManager.getInstance().getString(80));
                            this.gridView.clear();
                            int[][] rows = new int[][]{{1, 1, 1, 1, 0, 1, 1, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 0, 1, 1, 1, 1}, {1, 0, 1, 1, 1, 1, 1, 1, 1, 0, 1}, {1, 1, 1, 1, 0, 1, 1, 1, 1, 1, 1}};

                            for (int row = 18; row > 14; --row) {
                                for (int column = 0; column < rows[0].length; ++column) {
                                    this.gridView.cells[column][row] = rows[rows.length - 1 - (18 - row)][column];
                                }
                            }

                            GameCanvas.clearKey(16);
                            GameCanvas.clearKey(1024);
                        }
                    } else if (this.state == 15 && (GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(16) || GameCanvas.isKeyPressed(1024))) {
                        // Skipping the tutorial sets up the real level.
                        this.setState(1);
                        this.setupLevel();
                        GameCanvas.clearKey(1024);
                        GameCanvas.clearKey(131072);
                        GameCanvas.clearKey(16);
                    }
                }
            }
        }

        // 131072 is consumed here in every state and ends the call before the pause check.
        if (GameCanvas.isKeyPressed(131072)) {
            GameCanvas.clearKey(131072);
            return;
        }

        // 262144 pauses through the host, shows the main menu and enters state 3.
        if (GameCanvas.isKeyPressed(262144)) {
            this.host.pauseGame();
            this.host.resumeMainMenu();
            this.setState(3);
            GameCanvas.clearKey(262144);
        }
    }

    /**
     * Tutorial play: pieces update and fall every 200 ms instead of at level speed. A full row
     * halts falling until the clear effect finishes and shiftColumns removes it. Each landing
     * forces the next kind, 8 then 9, with its message, and after kind 9 lands the real level is
     * set up.
     */
    private void updateTutorial(long time) {
        for (int i = 0; i < this.pieces.size(); ++i) {
            this.piece = (Piece) this.pieces.elementAt(i);
            this.piece.update(time);
        }

        this.growMessageBox(time);
        this.heroSprite.advance();
        // The board is rescanned every frame; clearing is set when a row is found, so the sound
        // starts once per clear.
        this.fullRow = this.gridView.findFullColumn();
        if (this.fullRow != -1 && !this.clearing) {
            this.clearing = true;
            if (GameCanvas.soundOn) {
                SoundManager.stopSound();
                SoundManager.playSound((byte) 4, 1);
            }
        }

        // Falling runs when no clear is in progress or there is no effect to play.
        if (!this.clearing || this.effect == null) {
            this.ticks = (int) (time + this.frameRemainder) / 200;
            this.frameRemainder += time - this.ticks * 200L;
            if (this.ticks <= 0L) {
                return;
            }

            for (int i = 0; i < this.pieces.size(); ++i) {
                this.piece = (Piece) this.pieces.elementAt(i);
                if (!this.piece.moveDown()) {
                    // The tutorial can also end the run in state 5 if hasBlockAtEdge reports true
                    // after a landing.
                    if (this.gridView.hasBlockAtEdge()) {
                        this.setState(5);
                        this.message = LocaleManager.getInstance().getString(35);
                        return;
                    }

                    if (this.tutorialStep < 9) {
                        ++this.tutorialStep;
                        this.placeCurrentPiece(this.tutorialStep);
                        switch (this.tutorialStep) {
                            case 7:
                                this.setWrappedMessage(LocaleManager.getInstance().getString(80));
                                break;

                            case 8:
                                this.setWrappedMessage(LocaleManager.getInstance().getString(81));
                                break;

                            case 9:
                                this.setWrappedMessage(LocaleManager.getInstance().getString(82));
                                break;

                            default:
                                break;
                        }
                    } else {
                        this.setState(1);
                        this.setupLevel();
                    }
                }
            }
        } else {
            this.effect.advance();
            if (this.effect.getLoopCount() <= 0) {
                return;
            }

            this.gridView.shiftColumns(this.fullRow);
            this.effect.reset();
            this.clearing = false;
        }

    }

    /**
     * Shows an item's explanation the first time it is used, switching to state 7 until confirmed;
     * later uses stay in the play state set before this call.
     */
    private void explainItem() {
        switch (this.selectedItem) {
            case 0:
                if (!this.fillerExplained) {
                    this.setWrappedMessage(LocaleManager.getInstance().getString(67));
                    this.setState(7);
                    this.fillerExplained = true;
                    return;
                }
                break;

            case 1:
                if (!this.bombExplained) {
                    this.setWrappedMessage(LocaleManager.getInstance().getString(69));
                    this.setState(7);
                    this.bombExplained = true;
                    return;
                }
                break;

            case 2:
                if (!this.ghostExplained) {
                    this.setWrappedMessage(LocaleManager.getInstance().getString(68));
                    this.setState(7);
                    this.ghostExplained = true;
                }
                break;

            default:
                break;
        }

    }

    /**
     * Draws one effect frame over each of the 11 cells of fullRow, centred on the 11 px cell. A 27
     * px frame starts (27 - 11) / 2 = 8 px left of and above the cell.
     */
    private void paintEffect(Graphics g) {
        if (this.effect != null) {
            for (int i = 0; i < 11; ++i) {
                this.effect.draw(g, Board.toPixelX(i) - (this.effect.getFrameWidth() - 11) / 2, Board.toPixelY(this.fullRow) - (this.effect.getFrameHeight() - 11) / 2);
            }
        }

    }

    /**
     * Wraps str to width 100 in font 8 and resets the box to a 1 px line, 120 wide at x 37, ready
     * for growMessageBox to open it.
     */
    private void setWrappedMessage(String str) {
        Vector vector = TextWrapper.wrap(str, (byte) 8, 100);
        this.messageLines = new String[vector.size()];
        vector.copyInto(this.messageLines);
        // Each line takes a font height plus lineSpacing, plus 3 px overall; boxY starts at 38
        // plus half of this total.
        this.boxTextHeight = this.messageLines.length * (BitmapFont.getFontHeight(8) + this.lineSpacing) + 3;
        this.boxX = 37;
        this.boxY = 38 + this.boxTextHeight / 2;
        this.boxWidth = 120;
        this.boxHeight = 1;
    }

    /**
     * Clipping to the current box size reveals the text as the box opens. Lines are centred in the
     * 120 px column starting at x 37.
     */
    private void paintMessageBox(Graphics g, String[] lines, int y, int width) {
        g.setClip(this.boxX, this.boxY, this.boxWidth, this.boxHeight);
        g.setColor(3381504);
        g.drawRect(this.boxX + 1, this.boxY + 1, this.boxWidth - 2, this.boxHeight - 2);
        g.drawRect(this.boxX + 2, this.boxY + 2, this.boxWidth - 4, this.boxHeight - 4);
        // Text starts at y 42 whatever the box position, so the clip alone decides how much shows.
        int yPos = 40 + this.lineSpacing;

        for (int i = 0; i < lines.length; ++i) {
            int xPos = 37 + (120 - BitmapFont.getTextWidth(lines[i], (byte) 8)) / 2;
            BitmapFont.drawText(g, lines[i], xPos + 2, yPos, 8);
            yPos += BitmapFont.getFontHeight(8) + this.lineSpacing;
        }

        g.setClip(0, 0, 240, 320);
    }

    // opens the message box vertically, one step per 10 ms
    private void growMessageBox(long time) {
        // Each 10 ms step raises the top by 1 and grows the height by 2, until boxY drops below
        // 38. For 3 lines at font height 10 with spacing 2, boxTextHeight is 39. boxY starts at 57
        // and, in single steps, ends at 37 with a height of 41.
        this.growSteps = (int) ((time + this.growRemainder) / 10L);
        this.growRemainder = (int) (this.growRemainder + (time - this.growSteps * 10));
        if (this.growSteps > 0 && this.boxY >= 38) {
            this.boxY -= this.growSteps;
            this.boxHeight += 2 * this.growSteps;
        }

    }

    /**
     * The board is 11×19 cells of 11 px from origin 35,32 (Board.toPixelX/Y). A cell value indexes piece.images, so
     * piece must point at a piece whose images are loaded; loadImages leaves it on the last
     * element of pieces. Falling pieces are painted once per cell, interleaved with the board from
     * bottom-right to top-left.
     */
    private void paintBoard(Graphics g) {
        for (int x = 10; x >= 0; --x) {
            for (int y = 18; y >= 0; --y) {
                if (!this.gridView.isEmpty(x, y)) {
                    g.drawImage(this.piece.images[this.gridView.cells[x][y]], Board.toPixelX(x), Board.toPixelY(y), 0);
                }

                // In the tutorial the frame image is drawn again for every cell, under any cells
                // and pieces drawn after it.
                if (this.state == 15) {
                    g.drawImage(ImageLoader.load(ImageLoader.BOARD_FRAME, 2), 31, 23, 0);
                }

                for (int i = 0; i < this.pieces.size(); ++i) {
                    this.piece = (Piece) this.pieces.elementAt(i);
                    this.piece.paint(g, x, y);
                }
            }
        }

    }

    /**
     * Every state change goes through here: it restarts the timer that states 1, 5 and 13 compare
     * against and clears all keys.
     */
    private void setState(int state) {
        this.state = state;
        this.stateStartTime = System.currentTimeMillis();
        GameCanvas.clearKeys();
    }

    /**
     * Control passes round-robin over pieceCount slots. Every piece's lastTime is set 1000 ms into
     * the future, so held keys start auto-repeating only 1.2 s after a switch.
     */
    private void nextPlayer() {
        if (this.activeIndex < this.pieceCount - 1) {
            ++this.activeIndex;
        } else {
            this.activeIndex = 0;
        }

        for (int i = 0; i < this.pieces.size(); ++i) {
            this.piece = (Piece) this.pieces.elementAt(i);
            if (i == this.activeIndex) {
                this.piece.active = true;
                this.piece.lastTime = System.currentTimeMillis() + 1000L;
            } else {
                this.piece.active = false;
                this.piece.lastTime = System.currentTimeMillis() + 1000L;
            }
        }

    }

    /**
     * Returns the raw state number.
     */
    public final int getMode() {
        return this.state;
    }

    /**
     * Enters state 3 and remembers the interrupted state; a second call while paused keeps the
     * first saved state.
     */
    public final void pause() {
        if (this.state != 3) {
            this.savedState = this.state;
            this.setState(3);
            this.pauseTime = System.currentTimeMillis();
        }
    }

    /**
     * Restores the saved state through setState, which restarts its timer, so a paused intro or
     * game-over wait runs its full 2 s again.
     */
    public final void resume() {
        if (this.state == 3) {
            this.setState(this.savedState);
            System.currentTimeMillis();
        }
    }

    /**
     * Drops the level images and empties ImageLoader; loadImages reloads them. splashImage,
     * imgOverlay and the animators' sheets are not touched here.
     */
    public final void releaseImages() {
        this.background = null;
        this.panelImage = null;

        int i;
        for (i = 0; i < this.pieces.size(); ++i) {
            this.piece = (Piece) this.pieces.elementAt(i);
            this.piece.clearImages();
        }

        this.nextPiece.clearImages();
        this.secondNextPiece.clearImages();
        if (this.images != null) {
            for (i = 0; i < this.images.length; ++i) {
                if (this.images[i] != null) {
                    this.images[i] = null;
                }
            }
        }

        ImageLoader.clear();
    }

    /**
     * Releases animators and pieces and nulls the board arrays and piece fields, so no other
     * method of this instance can run afterwards.
     */
    public final void destroy() {
        this.releaseImages();
        this.images = null;
        this.effect.release();
        this.effect = null;
        this.heroSprite.release();

        for (int i = 0; i < this.pieces.size(); ++i) {
            this.piece = (Piece) this.pieces.elementAt(i);
            this.piece.release();
        }

        this.nextPiece.release();
        this.piece = null;
        this.nextPiece = null;
        this.secondNextPiece = null;
        this.pieces.removeAllElements();
        this.pieces = null;
        this.grid.shapes = null;
        this.grid.sizes = null;
        this.gridView.cells = null;
        ImageLoader.clear();
    }
}
