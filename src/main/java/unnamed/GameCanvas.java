/*
 * Runs a loop on its own thread that reads the static key masks filled by the key callbacks,
 * updates the current state, and repaints into a 240x320 back buffer. The states go from the sound
 * prompt to the intro, the title and the main menu. enterGame switches to in-game, where
 * GameScreen takes over input, update and drawing. showNotify starts the loop and hideNotify stops
 * it. sizeChanged swaps in a wrong-size notice and restores the covered state afterwards. Other
 * screens read and consume keys through the static isKeyPressed, isKeyHeld and clearKey.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's main canvas: runs the game loop and dispatches input and drawing by state.
 */
public final class GameCanvas extends Canvas implements Runnable, Layout {

    // Frame timing
    private long frameStartTime, frameElapsed,
            lastFrameTime, deltaTime,
            stateStartTime = 0;

    // Thread
    private volatile Thread gameThread;

    // Flags
    private boolean ready;
    /**
     * Set once in the constructor from hasPointerEvents.
     */
    public static boolean pointerSupported;

    // Screen
    private Graphics backGraphics;
    /**
     * Fixed at 240x320 whatever the screen size; every state but 5 draws here, and paint copies it
     * to the screen origin.
     */
    private Image backBuffer;

    // Keys
    private static int pressedKeys;
    /**
     * Bits of every key currently down, built up by keyPressed and trimmed by keyReleased.
     */
    private static int heldKeys;
    /**
     * Holds only the mask of the most recent release.
     */
    private static int releasedKeys;

    // Data
    private ScrollText menu;
    private String leftLabel;
    private String rightLabel;
    public int state = 0;   // 0 = sound prompt, 1 = intro, 2 = title, 3 = main menu, 4 = in-game, 5 = wrong screen size
    /**
     * The state the wrong-size notice covered, restored when the size is 240x320 again.
     */
    private int previousState = 0;
    private String wrongSizeText = "";
    private String hintText;
    private LocaleManager textBundle;
    private Image introImage;
    private Image titleImage;
    private Image leftHint, rightHint;
    // Settings
    public static boolean soundOn, vibrationOn;
    private MainMenuScreen mainMenu;
    private GameScreen gameScreen;
    public static boolean loading = false;
    /**
     * Recomputed on every paint from the intro or title image size.
     */
    private int tilesY, tilesX;
    /**
     * Intro tile index, raised at most once per frame and capped at 5.
     */
    private int scrollCounter = 0;
    /**
     * 200 ms intro ticks; the remainder carries leftover time into the next frame.
     */
    private int tickCount, tickRemainder;
    /**
     * Carry for the 300 ms blink of the title hint text.
     */
    private long blinkRemainder;
    private boolean hintVisible;
    /**
     * 50 ms ticks and their carry for the title animation.
     */
    private int animTicks, animRemainder;
    private int frameHeight, frameWidth;
    private int spareY = 0, spareZ = 0;
    private int frameIndex;
    private String loadingText = "LOADING...";

    /**
     * The text bundle is loaded first because every label below comes from getString.
     */
    public GameCanvas() {
        setFullScreenMode(true);
        // Initialize locale
        textBundle = LocaleManager.getInstance();
        textBundle.load();

        // Initialize
        FixedMath.getGuardBits(16);
        pointerSupported = hasPointerEvents();
        hintText = textBundle.getString(1);
        ready = false;
        // The buffer size does not follow the screen; other sizes are handled by sizeChanged.
        backBuffer = Image.createImage(240, 320);
        backGraphics = backBuffer.getGraphics();
        BitmapFont.loadFonts();
        menu = new ScrollText(textBundle.getString(37), (byte) 5, 240);
        // Centres the prompt; a menu 200 wide gets x = (240 - 200) / 2 = 20.
        menu.setPosition((240 - menu.width) / 2, (320 - menu.height) / 2);
        leftLabel = textBundle.getString(23);
        rightLabel = textBundle.getString(24);
        leftHint = ImageLoader.load(ImageLoader.SOFTKEY_ONE, 1);
        rightHint = ImageLoader.load(ImageLoader.SOFTKEY_TWO, 1);
        wrongSizeText = textBundle.getString(54);
        loading = false;
    }

    /**
     * The loop ends once gameThread no longer refers to this thread; hideNotify sets it to null,
     * and showNotify then starts a fresh thread.
     */
    public final void run() {
        // Save the current thread
        Thread thread = Thread.currentThread();

        // Enter the main game loop while active
        while (thread == gameThread) {
            try {
                frameStartTime = System.currentTimeMillis();
                // Time since the end of the previous pass; if it is 150 ms or more, this pass
                // skips input and update and only repaints.
                deltaTime = System.currentTimeMillis() - lastFrameTime;
                if (deltaTime < 150) {
                    // Update
                    switch (state) {
                        case 0: // Sound prompt
                            // Masks 131072, 16 and 1024 come from key codes -6, -5 and 53 and turn
                            // sound on; 262144 comes from -7 and turns it off.
                            if (isKeyPressed(131072) || isKeyPressed(16) || isKeyPressed(1024)) {
                                soundOn = true;
                                introImage = ImageLoader.load(0, 0);
                                state = 1;
                                // Starts the 3000 ms intro timer checked in the update switch.
                                stateStartTime = System.currentTimeMillis();
                                // The prompt menu is dropped here, so paint does not reach state 0
                                // again.
                                menu.release();
                                menu = null;
                            } else if (isKeyPressed(262144)) {
                                soundOn = false;
                                introImage = ImageLoader.load(0, 0);
                                state = 1;
                                stateStartTime = System.currentTimeMillis();
                                menu.release();
                                menu = null;
                            }
                            // States 0, 1, 2 and 5 clear keys every pass, so a press is seen only
                            // in the pass that follows it.
                            clearKeys();
                            break;

                        case 1:
                            clearKeys();
                            break;

                        case 2:
                            // The sign bit is set by keyCodeToMask for every key, including
                            // unmapped ones, so any press continues except those carrying masks
                            // 2097152, 4194304 or 8388608 (codes -36, -37, -44).
                            if (isKeyPressed(-2147483648) && !isKeyPressed(2097152) &&
                                    !isKeyPressed(4194304) && !isKeyPressed(8388608)) {
                                // Continue
                                state = 3;
                                if (soundOn) SoundManager.stopMusic();
                                introImage = null;
                                titleImage = null;
                                leftHint = null;
                                rightHint = null;
                                if (menu != null) menu.release();
                                // Title assets are dropped before the MainMenuScreen is created
                                // and init is called.
                                ImageLoader.clear();
                                // Move to main state
                                state = 3;
                                mainMenu = new MainMenuScreen(this);
                                mainMenu.init();
                            }
                            clearKeys();
                            break;

                        case 3: // Main menu
                            // States 3 and 4 do not clear keys here; their screens handle key
                            // state themselves.
                            mainMenu.handleInput();
                            break;

                        case 4: // In-game
                            gameScreen.handleInput();
                            break;

                        case 5: // Wrong screen size
                            clearKeys();
                            break;
                    }

                    switch (state) {
                        case 1:
                            // With deltaTime 120 and tickRemainder 100, tickCount is 220 / 200 = 1
                            // and tickRemainder becomes 100 + (120 - 200) = 20.
                            tickCount = (int) (deltaTime + tickRemainder) / 200;
                            tickRemainder = (int) (tickRemainder + (deltaTime - tickCount * 200));
                            if (tickCount > 0 && scrollCounter < 5) {
                                scrollCounter++;
                            }
                            // After 3 seconds in the intro, its images are freed and the title
                            // animation is loaded.
                            if (System.currentTimeMillis() - stateStartTime > 3000) {
                                // Unload intro assets
                                introImage = null;
                                leftHint = null;
                                rightHint = null;
                                titleImage = null;
                                ImageLoader.clear();
                                // Load title animation
                                titleImage = ImageLoader.load(2, 0);
                                // The title image is a strip of 18 frames side by side, so
                                // frameIndex stops at 17.
                                frameWidth = titleImage.getWidth() / 18;
                                frameHeight = titleImage.getHeight();
                                frameIndex = 0;
                                state = 2;
                                if (soundOn) SoundManager.playMusic((byte) 0, -1);
                            }
                            break;

                        case 2:
                            // Update animation
                            animTicks = (int) (deltaTime + animRemainder) / 50;
                            animRemainder = (int) (animRemainder + (deltaTime - animTicks * 50));
                            if (animTicks > 0 && frameIndex < 17) frameIndex++;
                            // Blink hint text
                            long blinkTicks = (deltaTime + blinkRemainder) / 300l;
                            blinkRemainder += (deltaTime - blinkTicks * 300l);
                            if (blinkTicks > 0) {
                                if (hintVisible) hintVisible = false;
                                else hintVisible = true;
                            }
                            // Restarts the title music if it has stopped while the title shows.
                            if (soundOn && !SoundManager.isMusicPlaying()) SoundManager.playMusic((byte) 0, -1);
                            break;

                        case 3: // Main menu
                            mainMenu.update(deltaTime);
                            break;

                        case 4: // In-game
                            gameScreen.update(deltaTime);
                            break;
                    }
                }

                // Draw frame
                repaint();

                // Cap the frame rate: each frame takes at least 10 ms
                lastFrameTime = System.currentTimeMillis();
                // Measured from frameStartTime; a pass that took 4 ms sleeps 6 more.
                frameElapsed = System.currentTimeMillis() - frameStartTime;
                // An exception in a pass is printed, and the loop goes on with the next pass.
                if (frameElapsed < 10) Thread.sleep(10 - frameElapsed);
            } catch (Exception e) { e.printStackTrace(); }
        }
    }

    /**
     * State 5 draws straight to the screen; every other state draws into the back buffer first.
     */
    public final void paint(Graphics g) {
        // Any exception while drawing is printed, and that frame may not reach the screen.
        try {
            if (state == 5) {
                // Draw straight to the screen, which the 240x320 back buffer may not cover
                g.setColor(0);
                g.fillRect(0, 0, getWidth(), getHeight());

                // Centres the notice on the actual screen using font 5.
                BitmapFont.drawText(g, wrongSizeText, (getWidth() - BitmapFont.getTextWidth(wrongSizeText, (byte) 5)) / 2, (getHeight() - BitmapFont.getFontHeight(5)) / 2, 5);
            } else {
                // Draw using back buffer
                backGraphics.setClip(0, 0, 240, 320);

                if (!loading) {
                    switch (state) {
                        case 0:
                            backGraphics.setColor(0);
                            backGraphics.fillRect(0, 0, 240, 320);
                            menu.paint(backGraphics);
                            // Each hint shows its image when it is non-null and falls back to the
                            // label text otherwise, inset 2 pixels from the bottom corner.
                            if (leftHint == null)
                                BitmapFont.drawText(backGraphics, leftLabel, 2, 320 - BitmapFont.getFontHeight(4) - 2, 4);
                            else
                                backGraphics.drawImage(leftHint, 2, 320 - leftHint.getHeight() - 2, 0);
                            // Right-aligned: x is 240 minus the text or image width minus 2.
                            if (rightHint == null)
                                BitmapFont.drawText(backGraphics, rightLabel, 240 - BitmapFont.getTextWidth(rightLabel, (byte) 4) - 2, 320 - BitmapFont.getFontHeight(4) - 2, 4);
                            else
                                backGraphics.drawImage(rightHint, 240 - rightHint.getWidth() - 2, 320 - rightHint.getHeight() - 2, 0);
                            break;

                        case 1:
                            final int tileWidth = 209, tileHeight = 94;
                            int offsetX = 16, offsetY = 113;
                            backGraphics.setColor(0xffffff);
                            backGraphics.fillRect(0, 0, 240, 320);
                            // introImage is a grid of 209x94 tiles shown through a clip at (16,
                            // 113). Tile n sits at column n % tilesX and row n / tilesX % tilesY,
                            // so with 2 columns tile 3 is at column 1, row 1.
                            tilesY = introImage.getHeight() / tileHeight;
                            tilesX = introImage.getWidth() / tileWidth;
                            backGraphics.setClip(offsetX, offsetY, tileWidth, tileHeight);
                            // With scrollCounter 3 and 2 columns over at least 2 rows, the image
                            // is drawn at x = 16 - 209 = -193 and y = 113 - 94 = 19, so only tile
                            // 3 falls inside the clip.
                            backGraphics.drawImage(introImage, offsetX - scrollCounter % tilesX * tileWidth, offsetY - scrollCounter / tilesX % tilesY * tileHeight, 0);
                            backGraphics.setClip(0, 0, 240, 320);
                            break;

                        case 2:
                            // Clear to white
                            backGraphics.setColor(0xffffff);
                            backGraphics.fillRect(0, 0, 240, 320);
                            // Draw the current animation frame
                            tilesY = titleImage.getHeight() / frameHeight;
                            tilesX = titleImage.getWidth() / frameWidth;
                            backGraphics.setClip(0, 0, frameWidth, frameHeight);
                            backGraphics.drawImage(titleImage, 0 - frameIndex % tilesX * frameWidth, 0 - frameIndex / tilesX % tilesY * frameHeight, 0);
                            backGraphics.setClip(0, 0, 240, 320);
                            // Draw hint text at the bottom
                            if (hintVisible) BitmapFont.drawText(backGraphics, hintText, 120 - BitmapFont.getTextWidth(hintText, (byte) 6) / 2, 290, 6);
                            break;

                        case 3:
                            mainMenu.render(backGraphics);
                            break;

                        case 4:
                            gameScreen.paint(backGraphics);
                            break;

                    }
                } else {
                    // While loading is set, only loadingText is drawn, centred on the screen.
                    backGraphics.setColor(0);
                    backGraphics.fillRect(0, 0, 240, 320);
                    BitmapFont.drawText(backGraphics, loadingText, 120 - BitmapFont.getTextWidth(loadingText, (byte) 6) / 2, 160 - BitmapFont.getFontHeight(6) / 2, 6);
                }
                // Draw back buffer
                g.drawImage(backBuffer, 0, 0, 0);
            }
        } catch (Exception ex) { ex.printStackTrace(); }

        g.setColor(0xff0000);
    }

    /**
     * Errors from release are printed, and garbage collection is still requested.
     */
    public final void releaseMainMenu() {
        try {
            if (mainMenu != null) mainMenu.release();
        } catch (Exception e) { e.printStackTrace(); }
        System.gc();
    }

    /**
     * state becomes 3 only if loadAssets returns without throwing.
     */
    public final void resumeMainMenu() {
        try {
            if (mainMenu != null) mainMenu.loadAssets();
            state = 3;
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * state 4 is set first; then a new GameScreen is built and started.
     */
    public final void enterGame() {
        // From here GameScreen drives input, update and drawing.
        state = 4;
        gameScreen = new GameScreen(this);
        gameScreen.startGame();
    }

    /**
     * Errors from destroy are printed; the reference is cleared either way so the game can be
     * collected.
     */
    public final void disposeGame() {
        // Unload menu
        if (gameScreen != null) {
            try {
                gameScreen.destroy();
            } catch (Exception e) { e.printStackTrace(); }
        }
        gameScreen = null;
        System.gc();
    }

    /**
     * The game is paused and its images are dropped; the canvas returns to state 3 with the menu
     * in its state 6 only when a main menu exists.
     */
    public final void pauseGame() {
        try {
            if (gameScreen != null) {
                gameScreen.pause();
                gameScreen.releaseImages();
            }
        } catch (Exception e) { e.printStackTrace(); }
        // Resume main menu
        if (mainMenu != null) {
            mainMenu.setState(6);
            state = 3;
        }
        if (soundOn) SoundManager.stopSound();
        System.gc();
    }

    /**
     * state is set to 4 even when no GameScreen exists.
     */
    public final void resumeGame() {
        try {
            state = 4;
            if (gameScreen != null) {
                gameScreen.resume();
                gameScreen.loadImages();
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * The menu is put in its state 2 with the current save slot selected, and its entry is 0 when
     * SaveData.canContinue holds, otherwise 1; the game is then disposed and the menu assets
     * reloaded.
     */
    public final void restoreMenu() {
        clearKeys();
        mainMenu.setState(2);
        mainMenu.selectedIndex = SaveData.currentSlot;
        state = 3;
        if (soundOn) SoundManager.stopSound();
        if (mainMenu != null) {
            if (SaveData.canContinue) {
                mainMenu.menuEntry = 0;
                mainMenu.nextMenuEntry = 0;
            } else {
                mainMenu.menuEntry = 1;
                mainMenu.nextMenuEntry = 1;
            }
        }
        disposeGame();
        resumeMainMenu();
        System.gc();
    }

    /**
     * Records the slot's score, zeroes the total, stage and slot progress, and marks the bonus
     * flag for slot 0 or 1. It saves and then returns to the menu the same way as restoreMenu.
     */
    public final void restartGame() {
        clearKeys();
        SaveData.recordScore(SaveData.currentSlot);
        GameScreen.totalScore = 0;
        GameScreen.stage = 0;
        GameScreen.progress[SaveData.currentSlot] = 0;
        if (SaveData.currentSlot == 0) SaveData.modeABonusSeen = true;
        else if (SaveData.currentSlot == 1) SaveData.modeBBonusSeen = true;
        SaveData.saveCurrentState(SaveData.currentSlot);
        mainMenu.setState(2);
        // Select slot
        mainMenu.selectedIndex = SaveData.currentSlot;
        state = 3;
        if (soundOn) SoundManager.isMusicPlaying();
        if (soundOn) SoundManager.stopSound();
        disposeGame();
        resumeMainMenu();
        System.gc();
    }

    protected final void showNotify() {
        clearKeys();
        // Resume thread
        if (gameThread == null) {
            // A new thread starts only when none is running; lastFrameTime is set to now so the
            // first pass is not skipped for a long deltaTime.
            gameThread = new Thread(this);
            lastFrameTime = System.currentTimeMillis();
            gameThread.start();
        }
        // Resume music
        if (soundOn && state == 2 && !SoundManager.isMusicPlaying()) {
            SoundManager.preloadMusic((byte) 0);
            SoundManager.playMusic((byte) 0, -1);
        }
    }

    protected final void hideNotify() {
        // Clearing gameThread makes run exit after its current pass.
        gameThread = null;
        clearKeys();
        // In-game, unless the GameScreen mode is 13 or 5, the game is paused and the menu brought
        // back.
        if (state == 4 && gameScreen != null && gameScreen.getMode() != 13 && gameScreen.getMode() != 5) {
            pauseGame();
            resumeMainMenu();
        }
        if ((!soundOn || state != 2 || !SoundManager.isMusicPlaying()) && soundOn && state == 4) {
            SoundManager.isMusicPlaying();
        }
        // Music is stopped on every hide.
        SoundManager.stopMusic();
    }

    public final void sizeChanged(int w, int h) {
        // Any size but 240x320 shows the notice; 240x320 again returns to the state it covered.
        if (w != 240 || h != 320) {
            // Save current state, unless the notice already shows
            if (state != 5) previousState = state;
            state = 5;
            if (soundOn && SoundManager.isMusicPlaying()) SoundManager.stopMusic();
        } else if (state == 5) {
            // Resume state
            state = previousState;
            // Title music restarts when the title state comes back.
            if (soundOn && state == 2) SoundManager.playMusic((byte) 0, -1);
        }
    }

    public final void keyPressed(int keyCode) {
        // pressedKeys keeps only the latest press, so two presses in one frame leave just the second;
        // heldKeys collects every key down.
        pressedKeys = keyCodeToMask(keyCode);
        heldKeys |= pressedKeys;
    }

    public final void keyReleased(int keyCode) {
        // Only the latest release is kept, as with pressedKeys.
        releasedKeys = keyCodeToMask(keyCode);
        // Any release also clears the shared sign bit from heldKeys.
        heldKeys &= ~ releasedKeys;
    }

    /**
     * Maps a key code to an internal key bit mask; the sign bit is set for every key.
     */
    private static int keyCodeToMask(final int keyCode) {
        // Unmapped codes get 0, so their mask is the sign bit alone.
        int key;
        switch (keyCode) {
            case -1:
                key = 1;
                break;
            case -2:
                key = 2;
                break;
            case -3:
                key = 8;
                break;
            case -4:
                key = 4;
                break;
            case -5:
                key = 16;
                break;
            case -6:
                key = 131072;
                break;
            case -7:
                key = 262144;
                break;
            case -11:
                key = 1048576;
                break;
            case -22:
                key = 524288;
                break;
            case -36:
                key = 2097152;
                break;
            case -37:
                key = 4194304;
                break;
            case -44:
                key = 8388608;
                break;

            case 48:
                key = 32;
                break;
            case 49:
                key = 64;
                break;
            case 50:
                key = 128;
                break;
            case 51:
                key = 256;
                break;
            case 52:
                key = 512;
                break;
            case 53:
                key = 1024;
                break;
            case 54:
                key = 2048;
                break;
            case 55:
                key = 4096;
                break;
            case 56:
                key = 8192;
                break;
            case 57:
                key = 16384;
                break;
            case 35:
                key = 65536;
                break;
            case 42:
                key = 32768;
                break;
                    
            default:
                key = 0;
                break;
        }
        // Code -5 gives 16 | 0x80000000, and code 53 gives 1024 | 0x80000000.
        return key |= 0x80000000;
    }

    /**
     * True if any bit of mask is held, so a mask with several keys asks whether any of them is
     * down.
     */
    public static boolean isKeyHeld(final int mask) {
        if ((heldKeys & mask) != 0) {
            return true;
        }
        return false;
    }

    public static boolean isKeyPressed(final int mask) {
        if ((pressedKeys & mask) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Clears only the pressed bits, so a screen can consume a press while the key still counts as
     * held.
     */
    public static void clearKey(final int n) {
        pressedKeys &= ~n;
    }

    /**
     * Held bits are cleared too, so a key still down is not reported as held until it is pressed
     * again.
     */
    public static void clearKeys() {
        pressedKeys = 0;
        heldKeys = 0;
        releasedKeys = 0;
    }

    public final void setLoading(final boolean loading) {
        // loading is static, so this sets it for every instance.
        this.loading = loading;
        // loadingText is read from the bundle again on each call.
        loadingText = LocaleManager.getInstance().getString(33);
        repaint();
        // A RenderThread is started on every call, whether loading is being set or cleared.
        new RenderThread(this).start();
    }
}
