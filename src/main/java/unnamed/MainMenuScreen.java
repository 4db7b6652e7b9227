/*
 * Runs the game's front-end menus as a state machine over one integer, state: setState does each
 * state's one-time setup, and update, handleInput and render then all switch on that same value.
 * init has to run before anything else, because it builds the label arrays, sprites and
 * falling-star positions (through loadAssets) and then enters state 0, whose setup reads
 * menuItems. Layout is shared through fields: setState and fitItems fill layout, layoutMode,
 * itemCount, scrollOffset and visibleEnd, which drawMenuItems and updateScroll then read.
 * Confirming an entry calls out to SaveData, GameCanvas and GameMIDlet to reset save slots, start
 * or resume play, or close the application.
 */
package unnamed;

import com.ralsano.midlet.GameMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Front-end menu driven by a state number. setState prepares a state, and update, handleInput and
 * render each switch on it. The screen is taken as 240 by 320 throughout. In state 0 the
 * highlighted main-menu entry is held in menuEntry and nextMenuEntry, not in selectedIndex,
 * which every setState call resets to 0.
 */
public final class MainMenuScreen {
    /**
     * Owner canvas, used for the loading flag, for switching into play (enterGame, resumeGame) and
     * for releasing or resuming the menu.
     */
    private GameCanvas screen;
    private String[] menuItems = null;
    private String[] optionItems = null;
    private String[] settingsItems = null;
    private String[] modeItems = null;
    private Image background = null;
    private Image logoImage = null;
    private AnimationPlayer selectorSprite;
    private AnimationPlayer bannerSprite;
    private AnimationPlayer titleSprite;
    private AnimationPlayer cursorSprite;
    private AnimationPlayer markerSprite;
    private Image softKeyIconOne;
    private Image softKeyIconTwo;
    private Image softKeyIconThree;
    private Image softKeyIconFour;
    /**
     * Static sound and vibration labels shared by optionItems (slots 0 and 1) and settingsItems
     * (slots 1 and 2). Every toggle rewrites the static first, so either list can be refreshed
     * from it, as setState(6) and handleInput's state 8 do.
     */
    private static String soundLabel;
    private static String vibrationLabel;
    private String title;
    private String leftSoftLabel;
    private String rightSoftLabel;
    /**
     * Which soft-key icon to draw: -1 draws nothing, and 0 to 3 select softKeyIconOne to
     * softKeyIconFour. The label string is drawn in its place only when that icon is null.
     * handleInput's state 2 also reads these modes to decide which keys may leave the score
     * screen.
     */
    private int leftSoftMode;
    private int rightSoftMode;
    private ScrollText dialog;
    private LocaleManager strings;
    /**
     * Current state. It stays -1 until init calls setState(0), and -1 matches no case in update,
     * handleInput or render, so before that render only clears the screen to black.
     */
    private int state;
    /**
     * Pixels added below each row, both in fitItems' height count and in drawMenuItems' row step.
     */
    private int itemSpacing;
    int selectedIndex;
    int menuEntry;
    int nextMenuEntry;
    /**
     * Length of the list the current state navigates; the wrap-around in handleInput goes from 0
     * to itemCount - 1 and back.
     */
    private int itemCount;
    /**
     * visibleStart, visibleEnd and scrollOffset describe the list window. drawMenuItems shows rows
     * scrollOffset through scrollOffset + visibleEnd, so visibleEnd is the last row index that
     * fits, one less than the row count. updateScroll moves visibleStart and scrollOffset
     * together.
     */
    private int visibleStart;
    /**
     * 1000 draws a scrolling list of rows, and 1001 draws only the highlighted entry centred in
     * layout. States 0 and 2 use 1001 and states 3, 6 and 13 use 1000. handleInput's list cases 3,
     * 6 and 13 act on keys only under 1000.
     */
    private int layoutMode;
    private int drawY;
    private int visibleEnd;
    private int scrollOffset;
    private TextInput nameForm;
    private Rect layout;
    private boolean showMarker;
    /**
     * Counts down in update's state 0, once per call that yields at least one 300-unit tick, and
     * is set back to 320 after it passes below zero.
     */
    private int blinkTimer;
    private AnimationPlayer[] starSprites;
    /**
     * elapsedTicks is how many whole 300-unit periods fit into this call's elapsed time plus
     * tickRemainder; tickRemainder carries the leftover to the next call.
     */
    private long elapsedTicks;
    private long tickRemainder;
    /**
     * Fixed-point rate that update multiplies by each call's elapsed time. The product builds up
     * in accumulator, and stars move only once it holds at least one whole unit.
     */
    private static int spawnDelay = FixedMath.div(10, 1000);
    /**
     * accumulator holds the star movement still owed, with its fraction. step is its whole part
     * for the current call and is applied to every star on both axes.
     */
    private int accumulator;
    private int step;
    /**
     * Three falling stars, one slot per star in each array. update and render loop to
     * startX.length, so these six arrays and sparkleImages must all have the same length. Each
     * star moves from its current point toward its target on each axis separately.
     */
    private int[] startX;
    private int[] startY;
    private int[] currentX;
    private int[] currentY;
    private int[] targetX;
    private int[] targetY;
    /**
     * Star images by size, indexed like the star arrays: star 0 small, star 1 medium, star 2
     * large.
     */
    private Image[] sparkleImages;
    private String tempText;
    private int textY;
    /**
     * Set from System.currentTimeMillis() just before a sound toggle in states 3 and 6.
     */
    private long lastTapTime;
    /**
     * Background for the credits page of state 11, loaded when quitting is confirmed in state 5.
     * render draws it only when it is non-null, and release clears it.
     */
    private Image customBackground;
    /**
     * Scratch values for drawMenuItems: offsetX is the centring margin for a row, fontSize the
     * font chosen for it, and drawY the running row position.
     */
    private int offsetX;
    private byte fontSize;
    /**
     * State in force before the last setState call; setState(2) reads it to pick soft-key labels.
     */
    private int previousState;

    /**
     * Starts in state -1 with layoutMode 1001, so nothing but the black clear is drawn until init
     * has run.
     */
    public MainMenuScreen(GameCanvas screen) {
        this.title = "";

        this.state = -1;
        this.itemSpacing = 20;

        this.selectedIndex = 0;

        this.menuEntry = 0;
        this.nextMenuEntry = 0;
        this.layoutMode = 1001;

        this.scrollOffset = 0;
        this.showMarker = false;
        this.blinkTimer = 0;

        this.elapsedTicks = 0L;
        this.tickRemainder = 0L;

        this.accumulator = 0;

        this.step = 0;
        this.tempText = "";
        this.lastTapTime = 0L;
        this.offsetX = 0;
        this.previousState = 0;
        this.screen = screen;
        this.strings = LocaleManager.getInstance();
        // Initial labels only; init replaces both from the current soundOn setting and the forced
        // vibration setting.
        soundLabel = this.strings.getString(40);
        vibrationLabel = this.strings.getString(41);
    }

    /**
     * Builds all menu content, then enters state 0, with the canvas's loading flag raised for the
     * duration. An exception from any loader is caught and the flag lowered. setState(0) still
     * runs with whatever was built before the failure. menuItems is created first, so its length
     * is always there for setState(0), but later fields may stay null.
     */
    public final void init() {
        MainMenuScreen self = this;
        this.screen.setLoading(true);
        try {
            // Seven entries whose indices are the menuEntry cases handled on confirm in
            // handleInput: 0 the slot screen (state 13), 1 wiping both slots and then name entry,
            // 2 a text page (state 1), 3 the score tables (state 2), 4 options (state 3), 5 a text
            // page with the version (state 4), and 6 quit confirmation (state 5).
            self.menuItems = new String[7];
            self.menuItems[0] = self.strings.getString(56);
            self.menuItems[1] = self.strings.getString(9);
            self.menuItems[2] = self.strings.getString(10);
            self.menuItems[3] = self.strings.getString(11);
            self.menuItems[4] = self.strings.getString(12);
            self.menuItems[5] = self.strings.getString(14);
            self.menuItems[6] = self.strings.getString(15);
            // Loaded before canContinue is read, because that flag decides the starting entry.
            SaveData.loadCurrentState(SaveData.currentSlot);

            // With canContinue false, entry 0 cannot be selected, so the cursor starts on entry
            // 1. handleInput keeps skipping 0 under the same rule.
            if (SaveData.canContinue) {
                self.menuEntry = 0;
                self.nextMenuEntry = 0;
            } else {
                self.menuEntry = 1;
                self.nextMenuEntry = 1;
            }
            // Two mode labels. They serve as tabs on the score screen (state 2), where index 0
            // shows scores and index 1 altScores, and as the slot choice in state 13.
            self.modeItems = new String[2];
            self.modeItems[0] = self.strings.getString(63);
            self.modeItems[1] = self.strings.getString(64);
            // Options list for state 3: the sound label, the vibration label and string 18, which
            // opens the score-reset confirmation (state 7).
            self.optionItems = new String[3];
            // The sound label follows the live GameCanvas.soundOn value: string 40 when on and 41
            // when off. The toggles in states 3 and 6 keep the same pairing.
            if (GameCanvas.soundOn) {
                soundLabel = self.strings.getString(40);
            } else {
                soundLabel = self.strings.getString(41);
            }
            // vibrationOn is forced on each time the menu is built, so the second option label always
            // starts as string 42.
            GameCanvas.vibrationOn = true;
            vibrationLabel = self.strings.getString(42);
            self.optionItems[0] = soundLabel;
            self.optionItems[1] = vibrationLabel;
            self.optionItems[2] = self.strings.getString(18);
            // In-game settings list for state 6. String 19 resumes play, indices 1 and 2 mirror
            // the option labels, and string 20 asks to leave for the main menu (state 8).
            self.settingsItems = new String[4];
            self.settingsItems[0] = self.strings.getString(19);


            self.settingsItems[1] = soundLabel;
            self.settingsItems[2] = vibrationLabel;
            self.settingsItems[3] = self.strings.getString(20);
            self.layout = Layout.screenRect;


            Image bannerImage;
            // The banner strip holds six frames side by side, so each frame is a sixth of the
            // width; a 600-pixel strip gives 100-pixel frames. Sequence 0 shows only frame 0 and
            // is the resting sequence. Sequence 1 swings 0 to 5 and back to 1, and each move in
            // handleInput's state 0 starts it.
            int bannerFrameWidth = (bannerImage = ImageLoader.load(ImageLoader.BANNER_STRIP, 1)).getWidth() / 6;
            int bannerFrameHeight = bannerImage.getHeight();
            FrameSequence bannerFrames;
            (bannerFrames = new FrameSequence(1))
                    .addFrames(bannerImage, new int[]{100, 100, 100, 100, 100, 100},
                            new int[]{bannerFrameWidth, bannerFrameWidth, bannerFrameWidth, bannerFrameWidth, bannerFrameWidth, bannerFrameWidth},
                            new int[]{bannerFrameHeight, bannerFrameHeight, bannerFrameHeight, bannerFrameHeight, bannerFrameHeight, bannerFrameHeight},
                            new int[]{0});
            // Sequence 1 is the only order that contains frame 5. update watches for value 5 to
            // commit the entry and drops back to sequence 0 once this swing has looped.
            bannerFrames.addFrames(bannerImage, new int[]{30, 30, 30, 30, 30, 30},
                    new int[]{bannerFrameWidth, bannerFrameWidth, bannerFrameWidth, bannerFrameWidth, bannerFrameWidth, bannerFrameWidth},
                    new int[]{bannerFrameHeight, bannerFrameHeight, bannerFrameHeight, bannerFrameHeight, bannerFrameHeight, bannerFrameHeight},
                    new int[]{0, 1, 2, 3, 4, 5, 4, 3, 2, 1});
            self.bannerSprite = new AnimationPlayer(bannerFrames, 0, 0);
            self.bannerSprite.setSequence(0, true);

            Image titleImage;
            // Three title frames cycled 0, 1, 2, 1 on a loop. render draws this one sprite twice,
            // at Layout's start and end points.
            int titleFrameWidth = (titleImage = ImageLoader.load(ImageLoader.TITLE_STRIP, 1)).getWidth() / 3;
            int titleFrameHeight = titleImage.getHeight();
            FrameSequence titleFrames;
            (titleFrames = new FrameSequence(1))
                    .addFrames(titleImage, new int[]{50, 50, 50},
                            new int[]{titleFrameWidth, titleFrameWidth, titleFrameWidth},
                            new int[]{titleFrameHeight, titleFrameHeight, titleFrameHeight},
                            new int[]{0, 1, 2, 1});
            self.titleSprite = new AnimationPlayer(titleFrames, 0, 0);
            self.titleSprite.setSequence(0, true);

            Image selectorImage;
            // Seven selector frames. Sequence 0 holds frame 6 alone, and sequence 1 plays 0, 0, 1
            // through 6. In state 13 the intro runs sequence 1 once. update then switches to
            // sequence 0, so the art rests on its last frame and the cursor and marker appear.
            int selectorFrameWidth = (selectorImage = ImageLoader.load(ImageLoader.SELECTOR_A, 1)).getWidth() / 7;
            int selectorFrameHeight = selectorImage.getHeight();
            FrameSequence selectorFrames;
            (selectorFrames = new FrameSequence(1))
                    .addFrames(selectorImage, new int[]{30, 30, 30, 30, 30, 30, 30},
                            new int[]{selectorFrameWidth, selectorFrameWidth, selectorFrameWidth, selectorFrameWidth, selectorFrameWidth, selectorFrameWidth, selectorFrameWidth},
                            new int[]{selectorFrameHeight, selectorFrameHeight, selectorFrameHeight, selectorFrameHeight, selectorFrameHeight, selectorFrameHeight, selectorFrameHeight},
                            new int[]{6});
            selectorFrames.addFrames(selectorImage, new int[]{200, 200, 200, 200, 200, 200, 200},
                    new int[]{selectorFrameWidth, selectorFrameWidth, selectorFrameWidth, selectorFrameWidth, selectorFrameWidth, selectorFrameWidth, selectorFrameWidth},
                    new int[]{selectorFrameHeight, selectorFrameHeight, selectorFrameHeight, selectorFrameHeight, selectorFrameHeight, selectorFrameHeight, selectorFrameHeight},
                    new int[]{0, 0, 1, 2, 3, 4, 5, 6});
            self.selectorSprite = new AnimationPlayer(selectorFrames, 0, 0);
            // Started here, but setState(13) restarts it on every entry to the slot screen, after
            // swapping in the art that matches modeBUnlocked.
            self.selectorSprite.setSequence(1, true);


            Image cursorImage;
            // Cursor frames cycle 0, 1, 2. The cursor is drawn in state 13 at one or two fixed
            // places once showMarker is set.
            int cursorFrameWidth = (cursorImage = ImageLoader.load(ImageLoader.CURSOR_STRIP, 1)).getWidth() / 3;
            int cursorFrameHeight = cursorImage.getHeight();
            FrameSequence cursorFrames;
            (cursorFrames = new FrameSequence(1))
                    .addFrames(cursorImage, new int[]{100, 100, 100},
                            new int[]{cursorFrameWidth, cursorFrameWidth, cursorFrameWidth},
                            new int[]{cursorFrameHeight, cursorFrameHeight, cursorFrameHeight},
                            new int[]{0, 1, 2});
            self.cursorSprite = new AnimationPlayer(cursorFrames, 0, 0);
            self.cursorSprite.setSequence(0, true);


            Image markerImage;
            // Two-frame marker drawn in state 13 at the Layout position for the selected slot;
            // update advances it only while showMarker is set.
            int markerFrameWidth = (markerImage = ImageLoader.load(ImageLoader.MARKER_STRIP, 1)).getWidth() / 2;
            int markerFrameHeight = markerImage.getHeight();
            FrameSequence markerFrames;
            (markerFrames = new FrameSequence(1))
                    .addFrames(markerImage, new int[]{100, 100}, new int[]{markerFrameWidth, markerFrameWidth},
                            new int[]{markerFrameHeight, markerFrameHeight}, new int[]{0, 1});
            self.markerSprite = new AnimationPlayer(markerFrames, 0, 0);

            Image sparkleImage;
            // Sparkle strip of six frames played in order on a loop. Every star sprite below
            // shares this one FrameSequence.
            int sparkleFrameWidth = (sparkleImage = ImageLoader.load(ImageLoader.SPARKLE_STRIP, 2)).getWidth() / 6;
            int sparkleFrameHeight = sparkleImage.getHeight();
            FrameSequence sparkleFrames;
            (sparkleFrames = new FrameSequence(1))
                    .addFrames(sparkleImage, new int[]{200, 200, 200, 200, 200, 200},
                            new int[]{sparkleFrameWidth, sparkleFrameWidth, sparkleFrameWidth, sparkleFrameWidth, sparkleFrameWidth, sparkleFrameWidth},
                            new int[]{sparkleFrameHeight, sparkleFrameHeight, sparkleFrameHeight, sparkleFrameHeight, sparkleFrameHeight, sparkleFrameHeight},
                            new int[]{0, 1, 2, 3, 4, 5});
            // One sparkle sprite per Layout.sizes entry. render places sprite i at
            // (Layout.sizes[i], Layout.heights[i]), so heights needs at least as many entries.
            // update advances just one randomly chosen sprite per call, which keeps them out of
            // step.
            self.starSprites = new AnimationPlayer[Layout.sizes.length];
            for (int index = 0; index < self.starSprites.length; ++index) {
                self.starSprites[index] = new AnimationPlayer(sparkleFrames, 0, 0);
                self.starSprites[index].setSequence(0, true);
            }


            // loadAssets raises and lowers the loading flag on its own, so the flag is already
            // down when it returns. The lines after the try only make sure it ends down.
            self.loadAssets();
        } catch (Exception ignored) {
            this.screen.setLoading(false);
        }
        this.screen.setLoading(false);

        // Reached even after a caught failure.
        this.setState(0);
    }

    /**
     * Loads the images that release drops (the background, the sparkle images and the soft-key
     * icons), picks the selector art and places the three falling stars at their starting points.
     * It can run again after release to restore those images, and the stars restart each time.
     * selectorSprite must already exist, so init has to have built it first. A caught exception
     * lowers the loading flag and leaves later fields unset.
     */
    public final void loadAssets() {
        this.screen.setLoading(true);
        try {
            this.logoImage = null;
            this.background = ImageLoader.load(ImageLoader.BACKGROUND, 1);
            // These two results are not kept; the calls matter only for what ImageLoader does when
            // it loads.
            ImageLoader.load(ImageLoader.PRELOAD_ONE, 1);
            ImageLoader.load(ImageLoader.PRELOAD_TWO, 1);
            // The selector art depends on whether modeBUnlocked is 0. setState(13) makes the same
            // choice each time the slot screen opens, so keep the two in step.
            if (SaveData.modeBUnlocked == 0) {
                ImageLoader.releaseImage(ImageLoader.SELECTOR_B, 1);
                this.selectorSprite.loadImage(ImageLoader.load(ImageLoader.SELECTOR_A, 1), 1);
                this.selectorSprite.loadImage(ImageLoader.load(ImageLoader.SELECTOR_A, 1), 0);
            } else {
                ImageLoader.releaseImage(ImageLoader.SELECTOR_A, 1);
                this.selectorSprite.loadImage(ImageLoader.load(ImageLoader.SELECTOR_B, 1), 1);
                this.selectorSprite.loadImage(ImageLoader.load(ImageLoader.SELECTOR_B, 1), 0);
            }

            // A fresh array on each call, so images cleared by release come back.
            this.sparkleImages = new Image[3];
            this.sparkleImages[0] = ImageLoader.load(ImageLoader.STAR_SMALL, 1);
            this.sparkleImages[1] = ImageLoader.load(ImageLoader.STAR_MEDIUM, 1);
            this.sparkleImages[2] = ImageLoader.load(ImageLoader.STAR_LARGE, 1);

            MainMenuScreen self = this;
            self.startX = new int[3];
            self.startY = new int[3];
            self.currentX = new int[3];
            self.currentY = new int[3];
            self.targetX = new int[3];
            self.targetY = new int[3];
            // Star 0 starts at a random x between 30 and 120, just above the top edge, and heads
            // down and left to (-24, 360). Once its x equals -24, update's off-screen test
            // respawns it anywhere along the top.
            self.startX[0] = Util.randomInt(30, 120);
            self.startY[0] = -24;
            self.currentX[0] = self.startX[0];
            self.currentY[0] = self.startY[0];
            self.targetX[0] = -24;
            self.targetY[0] = 360;
            // Star 1 starts at (150, -48) and heads for (120, 320). Once its x equals 120, an
            // on-screen value, update's x branch does nothing more, so later respawns reset only y
            // and it keeps falling straight down at that x.
            self.startX[1] = 150;
            self.startY[1] = -48;
            self.currentX[1] = self.startX[1];
            self.currentY[1] = self.startY[1];
            self.targetX[1] = 120;
            self.targetY[1] = 320;
            // Star 2 starts between x 60 and 100 at y -50 and heads to (-24, 420). Both axes move
            // by the same step, so each star travels diagonally until x reaches its target and
            // then drops straight down.
            self.startX[2] = Util.randomInt(60, 100);
            self.startY[2] = -50;
            self.currentX[2] = self.startX[2];
            self.currentY[2] = self.startY[2];
            self.targetX[2] = -24;
            self.targetY[2] = 420;

            // Soft-key icons; while they are non-null, the soft-key drawers use them instead of
            // the label strings.
            this.softKeyIconOne = ImageLoader.load(ImageLoader.SOFTKEY_ONE, 1);
            this.softKeyIconTwo = ImageLoader.load(ImageLoader.SOFTKEY_TWO, 1);
            this.softKeyIconThree = ImageLoader.load(ImageLoader.SOFTKEY_THREE, 1);
            this.softKeyIconFour = ImageLoader.load(ImageLoader.SOFTKEY_FOUR, 1);
        } catch (Exception ignored) {
            this.screen.setLoading(false);
        }
        this.screen.setLoading(false);
    }

    /**
     * Advances the animations of the current state by elapsed, the time since the previous call,
     * in the same units the 300-unit tick and spawnDelay work in. Only states 0, 1, 4, 6, 9, 11,
     * 12 and 13 do anything.
     */
    public final void update(long elapsed) {
        switch (this.state) {
            case 0: {
                long elapsedCopy = elapsed;
                MainMenuScreen self = this;

                // Only one random star sprite moves per call, while the title sprite advances on
                // every call.
                this.starSprites[Util.randomInt(0, self.starSprites.length - 1)].advance();
                self.titleSprite.advance();
                // Example: elapsed 250 with tickRemainder 100 gives (250 + 100) / 300 = 1 tick,
                // and the remainder becomes 100 + 250 - 300 = 50 for the next call.
                self.elapsedTicks = (elapsedCopy + self.tickRemainder) / 300L;
                self.tickRemainder += elapsedCopy - self.elapsedTicks * 300L;
                if (self.elapsedTicks > 0L) {
                    // The old value is read before the decrement. At 0 the timer becomes -1, and
                    // it is reset to 320 only on the next tick call, when the old value read is
                    // -1.
                    int blinkTime = self.blinkTimer;

                    self.blinkTimer = blinkTime - 1;
                    if (blinkTime < 0) {
                        self.blinkTimer = 320;
                    }
                }

                long elapsedCopy2 = elapsedCopy;

                MainMenuScreen self2 = self;
                // Example: if toInt drops the fraction and accumulator reaches 2.4, step is 2.
                // Each star then moves 2 pixels on each axis that has not reached its target, and
                // subtracting 2 keeps 0.4 for the next call.
                self.accumulator += FixedMath.mul(spawnDelay, FixedMath.toFixed((int) elapsedCopy2));
                self2.step = FixedMath.toInt(self2.accumulator);
                if (self2.step > 0) {
                    for (int i = 0; i < self2.startX.length; ++i) {
                        // The x axis steps toward its target. Only when x already equals the
                        // target and lies off screen (at or left of -24, or right of 240) is the
                        // star thrown back to a new random start above the top, with random x and
                        // y targets.
                        if (self2.currentX[i] < self2.targetX[i]) {
                            self2.currentX[i] += self2.step;
                        } else if (self2.currentX[i] > self2.targetX[i]) {
                            self2.currentX[i] -= self2.step;
                        } else if (self2.currentX[i] <= -24 || self2.currentX[i] > 240) {
                            self2.currentY[i] = Util.randomInt(-48, -24);
                            self2.targetY[i] = Util.randomInt(320, 420);
                            self2.currentX[i] = Util.randomInt(0, 240);
                            self2.targetX[i] = Util.randomInt(0, 240);
                        }

                        // The y axis steps on its own. When y equals its target, the star restarts
                        // between 48 and 24 pixels above the top with a new target between 320 and
                        // 420, keeping its x path.
                        if (self2.currentY[i] < self2.targetY[i]) {
                            self2.currentY[i] += self2.step;
                        } else if (self2.currentY[i] > self2.targetY[i]) {
                            self2.currentY[i] -= self2.step;
                        } else {
                            self2.currentY[i] = Util.randomInt(-48, -24);
                            self2.targetY[i] = Util.randomInt(320, 420);
                        }
                    }

                    // Only the whole pixels used are subtracted, so the fraction carries over and
                    // slow frames yield larger steps.
                    self2.accumulator = FixedMath.sub(self2.accumulator, FixedMath.toFixed(self2.step));
                }

                self.bannerSprite.advance();
                // When the banner reports value 5, the highlighted entry is copied from
                // nextMenuEntry and the scroll window is updated.
                if (self.bannerSprite.getFrameValue() == 5) {
                    self.menuEntry = self.nextMenuEntry;
                    self.updateScroll(self.menuEntry);
                }

                // After the banner's sequence has looped, it is set back to resting sequence 0.
                if (self.bannerSprite.getLoopCount() > 0) {
                    self.bannerSprite.setSequence(0, true);
                }
                break;
            }
            // Text-page states only scroll their ScrollText, which may be null if none was built.
            case 1:
                long elapsedCopy1 = elapsed;
                MainMenuScreen self1 = this;
                if (self1.dialog != null) {
                    self1.dialog.update(elapsedCopy1);
                }
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                long elapsedCopy2 = elapsed;
                MainMenuScreen self3 = this;
                if (self3.dialog != null) {
                    self3.dialog.update(elapsedCopy2);
                }
                break;
            case 5:
                break;
            // Music is stopped on every update while the in-game settings list is shown.
            case 6:
                if (SoundManager.isMusicPlaying()) {
                    SoundManager.stopMusic();
                }
                break;
            case 7:
                break;
            case 8:
                break;
            // setState(9) creates nameForm, so it is non-null whenever this case runs.
            case 9:
                long elapsedCopy3 = elapsed;
                MainMenuScreen self4 = this;
                self4.nameForm.update(elapsedCopy3);
                break;
            case 10:
                break;
            case 11:
                long elapsedCopy4 = elapsed;
                MainMenuScreen self6 = this;
                if (self6.dialog != null) {
                    self6.dialog.update(elapsedCopy4);
                }
                break;
            case 12:
                long elapsedCopy5 = elapsed;
                MainMenuScreen self7 = this;
                if (self7.dialog != null) {
                    self7.dialog.update(elapsedCopy5);
                }
                break;
            case 13:
                long elapsedCopy6 = elapsed;
                MainMenuScreen self8 = this;
                self8.selectorSprite.advance();
                if (self8.showMarker) {
                    self8.cursorSprite.advance();
                    self8.markerSprite.advance();
                }
                // Once the intro has played one full loop, the selector holds on sequence 0
                // without looping, and the cursor and marker start to draw and animate.
                if (self8.selectorSprite.getLoopCount() > 0) {
                    self8.showMarker = true;
                    self8.selectorSprite.setSequence(0, false);
                }
                break;
            case 14:
            default:
                break;
        }
    }

    /**
     * Reads GameCanvas key bits for the current state and moves between states. In the list
     * states, 1 or 128 moves up, 2 or 8192 moves down, 16, 131072 or 1024 confirms, and 262144
     * backs out in most states. States 0 and 2 step with 8 or 512 and 4 or 2048 instead. Most
     * cases clear all keys before leaving, so one press acts once. States 1, 4, 11, 12 and 13
     * return without always clearing every key.
     */
    public final void handleInput() {
        switch (this.state) {
            case 0:
                MainMenuScreen self = this;
                // 8 or 512 moves back and 4 or 2048 moves forward, both wrapping. 16, 131072 or
                // 1024 confirms. When canContinue is false, entry 0 is skipped: stepping back
                // onto it wraps to the last entry, and stepping forward past the last entry lands
                // on 1.
                if (GameCanvas.isKeyPressed(8) || GameCanvas.isKeyPressed(512)) {
                    // Every step starts the banner swing. menuEntry is also set right away, so the
                    // label changes at once, and update's later copy from nextMenuEntry finds the
                    // same value.
                    self.bannerSprite.setSequence(1, true);
                    if (self.nextMenuEntry > 0) {
                        --self.nextMenuEntry;
                        if (!SaveData.canContinue && self.nextMenuEntry == 0) {
                            self.nextMenuEntry = self.itemCount - 1;
                        }

                        self.menuEntry = self.nextMenuEntry;
                    } else {
                        self.nextMenuEntry = self.itemCount - 1;
                        self.menuEntry = self.nextMenuEntry;
                    }

                    self.updateScroll(self.nextMenuEntry);
                } else if (GameCanvas.isKeyPressed(4) || GameCanvas.isKeyPressed(2048)) {
                    self.bannerSprite.setSequence(1, true);
                    if (self.nextMenuEntry < self.itemCount - 1) {
                        ++self.nextMenuEntry;
                    } else if (!SaveData.canContinue) {
                        self.nextMenuEntry = 1;
                    } else {
                        self.nextMenuEntry = 0;
                    }

                    self.menuEntry = self.nextMenuEntry;
                    self.updateScroll(self.nextMenuEntry);
                } else if (GameCanvas.isKeyPressed(16) || GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(1024)) {
                    // Confirm acts on menuEntry, the entry currently drawn.
                    switch (self.menuEntry) {
                        case 0:
                            self.setState(13);
                            break;
                        case 1:
                            // With canContinue set, state 15 asks for confirmation before wiping
                            // both slots; otherwise they are wiped at once. Both paths leave the
                            // cursor on entry 1 and go to name entry (state 9).
                            if (SaveData.canContinue) {
                                self.setState(15);
                            } else {
                                SaveData.initSlot(0);
                                SaveData.initSlot(1);
                                SaveData.livesSlotA = 4;
                                SaveData.livesSlotB = 8;
                                self.menuEntry = 1;
                                self.nextMenuEntry = self.menuEntry;
                                self.setState(9);
                            }
                            break;
                        case 2: {
                            self.setState(1);
                            self.layout = Layout.titleRect;
                            // setState(1) sets nothing, so the page's layout, ScrollText, title
                            // and soft keys are all set after the call. String 31 is laid out in
                            // font 8 within titleRect.
                            self.dialog = new ScrollText(self.strings.getString(31), (byte) 8, self.layout.x, self.layout.y, self.layout.width, self.layout.height);
                            self.title = self.strings.getString(10);
                            self.rightSoftLabel = self.strings.getString(22);
                            self.leftSoftLabel = "";
                            self.rightSoftMode = 2;
                            self.leftSoftMode = 0;
                            break;
                        }
                        case 3:
                            // setState(2) loads both score tables and sets its own soft keys. The
                            // four lines after it replace them so only the right key shows.
                            // handleInput's state 2 then leaves only on 262144, because it ignores
                            // confirm while leftSoftMode is -1.
                            self.setState(2);
                            self.leftSoftLabel = "";
                            self.rightSoftLabel = self.strings.getString(22);
                            self.leftSoftMode = -1;
                            self.rightSoftMode = 2;
                            break;
                        case 4:
                            self.setState(3);
                            // setState(3) sets nothing, so the list setup happens here. fitItems
                            // also resets scrollOffset, so the list opens at its top.
                            self.layoutMode = 1000;
                            self.layout = Layout.menuRect;
                            self.fitItems(self.optionItems, self.layout);
                            self.selectedIndex = 0;
                            self.itemCount = self.optionItems.length;
                            self.leftSoftLabel = self.strings.getString(21);
                            self.rightSoftLabel = self.strings.getString(22);
                            self.leftSoftMode = 0;
                            self.rightSoftMode = 2;
                            self.title = self.strings.getString(12);
                            break;
                        case 5: {
                            self.setState(4);
                            self.layout = Layout.titleRect;
                            // The text is string 0, then " |v" and the MIDlet-Version property
                            // from the application descriptor, then string 32. If the property is
                            // absent, getAppProperty returns null and StringBuffer appends the
                            // word null.
                            String news = new StringBuffer().append("").append(self.strings.getString(0)).toString();
                            String version = GameMIDlet.midlet.getAppProperty("MIDlet-Version");
                            news = new StringBuffer().append(news).append(" |v").append(version).toString();
                            news = new StringBuffer().append(news).append(self.strings.getString(32)).toString();
                            self.dialog = new ScrollText(news, (byte) 8, self.layout.x, self.layout.y, self.layout.width, self.layout.height);
                            self.dialog.scrollOffset = 0;
                            self.title = self.strings.getString(14);
                            self.rightSoftLabel = self.strings.getString(22);
                            self.leftSoftLabel = "";
                            self.leftSoftMode = -1;
                            self.rightSoftMode = 2;
                            break;
                        }
                        case 6: {
                            self.setState(5);
                            // ScrollText measures the quit dialog at a width of 240, and it is
                            // then centred: a 200 by 100 dialog lands at (20, 110).
                            self.dialog = new ScrollText(self.strings.getString(38), (byte) 5, 240);
                            self.dialog.setPosition((240 - self.dialog.width) / 2, (320 - self.dialog.height) / 2);
                            self.leftSoftLabel = self.strings.getString(23);
                            self.rightSoftLabel = self.strings.getString(24);
                            self.leftSoftMode = 0;
                            self.rightSoftMode = 1;
                            break;
                        }
                        case 13:
                            self.setState(12);
                            self.layout = Layout.helpRect;
                            self.dialog = new ScrollText(self.strings.getString(61), (byte) 8, self.layout.x, self.layout.y, self.layout.width, self.layout.height);
                            self.dialog.alignment = 0;
                            self.title = self.strings.getString(62);
                            self.rightSoftLabel = self.strings.getString(22);
                            self.leftSoftLabel = "";
                            self.rightSoftMode = -1;
                            self.leftSoftMode = 0;
                            break;


                    }

                }

                GameCanvas.clearKeys();
                break;

            case 1:
                MainMenuScreen self1 = this;
                if (this.dialog != null) {
                    self1.dialog.handleKeys();
                }

                // Only key 262144 leaves the dialog. Other keys go to ScrollText.handleKeys, and this
                // case never reaches the clearKeys at the end.
                if (!GameCanvas.isKeyPressed(262144)) {
                    return;
                }

                self1.setState(0);
                // setState(0) does not touch dialog, so it still holds the page's ScrollText when
                // it is released here.
                this.dialog.release();
                GameCanvas.clearKey(262144);
                return;
            case 2:
                MainMenuScreen self2 = this;
                // Confirm leaves only when the left soft key is shown, and 262144 only when the
                // right one is. Callers therefore choose the exit through the soft modes they set
                // after setState(2).
                if (self2.leftSoftMode != -1 && (GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(16) || GameCanvas.isKeyPressed(1024))) {
                    self2.setState(0);
                }

                if (self2.rightSoftMode != -1 && GameCanvas.isKeyPressed(262144)) {
                    self2.setState(0);
                }

                // Up and down use 8/512 and 4/2048 here, as in the main menu, and pick the table:
                // index 0 shows scores and index 1 altScores.
                if (GameCanvas.isKeyPressed(8) || GameCanvas.isKeyPressed(512)) {
                    if (self2.selectedIndex > 0) {
                        --self2.selectedIndex;
                        self2.updateScroll(self2.selectedIndex);
                    } else {
                        self2.selectedIndex = self2.itemCount - 1;
                        self2.updateScroll(self2.selectedIndex);
                    }
                } else if (GameCanvas.isKeyPressed(4) || GameCanvas.isKeyPressed(2048)) {
                    if (self2.selectedIndex < self2.itemCount - 1) {
                        ++self2.selectedIndex;
                        self2.updateScroll(self2.selectedIndex);
                    } else {
                        self2.selectedIndex = 0;
                        self2.updateScroll(self2.selectedIndex);
                    }
                }

                GameCanvas.clearKeys();
                return;
            case 3:
                MainMenuScreen self3 = this;
                // 262144 returns to the main menu before any other key is looked at. After that,
                // moving up (1 or 128) takes priority over moving down (2 or 8192), and both take
                // priority over confirm when several keys are down at once.
                if (GameCanvas.isKeyPressed(262144)) {
                    self3.setState(0);
                } else if (self3.layoutMode == 1000) {
                    if (!GameCanvas.isKeyPressed(1) && !GameCanvas.isKeyPressed(128)) {
                        if (!GameCanvas.isKeyPressed(2) && !GameCanvas.isKeyPressed(8192)) {
                            if (GameCanvas.isKeyPressed(16) || GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(1024)) {
                                switch (self3.selectedIndex) {
                                    case 0:
                                        self3.lastTapTime = System.currentTimeMillis();
                                        if (self3.lastTapTime > 260L) {
                                            if (GameCanvas.soundOn) {
                                                GameCanvas.soundOn = false;
                                                soundLabel = self3.strings.getString(41);
                                                self3.optionItems[0] = soundLabel;
                                            } else {
                                                GameCanvas.soundOn = true;
                                                soundLabel = self3.strings.getString(40);
                                                self3.optionItems[0] = soundLabel;
                                                // Turning sound on plays sound 4 once; turning it
                                                // off plays nothing.
                                                SoundManager.playSound((byte) 4, 1);
                                            }
                                        }
                                        break;
                                    case 1:
                                        if (GameCanvas.vibrationOn) {
                                            GameCanvas.vibrationOn = false;
                                            vibrationLabel = self3.strings.getString(43);
                                            self3.optionItems[1] = vibrationLabel;
                                        } else {
                                            GameCanvas.vibrationOn = true;
                                            vibrationLabel = self3.strings.getString(42);
                                            self3.optionItems[1] = vibrationLabel;
                                            // Vibrates only when vibrationOn is being turned on.
                                            Util.vibrate(100);
                                        }
                                        break;
                                    case 2: {
                                        // Reset confirmation, placed 40 pixels below centre.
                                        // setState(7) sets nothing, so its soft keys are set here
                                        // first.
                                        self3.dialog = new ScrollText(self3.strings.getString(39), (byte) 5, 0, 30, 240, 80);
                                        self3.dialog.setPosition((240 - self3.dialog.width) / 2, (320 - self3.dialog.height) / 2 + 40);
                                        self3.leftSoftLabel = self3.strings.getString(23);
                                        self3.rightSoftLabel = self3.strings.getString(24);
                                        self3.leftSoftMode = 0;
                                        self3.rightSoftMode = 1;
                                        self3.setState(7);
                                    }

                                }
                            }
                        } else if (self3.selectedIndex < self3.itemCount - 1) {
                            ++self3.selectedIndex;
                            self3.updateScroll(self3.selectedIndex);
                        } else {
                            self3.selectedIndex = 0;
                            self3.updateScroll(self3.selectedIndex);
                        }
                    } else if (self3.selectedIndex > 0) {
                        --self3.selectedIndex;
                        self3.updateScroll(self3.selectedIndex);
                    } else {
                        self3.selectedIndex = self3.itemCount - 1;
                        self3.updateScroll(self3.selectedIndex);
                    }
                }

                GameCanvas.clearKeys();
                break;
            case 4:
                MainMenuScreen self4 = this;
                if (this.dialog != null) {
                    self4.dialog.handleKeys();
                }

                if (!GameCanvas.isKeyPressed(262144)) {
                    return;
                }

                self4.setState(0);
                this.dialog.release();
                return;
            case 5:
                MainMenuScreen self5 = this;
                // Confirming quit loads a background for the credits and builds the credits text
                // from string 51, "|v", the MIDlet-Version property and string 52. It then enters
                // state 11, where confirm closes the application.
                if (GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(16) || GameCanvas.isKeyPressed(1024)) {
                    MainMenuScreen self6 = self5;
                    self5.customBackground = ImageLoader.load(ImageLoader.BACKGROUND, 1);
                    String credits = self6.strings.getString(51);
                    credits = new StringBuffer().append(credits).append("|v").toString();
                    credits = new StringBuffer().append(credits).append(GameMIDlet.midlet.getAppProperty("MIDlet-Version")).toString();
                    credits = new StringBuffer().append(credits).append(self6.strings.getString(52)).toString();
                    self6.dialog = new ScrollText(credits, (byte) 5, 0, 30, 240, 280);
                    self6.leftSoftLabel = self6.strings.getString(47);
                    self6.rightSoftLabel = "";
                    self6.leftSoftMode = 0;
                    self6.rightSoftMode = -1;
                    self5.setState(11);
                }
                // Checked after confirm, so if both keys are down in one frame, the main menu wins
                // over the credits.
                if (GameCanvas.isKeyPressed(262144)) {
                    self5.setState(0);
                }

                GameCanvas.clearKeys();
                return;
            case 6:
                MainMenuScreen self7 = this;
                // With key 262144 down, or when the list is not in layoutMode 1000, the call only
                // clears keys. This list is therefore left through its own entries.
                if (GameCanvas.isKeyPressed(262144) || self7.layoutMode != 1000) {
                    GameCanvas.clearKeys();
                    return;
                }

                if (!GameCanvas.isKeyPressed(1) && !GameCanvas.isKeyPressed(128)) {
                    if (!GameCanvas.isKeyPressed(2) && !GameCanvas.isKeyPressed(8192)) {
                        if (GameCanvas.isKeyPressed(16) || GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(1024)) {
                            switch (self7.selectedIndex) {
                                case 0:
                                    // Resuming play releases the menu first and then asks the
                                    // canvas to resume the game.
                                    self7.screen.releaseMainMenu();
                                    self7.screen.resumeGame();
                                    break;
                                case 1:
                                    self7.lastTapTime = System.currentTimeMillis();
                                    if (self7.lastTapTime > 260L) {
                                        if (GameCanvas.soundOn) {
                                            GameCanvas.soundOn = false;
                                            soundLabel = self7.strings.getString(41);
                                            self7.settingsItems[1] = soundLabel;
                                        } else {
                                            GameCanvas.soundOn = true;
                                            soundLabel = self7.strings.getString(40);
                                            self7.settingsItems[1] = soundLabel;
                                            SoundManager.playSound((byte) 4, 1);
                                        }
                                    }
                                    break;
                                case 2:
                                    if (GameCanvas.vibrationOn) {
                                        GameCanvas.vibrationOn = false;
                                        vibrationLabel = self7.strings.getString(43);
                                        self7.settingsItems[2] = vibrationLabel;
                                    } else {
                                        GameCanvas.vibrationOn = true;
                                        vibrationLabel = self7.strings.getString(42);
                                        self7.settingsItems[2] = vibrationLabel;
                                        Util.vibrate(100);
                                    }
                                    break;
                                case 3: {
                                    self7.dialog = new ScrollText(self7.strings.getString(49), (byte) 5, 240);
                                    self7.dialog.setPosition((240 - self7.dialog.width) / 2, (320 - self7.dialog.height) / 2);
                                    self7.leftSoftLabel = self7.strings.getString(23);
                                    self7.rightSoftLabel = self7.strings.getString(24);
                                    self7.leftSoftMode = 0;
                                    self7.rightSoftMode = 1;
                                    // Before asking for confirmation, the main-menu entry is reset
                                    // by the same canContinue rule as in init, so returning to
                                    // state 0 lands on a selectable entry.
                                    if (SaveData.canContinue) {
                                        self7.menuEntry = 0;
                                        self7.nextMenuEntry = 0;
                                    } else {
                                        self7.menuEntry = 1;
                                        self7.nextMenuEntry = 1;
                                    }

                                    self7.setState(8);
                                }

                            }
                        }
                    } else if (self7.selectedIndex < self7.itemCount - 1) {
                        ++self7.selectedIndex;
                        self7.updateScroll(self7.selectedIndex);
                    } else {
                        self7.selectedIndex = 0;
                        self7.updateScroll(self7.selectedIndex);
                    }
                } else if (self7.selectedIndex > 0) {
                    --self7.selectedIndex;
                    self7.updateScroll(self7.selectedIndex);
                } else {
                    self7.selectedIndex = self7.itemCount - 1;
                    self7.updateScroll(self7.selectedIndex);
                }
                GameCanvas.clearKeys();
                return;
            case 7:
                MainMenuScreen self8 = this;
                // Confirming wipes both score tables and shows them. previousState is then 7, so
                // setState(2) ends with the left key shown, and confirm, not 262144, returns to
                // the main menu.
                if (GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(16) || GameCanvas.isKeyPressed(1024)) {
                    SaveData.resetScores();
                    SaveData.resetAltScores();
                    self8.setState(2);
                }
                // setState(3) sets nothing, so the options list comes back with the layout,
                // itemCount and title it had before, selectedIndex at 0 and the soft modes
                // restored here.
                if (GameCanvas.isKeyPressed(262144)) {
                    self8.setState(3);
                    self8.leftSoftMode = 0;
                    self8.rightSoftMode = 2;
                }
                GameCanvas.clearKeys();
                return;
            case 8:
                MainMenuScreen self9 = this;
                if (GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(16) || GameCanvas.isKeyPressed(1024)) {
                    // Restores the option labels from the statics, since the settings list may
                    // have toggled sound or vibration during play. It then returns to state 0,
                    // asks the canvas to resume the menu and disposes of the game.
                    self9.optionItems[0] = soundLabel;
                    self9.optionItems[1] = vibrationLabel;
                    self9.setState(0);
                    self9.screen.resumeMainMenu();
                    self9.screen.disposeGame();
                    GameCanvas.clearKey(131072);
                    GameCanvas.clearKey(16);
                    GameCanvas.clearKey(1024);
                }

                // Cancelling goes back to the settings list, whose setup refreshes its labels.
                if (GameCanvas.isKeyPressed(262144)) {
                    self9.setState(6);
                }

                GameCanvas.clearKeys();
                return;
            case 9:
                MainMenuScreen self10 = this;
                self10.nameForm.handleInput();

                // The form handles its own keys first. The name is taken on confirm unless 262144
                // is also down.
                if (!GameCanvas.isKeyPressed(262144) && (GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(16))) {
                    GameScreen.playerName = self10.nameForm.getText();
                    // A null, empty or single-space name becomes PLAYER, the name the score tables
                    // draw in font 8.
                    if (GameScreen.playerName == null || GameScreen.playerName.equals("") || GameScreen.playerName.equals(" ")) {
                        GameScreen.playerName = "PLAYER";
                    }

                    self10.setState(13);
                }
                GameCanvas.clearKeys();
                break;
            case 10:
                MainMenuScreen self11 = this;
                if (GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(16) || GameCanvas.isKeyPressed(1024)) {
                    self11.setState(0);
                }
                GameCanvas.clearKeys();
                return;
            case 11:
                MainMenuScreen self12 = this;
                if (this.dialog != null) {
                    self12.dialog.handleKeys();
                }
                // Confirm on the credits page releases the text and closes the application through
                // the MIDlet.
                if (GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(16) || GameCanvas.isKeyPressed(1024)) {
                    self12.dialog.release();
                    GameMIDlet.midlet.close();
                }
                return;
            case 12:
                MainMenuScreen self13 = this;
                if (this.dialog != null) {
                    self13.dialog.handleKeys();
                }
                // Starting play releases the help text, then the menu, and then the canvas enters
                // the game. Keys are cleared only on this path.
                if (GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(16) || GameCanvas.isKeyPressed(1024)) {
                    self13.dialog.release();
                    self13.screen.releaseMainMenu();
                    self13.screen.enterGame();
                    GameCanvas.clearKeys();
                }
                return;
            case 13:
                MainMenuScreen self14 = this;
                // Back returns to the main menu ahead of any other key.
                if (GameCanvas.isKeyPressed(262144)) {
                    self14.setState(0);
                } else if (self14.layoutMode == 1000) {
                    if (!GameCanvas.isKeyPressed(1) && !GameCanvas.isKeyPressed(128)) {
                        if (!GameCanvas.isKeyPressed(2) && !GameCanvas.isKeyPressed(8192)) {
                            if (GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(16) || GameCanvas.isKeyPressed(1024)) {
                                // Slot 1 can be chosen only when modeBUnlocked is 1; slot 0 always
                                // can. Whatever the choice, the current slot is reloaded below.
                                if (SaveData.modeBUnlocked == 1 && self14.selectedIndex == 1) {
                                    SaveData.currentSlot = 1;
                                    self14.setState(12);
                                } else if (self14.selectedIndex == 0) {
                                    SaveData.currentSlot = 0;
                                    self14.setState(12);
                                }

                                SaveData.loadCurrentState(SaveData.currentSlot);
                            }
                        } else {
                            if (self14.selectedIndex < self14.itemCount - 1) {
                                ++self14.selectedIndex;
                                self14.updateScroll(self14.selectedIndex);
                            } else {
                                self14.selectedIndex = 0;
                                self14.updateScroll(self14.selectedIndex);
                            }
                            // This case clears only the keys it used instead of calling clearKeys.
                            GameCanvas.clearKey(2);
                            GameCanvas.clearKey(8192);
                        }
                    } else {
                        if (self14.selectedIndex > 0) {
                            --self14.selectedIndex;
                            self14.updateScroll(self14.selectedIndex);
                        } else {
                            self14.selectedIndex = self14.itemCount - 1;
                            self14.updateScroll(self14.selectedIndex);
                        }
                        GameCanvas.clearKey(1);
                        GameCanvas.clearKey(128);
                    }
                    // The confirm keys are dropped whenever the list is in layoutMode 1000,
                    // whether or not a slot was chosen.
                    GameCanvas.clearKey(131072);
                    GameCanvas.clearKey(16);
                    GameCanvas.clearKey(1024);
                }
                return;
            case 14:
            default:
                return;
            case 15:
                MainMenuScreen self15 = this;
                // The same wipe as main-menu entry 1 without a prompt: both slots are reset with
                // lives 4 and 8, the cursor goes to entry 1, and name entry follows.
                if (GameCanvas.isKeyPressed(131072) || GameCanvas.isKeyPressed(16) || GameCanvas.isKeyPressed(1024)) {
                    SaveData.initSlot(0);
                    SaveData.initSlot(1);
                    SaveData.livesSlotA = 4;
                    SaveData.livesSlotB = 8;
                    self15.menuEntry = 1;
                    self15.nextMenuEntry = 1;
                    self15.setState(9);
                    System.gc();
                }

                if (GameCanvas.isKeyPressed(262144)) {
                    self15.setState(0);
                }

                break;

        }

        GameCanvas.clearKeys();
    }

    /**
     * Clears the whole 240 by 320 screen to black, then draws the current state back to front. In
     * most states that means the background, then the content and title, then the soft keys on
     * top.
     */
    public final void render(Graphics graphics) {

        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        switch (this.state) {
            case 0: {
                Graphics graphics1 = graphics;
                MainMenuScreen self = this;
                graphics1.setColor(0);
                graphics1.fillRect(0, 0, 240, 320);
                Graphics graphics2 = graphics1;
                MainMenuScreen self2 = self;
                // A star image is drawn only while its top-left corner lies inside the screen.
                // Anchor 0 means top-left, so parts of the image may run past the right or bottom
                // edge.
                for (int i = 0; i < self2.startX.length; i++) {
                    if (self2.currentX[i] > -24 && self2.currentX[i] < 240 && self2.currentY[i] > -24 && self2.currentY[i] < 320) {
                        graphics2.drawImage(self2.sparkleImages[i], self2.currentX[i], self2.currentY[i], 0);
                    }
                }

                graphics1.drawImage(ImageLoader.load(ImageLoader.LOGO, 1), Layout.rightEdgeX, 0, 0);
                self.titleSprite.draw(graphics1, Layout.startX, Layout.startY);
                self.titleSprite.draw(graphics1, Layout.endX, Layout.endY);
                graphics1.drawImage(ImageLoader.load(ImageLoader.HEADER, 1), Layout.centerX, Layout.centerY, 0);
                // In state 0 layoutMode is 1001, so only the highlighted entry (menuEntry) is
                // drawn, in the middle of screenRect.
                self.drawMenuItems(graphics1, self.menuItems, self.layoutMode, 2, self.layout, self.menuEntry);
                // The banner sits at a fixed point, (53, 152), not tied to layout.
                self.bannerSprite.draw(graphics1, 53, 152);
                for (int i = 0; i < self.starSprites.length; i++) {
                    self.starSprites[i].draw(graphics1, Layout.sizes[i], Layout.heights[i]);
                }

                drawLeftSoftKey(graphics);
                drawRightSoftKey(graphics);
            }
            break;
            case 1: {
                Graphics graphics1 = graphics;
                MainMenuScreen self = this;
                graphics1.drawImage(self.background, 0, 0, 0);
                self.dialog.paint(graphics1);
                // Titles are centred in font 3 at y 10: a title 100 pixels wide starts at x (240 -
                // 100) / 2 = 70.
                BitmapFont.drawText(graphics1, self.title, (240 - BitmapFont.getTextWidth(self.title, (byte) 3)) / 2, 10, 3);
                drawRightSoftKey(graphics);
            }
            break;
            case 2: {
                Graphics graphics1 = graphics;
                MainMenuScreen self = this;
                graphics1.drawImage(self.background, 0, 0, 0);
                BitmapFont.drawText(graphics1, self.title, (240 - BitmapFont.getTextWidth(self.title, (byte) 3)) / 2, 10, 3);
                // The subtitle image is centred on x 120 at the top of pauseRect. The selected
                // mode label is drawn inside the same rect in mode 1001.
                graphics1.drawImage(ImageLoader.load(ImageLoader.SUBTITLE, 1), 120 - ImageLoader.load(ImageLoader.SUBTITLE, 1).getWidth() / 2, self.layout.y, 0);
                self.drawMenuItems(graphics1, self.modeItems, self.layoutMode, 2, self.layout, self.selectedIndex);
                int selected = self.selectedIndex;
                Graphics graphics2 = graphics1;
                MainMenuScreen self2 = self;
                // The headings start at y 90 plus one font-4 row and 10 pixels. A 2-pixel rule
                // follows three pixels below them, and each of the five rows then takes a font-4
                // row plus 10. With a 12-pixel font, the headings sit at 112, the rule at 127 and
                // the rows at 137, 159 and so on.
                self2.textY = 90;
                self2.textY += BitmapFont.getFontHeight(4) + 10;
                self2.tempText = self2.strings.getString(77);
                // Three columns: the name left-aligned at x 5, the round count centred on 120 and
                // the score right-aligned to 235.
                BitmapFont.drawText(graphics2, self2.tempText, 5, self2.textY, 4);
                self2.tempText = self2.strings.getString(78);
                BitmapFont.drawText(graphics2, self2.tempText, 120 - BitmapFont.getTextWidth(self2.tempText, (byte) 4) / 2, self2.textY, 4);
                self2.tempText = self2.strings.getString(79);
                BitmapFont.drawText(graphics2, self2.tempText, 235 - BitmapFont.getTextWidth(self2.tempText, (byte) 4), self2.textY, 4);
                self2.textY += BitmapFont.getFontHeight(4) + 3;
                graphics2.setColor(1928927);
                graphics2.fillRect(3, self2.textY, 234, 2);
                self2.textY += 10;
                int i;
                // Only indices 0 and 1 draw rows. SaveData's name, round and score arrays need at
                // least five entries each.
                if (selected == 0) {
                    for (i = 0; i < 5; i++) {
                        // Entries named PLAYER, the default name from state 9, are drawn in font 8
                        // instead of 4.
                        if (SaveData.scoreNames[i].equals("PLAYER")) {
                            BitmapFont.drawText(graphics2, SaveData.scoreNames[i], 5, self2.textY, 8);
                        } else {
                            BitmapFont.drawText(graphics2, SaveData.scoreNames[i], 5, self2.textY, 4);
                        }

                        self2.tempText = "";
                        self2.tempText = new StringBuffer().append(self2.tempText).append(SaveData.scoreRounds[i]).toString();
                        BitmapFont.drawText(graphics2, self2.tempText, 120 - BitmapFont.getTextWidth(self2.tempText, (byte) 4) / 2, self2.textY, 4);
                        self2.tempText = "";
                        self2.tempText = new StringBuffer().append(self2.tempText).append(SaveData.scores[i]).toString();
                        BitmapFont.drawText(graphics2, self2.tempText, 235 - BitmapFont.getTextWidth(self2.tempText, (byte) 4), self2.textY, 4);
                        self2.textY += BitmapFont.getFontHeight(4) + 10;
                    }
                } else if (selected == 1) {
                    for (i = 0; i < 5; i++) {
                        if (SaveData.altScoreNames[i].equals("PLAYER")) {
                            BitmapFont.drawText(graphics2, SaveData.altScoreNames[i], 5, self2.textY, 8);
                        } else {
                            BitmapFont.drawText(graphics2, SaveData.altScoreNames[i], 5, self2.textY, 4);
                        }

                        self2.tempText = "";
                        self2.tempText = new StringBuffer().append(self2.tempText).append(SaveData.altScoreRounds[i]).toString();
                        BitmapFont.drawText(graphics2, self2.tempText, 120 - BitmapFont.getTextWidth(self2.tempText, (byte) 4) / 2, self2.textY, 4);
                        self2.tempText = "";
                        self2.tempText = new StringBuffer().append(self2.tempText).append(SaveData.altScores[i]).toString();
                        BitmapFont.drawText(graphics2, self2.tempText, 235 - BitmapFont.getTextWidth(self2.tempText, (byte) 4), self2.textY, 4);
                        self2.textY += BitmapFont.getFontHeight(4) + 10;
                    }
                }

                drawLeftSoftKey(graphics);
                drawRightSoftKey(graphics);
            }
            break;
            case 3: {
                Graphics graphics1 = graphics;
                MainMenuScreen self = this;
                graphics1.drawImage(self.background, 0, 0, 0);
                BitmapFont.drawText(graphics1, self.title, (240 - BitmapFont.getTextWidth(self.title, (byte) 3)) / 2, 10, 3);
                self.drawMenuItems(graphics1, self.optionItems, self.layoutMode, 2, self.layout, self.selectedIndex);
                drawLeftSoftKey(graphics);
                drawRightSoftKey(graphics);
            }
            break;
            case 4: {
                Graphics graphics1 = graphics;
                MainMenuScreen self = this;
                graphics1.drawImage(self.background, 0, 0, 0);
                // An exception from painting the text page is printed, and the rest of the frame
                // still draws.
                try {
                    self.dialog.paint(graphics1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                BitmapFont.drawText(graphics1, self.title, (240 - BitmapFont.getTextWidth(self.title, (byte) 3)) / 2, 10, 3);
                drawLeftSoftKey(graphics);
                drawRightSoftKey(graphics);
            }
            break;
            case 5: {
                Graphics graphics1 = graphics;
                MainMenuScreen self = this;
                graphics1.setColor(0);
                graphics1.fillRect(0, 0, 240, 320);
                graphics1.drawImage(self.background, 0, 0, 0);
                self.dialog.paint(graphics1);
                drawLeftSoftKey(graphics);
                drawRightSoftKey(graphics);
            }
            break;
            case 6: {
                Graphics graphics1 = graphics;
                MainMenuScreen self = this;
                graphics1.drawImage(self.background, 0, 0, 0);
                BitmapFont.drawText(graphics1, self.title, (240 - BitmapFont.getTextWidth(self.title, (byte) 3)) / 2, 10, 3);
                self.drawMenuItems(graphics1, self.settingsItems, self.layoutMode, 2, self.layout, self.selectedIndex);
                drawLeftSoftKey(graphics);
                drawRightSoftKey(graphics);
            }
            break;
            case 7: {
                Graphics graphics1 = graphics;
                MainMenuScreen self = this;
                graphics1.setColor(0);
                graphics1.fillRect(0, 0, 240, 320);
                graphics1.drawImage(self.background, 0, 0, 0);
                self.dialog.paint(graphics1);
                drawLeftSoftKey(graphics);
                drawRightSoftKey(graphics);
            }
            break;
            case 8: {
                Graphics graphics1 = graphics;
                MainMenuScreen self = this;
                graphics1.setColor(0);
                graphics1.fillRect(0, 0, 240, 320);
                graphics1.drawImage(self.background, 0, 0, 0);
                self.dialog.paint(graphics1);
                drawLeftSoftKey(graphics);
                drawRightSoftKey(graphics);
            }
            break;
            case 9: {
                Graphics graphics1 = graphics;
                MainMenuScreen self = this;
                // Name entry draws only the form and the soft keys over the black clear.
                self.nameForm.paint(graphics1);
                drawLeftSoftKey(graphics);
                drawRightSoftKey(graphics);
            }
            break;
            case 10: {
                Graphics graphics1 = graphics;
                MainMenuScreen self = this;
                graphics1.setColor(0);
                graphics1.fillRect(0, 0, 240, 320);
                graphics1.drawImage(self.background, 0, 0, 0);
                self.dialog.paint(graphics1);
                drawLeftSoftKey(graphics);
                drawRightSoftKey(graphics);
            }
            break;
            case 11: {
                Graphics graphics1 = graphics;
                MainMenuScreen self = this;
                graphics1.setColor(0);
                graphics1.fillRect(0, 0, 240, 320);
                // customBackground is loaded only when quitting is confirmed in state 5, so it may
                // be null here.
                if (self.customBackground != null) {
                    graphics1.drawImage(self.customBackground, 0, 0, 0);
                }
                self.dialog.paint(graphics1);
                drawLeftSoftKey(graphics);
                drawRightSoftKey(graphics);
            }
            break;
            case 12: {
                Graphics graphics1 = graphics;
                MainMenuScreen self = this;
                graphics1.drawImage(self.background, 0, 0, 0);
                self.dialog.paint(graphics1);
                BitmapFont.drawText(graphics1, self.title, (240 - BitmapFont.getTextWidth(self.title, (byte) 3)) / 2, 10, 3);
                drawLeftSoftKey(graphics);
                drawRightSoftKey(graphics);
            }
            break;
            case 13: {
                Graphics graphics1 = graphics;
                MainMenuScreen self = this;
                graphics1.drawImage(self.background, 0, 0, 0);
                BitmapFont.drawText(graphics1, self.title, (240 - BitmapFont.getTextWidth(self.title, (byte) 3)) / 2, 10, 3);
                // The selector is drawn every frame. The cursor and marker wait for showMarker,
                // which update sets after the intro loop.
                self.selectorSprite.draw(graphics1, 0, 141);
                // The cursor is drawn at the second position only when modeBUnlocked is 1, matching
                // handleInput, where slot 1 is selectable only then. Layout.offsets and
                // Layout.lengths are indexed by selectedIndex, so they need an entry for each
                // mode item.
                if (self.showMarker) {
                    self.cursorSprite.draw(graphics1, 97, 126);
                    if (SaveData.modeBUnlocked == 1) {
                        self.cursorSprite.draw(graphics1, 97, 213);
                    }

                    self.markerSprite.draw(graphics1, Layout.offsets[self.selectedIndex], Layout.lengths[self.selectedIndex]);
                }

                // While slot 1 is locked and highlighted, string 57 is drawn centred just below
                // scoreRect.
                if (SaveData.modeBUnlocked == 0 && self.selectedIndex == 1) {
                    BitmapFont.drawText(graphics1, self.strings.getString(57), 120 - BitmapFont.getTextWidth(self.strings.getString(57), (byte) 3) / 2, Layout.scoreRect.y + Layout.scoreRect.height, 3);
                }

                drawLeftSoftKey(graphics);
                drawRightSoftKey(graphics);
            }
            break;
            case 14:
            default:
                break;
            case 15: {
                Graphics graphics1 = graphics;
                MainMenuScreen self = this;
                graphics1.setColor(0);
                graphics1.fillRect(0, 0, 240, 320);
                graphics1.drawImage(self.background, 0, 0, 0);
                self.dialog.paint(graphics1);
                drawLeftSoftKey(graphics);
                drawRightSoftKey(graphics);
            }

        }

    }

    /**
     * Keeps the list window in step with the highlighted index, looking only at keys 2 or 8192
     * (down) and 1 or 128 (up). Stepping down onto visibleStart + 1 shifts the window one row, and
     * stepping up onto scrollOffset - 1 shifts it back. Example with 7 items and visibleEnd 3:
     * rows 0 to 3 show. Moving down from 3 to 4 gives scrollOffset 1, so rows 1 to 4 show.
     * Wrapping up from 0 to 6 gives scrollOffset 6 - 3 = 3, so rows 3 to 6 show.
     */
    private void updateScroll(int index) {
        if (this.visibleStart < this.itemCount - 1 && (GameCanvas.isKeyPressed(2) || GameCanvas.isKeyPressed(8192))) {
            if (index == this.visibleStart + 1) {
                ++this.scrollOffset;
                ++this.visibleStart;
            }
        } else if (this.scrollOffset > 0 && (GameCanvas.isKeyPressed(1) || GameCanvas.isKeyPressed(128)) && index == this.scrollOffset - 1) {
            --this.scrollOffset;
            --this.visibleStart;
        }

        // The wrap cases run after the single-step ones and override them. Index 0 after a down
        // press puts the window back at the top, and the last index after an up press puts it at
        // the bottom.
        if (index == 0 && (GameCanvas.isKeyPressed(2) || GameCanvas.isKeyPressed(8192))) {
            this.scrollOffset = 0;
            this.visibleStart = this.visibleEnd;
        } else if (index == this.itemCount - 1 && (GameCanvas.isKeyPressed(1) || GameCanvas.isKeyPressed(128))) {
            this.visibleStart = this.itemCount - 1;
            this.scrollOffset = this.visibleStart - this.visibleEnd;
        }

    }

    /**
     * Draws a list in area; a null items draws nothing. In mode 1000 it draws rows scrollOffset to
     * scrollOffset + visibleEnd, each centred across area.width, with the selected row in font 2
     * and the rest in font 7. In mode 1001 it draws only items[selectedItem] in font 3, centred
     * both ways. Any exception is printed, and the rest of that frame's list is skipped.
     */
    private void drawMenuItems(Graphics graphics, String[] items, int mode, int unused, Rect area, int selectedItem) {
        if (items != null) {
            try {
                int unusedA = 0;
                int unusedB = 0;

                this.drawY = area.y;
                int i;
                if (mode == 1000) {
                    // The upper bound is inclusive, so visibleEnd + 1 rows are drawn: with
                    // visibleEnd 2 and scrollOffset 1, the rows are 1, 2 and 3.
                    for (i = this.scrollOffset; i <= this.scrollOffset + this.visibleEnd; i++) {
                        this.offsetX = 0;
                        if (i == selectedItem) {
                            this.fontSize = 2;
                        } else {
                            this.fontSize = 7;
                        }

                        // Example: in an area 200 wide, a row 120 pixels wide gets offsetX (200 -
                        // 120) / 2 = 40.
                        this.offsetX = area.width - BitmapFont.getTextWidth(items[i], this.fontSize);
                        this.offsetX /= 2;
                        // drawY grows before the row is drawn, so the first row sits one row below
                        // area.y. With area.y 60, a 14-pixel font and spacing 20, rows fall at 94,
                        // 128 and so on.
                        this.drawY += BitmapFont.getFontHeight(this.fontSize) + this.itemSpacing;
                        int x = area.x + this.offsetX;
                        int y = this.drawY;
                        BitmapFont.drawText(graphics, items[i], x, y, this.fontSize);
                    }
                } else if (mode == 1001) {
                    // Centred vertically as well: with an area height of 100 and a 14-pixel font,
                    // the text starts (100 - 14) / 2 = 43 pixels below area.y.
                    BitmapFont.drawText(graphics, items[selectedItem], area.x + (area.width - BitmapFont.getTextWidth(items[selectedItem], (byte) 3)) / 2, area.y + (area.height - BitmapFont.getFontHeight(3)) / 2, 3);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets scrollOffset to 0, then counts how many rows of font 3 plus itemSpacing fit in
     * area.height. The last fitting index goes into both visibleStart and visibleEnd. With
     * 34-pixel rows and a height of 110, the totals are 34, 68, 102 and 136, so index 2 fits and
     * three rows show. If not even the first row fits, both fields keep their old values.
     */
    private void fitItems(String[] items, Rect area) {
        int total = 0;
        this.scrollOffset = 0;

        for (int i = 0; i < items.length; i++) {
            total += BitmapFont.getFontHeight(3) + this.itemSpacing;
            if (total <= area.height) {
                this.visibleStart = i;
                this.visibleEnd = i;
            }
        }

    }

    /**
     * Switches to newState and runs its one-time setup. selectedIndex is always reset to 0 and the
     * old state is kept in previousState. menuEntry is not touched, so the main-menu entry
     * survives trips into submenus. States 1, 3, 4, 5, 7, 8 and 11 set nothing here, so callers
     * set their fields after the call.
     */
    public final void setState(int newState) {
        this.selectedIndex = 0;
        this.previousState = this.state;
        this.state = newState;

        switch (this.state) {
            case 0: {
                // Every return to the main menu reloads the state of slot 0, whichever slot was
                // last used.
                SaveData.loadCurrentState(0);
                this.layoutMode = 1001;
                this.layout = Layout.screenRect;
                // Syncing nextMenuEntry means a banner swing still running from before copies back
                // this same entry rather than an older one.
                this.nextMenuEntry = this.menuEntry;
                // fitItems also resets scrollOffset. With layoutMode 1001 only the highlighted
                // entry is drawn, so the window sizes do not show here.
                this.fitItems(this.menuItems, this.layout);
                this.itemCount = this.menuItems.length;
                this.leftSoftLabel = this.strings.getString(21);
                this.rightSoftLabel = "";
                this.leftSoftMode = 0;
                this.rightSoftMode = -1;
                this.title = "";
                break;
            }
            case 1:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 11:
            default:
                break;
            case 2: {
                // Both score tables are loaded before render reads them.
                SaveData.loadScores(1);
                SaveData.loadScores(0);
                this.layoutMode = 1001;
                this.layout = Layout.pauseRect;
                this.fitItems(this.modeItems, this.layout);
                this.selectedIndex = 0;
                this.itemCount = this.modeItems.length;
                if (this.previousState == 0) {
                    this.leftSoftLabel = "";
                    this.rightSoftLabel = this.strings.getString(22);
                    this.leftSoftMode = -1;
                    this.rightSoftMode = 2;
                } else {
                    this.leftSoftLabel = this.strings.getString(47);
                    this.rightSoftLabel = "";
                    this.leftSoftMode = 0;
                    this.rightSoftMode = -1;
                }

                // These two lines replace the soft modes chosen just above, so only the labels
                // depend on previousState. The modes end as left 0 and right -1 unless the caller
                // changes them after the call, as main-menu entry 3 does.
                this.leftSoftMode = 0;
                this.rightSoftMode = -1;
                this.title = this.strings.getString(11);
                break;
            }
            case 6:
                this.layoutMode = 1000;
                this.layout = Layout.dialogRect;
                this.fitItems(this.settingsItems, this.layout);
                // The labels are refreshed from the statics because the options list may have
                // toggled them since settingsItems was filled.
                this.settingsItems[1] = soundLabel;
                this.settingsItems[2] = vibrationLabel;
                this.selectedIndex = 0;
                this.itemCount = this.settingsItems.length;
                this.leftSoftLabel = this.strings.getString(21);
                this.rightSoftLabel = "";
                this.leftSoftMode = 0;
                this.rightSoftMode = -1;
                this.title = "";
                break;
            case 9: {
                // A fresh TextInput on every entry, so text typed on an earlier visit is not kept.
                this.nameForm = new TextInput("Enter Your Name", "", 6, (byte) 6, Layout.nameRect);
                this.leftSoftLabel = this.strings.getString(47);
                this.rightSoftLabel = this.strings.getString(48);
                this.leftSoftMode = 0;
                this.rightSoftMode = 3;
                break;
            }
            case 10: {
                // Built here because setState is this state's only setup; confirm in handleInput
                // returns to the main menu.
                this.dialog = new ScrollText(this.strings.getString(58), (byte) 5, 240);
                this.dialog.setPosition((240 - this.dialog.width) / 2, (320 - this.dialog.height) / 2);
                this.leftSoftLabel = this.strings.getString(23);
                this.rightSoftLabel = this.strings.getString(24);
                this.leftSoftMode = 0;
                this.rightSoftMode = -1;
                break;
            }
            case 12: {
                this.layout = Layout.helpRect;
                // Help page shown before play starts; confirm in handleInput releases it and
                // enters the game.
                this.dialog = new ScrollText(this.strings.getString(61), (byte) 8, this.layout.x, this.layout.y, this.layout.width, this.layout.height);
                this.dialog.alignment = 0;
                this.title = this.strings.getString(62);
                this.rightSoftLabel = this.strings.getString(22);
                this.leftSoftLabel = this.strings.getString(47);
                this.rightSoftMode = -1;
                this.leftSoftMode = 0;
                break;
            }
            case 13: {
                this.layoutMode = 1000;
                this.layout = Layout.scoreRect;
                // Same selector choice as loadAssets. The art is swapped on every entry because
                // modeBUnlocked may have changed since loading.
                if (SaveData.modeBUnlocked == 0) {
                    ImageLoader.releaseImage(ImageLoader.SELECTOR_B, 1);
                    this.selectorSprite.loadImage(ImageLoader.load(ImageLoader.SELECTOR_A, 1), 1);
                    this.selectorSprite.loadImage(ImageLoader.load(ImageLoader.SELECTOR_A, 1), 0);
                } else {
                    ImageLoader.releaseImage(ImageLoader.SELECTOR_A, 1);
                    this.selectorSprite.loadImage(ImageLoader.load(ImageLoader.SELECTOR_B, 1), 1);
                    this.selectorSprite.loadImage(ImageLoader.load(ImageLoader.SELECTOR_B, 1), 0);
                }

                // Restarting sequence 1 and hiding the marker replays the selector intro each time
                // the slot screen opens; update reveals the cursor after one loop.
                this.selectorSprite.setSequence(1, true);
                this.showMarker = false;
                // The mode list is modeItems, so it has two entries.
                this.fitItems(this.modeItems, this.layout);
                this.selectedIndex = 0;
                this.itemCount = this.modeItems.length;
                this.leftSoftLabel = this.strings.getString(21);
                this.rightSoftLabel = this.strings.getString(22);
                this.leftSoftMode = 0;
                this.rightSoftMode = 2;
                this.title = this.strings.getString(65);
                // Requests a collection after the selector art swap, which may have released an
                // image.
                System.gc();
                break;
            }
            case 15: {
                // Confirmation for wiping both slots, centred like the other prompts;
                // handleInput's state 15 acts on it.
                this.dialog = new ScrollText(this.strings.getString(85), (byte) 5, 240);
                this.dialog.setPosition((240 - this.dialog.width) / 2, (320 - this.dialog.height) / 2);
                this.leftSoftLabel = this.strings.getString(23);
                this.rightSoftLabel = this.strings.getString(24);
                this.leftSoftMode = 0;
                this.rightSoftMode = 1;
            }

        }

    }

    /**
     * Draws the left soft key in the bottom-left corner, 2 pixels in from each edge: an icon 20
     * pixels tall is drawn at y 320 - 20 - 2 = 298. Mode -1, and any value outside 0 to 3, draws
     * nothing. The label text is used only when the chosen icon is null, as after release clears
     * it.
     */
    private void drawLeftSoftKey(Graphics graphics) {
        switch (this.leftSoftMode) {
            case -1:
                break;
            case 0:
                if (this.softKeyIconOne != null) {
                    graphics.drawImage(this.softKeyIconOne, 2, 320 - this.softKeyIconOne.getHeight() - 2, 0);
                } else {
                    BitmapFont.drawText(graphics, this.leftSoftLabel, 2, 320 - BitmapFont.getFontHeight(4) - 2, 4);
                }
                break;
            case 1:
                if (this.softKeyIconTwo != null) {
                    graphics.drawImage(this.softKeyIconTwo, 2, 320 - this.softKeyIconTwo.getHeight() - 2, 0);
                } else {
                    BitmapFont.drawText(graphics, this.leftSoftLabel, 2, 320 - BitmapFont.getFontHeight(4) - 2, 4);
                }
                break;
            case 2:
                if (this.softKeyIconThree != null) {
                    graphics.drawImage(this.softKeyIconThree, 2, 320 - this.softKeyIconThree.getHeight() - 2, 0);
                } else {
                    BitmapFont.drawText(graphics, this.leftSoftLabel, 2, 320 - BitmapFont.getFontHeight(4) - 2, 4);
                }
                break;
            case 3:
                if (this.softKeyIconFour != null) {
                    graphics.drawImage(this.softKeyIconFour, 2, 320 - this.softKeyIconFour.getHeight() - 2, 0);
                } else {
                    BitmapFont.drawText(graphics, this.leftSoftLabel, 2, 320 - BitmapFont.getFontHeight(4) - 2, 4);
                }
        }

    }

    /**
     * Mirror of drawLeftSoftKey for the bottom-right corner, right-aligning the icon or label 2
     * pixels from the edge: an icon 30 pixels wide starts at x 240 - 30 - 2 = 208.
     */
    private void drawRightSoftKey(Graphics graphics) {
        switch (this.rightSoftMode) {
            case -1:
                break;
            case 0:
                if (this.softKeyIconOne != null) {
                    graphics.drawImage(this.softKeyIconOne, 240 - this.softKeyIconOne.getWidth() - 2, 320 - this.softKeyIconOne.getHeight() - 2, 0);
                } else {
                    BitmapFont.drawText(graphics, this.rightSoftLabel, 240 - BitmapFont.getTextWidth(this.rightSoftLabel, (byte) 4) - 2, 320 - BitmapFont.getFontHeight(4) - 2, 4);
                }
                break;
            case 1:
                if (this.softKeyIconTwo != null) {
                    graphics.drawImage(this.softKeyIconTwo, 240 - this.softKeyIconTwo.getWidth() - 2, 320 - this.softKeyIconTwo.getHeight() - 2, 0);
                } else {
                    BitmapFont.drawText(graphics, this.rightSoftLabel, 240 - BitmapFont.getTextWidth(this.rightSoftLabel, (byte) 4) - 2, 320 - BitmapFont.getFontHeight(4) - 2, 4);
                }
                break;
            case 2:
                if (this.softKeyIconThree != null) {
                    graphics.drawImage(this.softKeyIconThree, 240 - this.softKeyIconThree.getWidth() - 2, 320 - this.softKeyIconThree.getHeight() - 2, 0);
                } else {
                    BitmapFont.drawText(graphics, this.rightSoftLabel, 240 - BitmapFont.getTextWidth(this.rightSoftLabel, (byte) 4) - 2, 320 - BitmapFont.getFontHeight(4) - 2, 4);
                }
                break;
            case 3:
                if (this.softKeyIconFour != null) {
                    graphics.drawImage(this.softKeyIconFour, 240 - this.softKeyIconFour.getWidth() - 2, 320 - this.softKeyIconFour.getHeight() - 2, 0);
                } else {
                    BitmapFont.drawText(graphics, this.rightSoftLabel, 240 - BitmapFont.getTextWidth(this.rightSoftLabel, (byte) 4) - 2, 320 - BitmapFont.getFontHeight(4) - 2, 4);
                }
        }

    }

    /**
     * Drops the menu's image references and calls ImageLoader.clearCache(1), the same value most
     * load calls here pass; loadAssets reloads these images. sparkleImages must already exist, so
     * loadAssets has to have run first.
     */
    public final void release() {
        this.logoImage = null;
        for (int i = 0; i < sparkleImages.length; i++) {
            this.sparkleImages[i] = null;
        }

        this.customBackground = null;
        this.background = null;
        this.softKeyIconOne = null;
        this.softKeyIconTwo = null;
        this.softKeyIconThree = null;
        ImageLoader.clearCache(1);
    }
}
