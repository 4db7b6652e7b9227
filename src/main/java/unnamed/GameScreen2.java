/*
 * Runs a 320x240 full-screen MIDP canvas through a numbered screen state: 0 a scrolling intro
 * panel where one key group turns music on and another turns it off, 1 a three-second sprite
 * animation, 2 an animated title with a blinking prompt, 3 the main menu, 4 the game scene, and 5
 * a notice shown while the screen isn't 320x240. A thread started in showNotify runs run(), which
 * on each pass handles input for the current state, advances that state's timers and requests a
 * repaint. paint draws the same state into an offscreen buffer, or a loading message while loading
 * is set, and copies the buffer to the screen. Key events fill static bit masks that isPressed,
 * isHeld and clearPressed read, so menu and game code share one input source. Transitions between
 * menu and game go through enterMainMenu, enterGame, pauseGame, resumeGame, restoreMenu and
 * startNewGame, which swap the state and load or free images.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen2 extends Canvas implements Layout, Runnable {

  /**
   * frameStartTime marks the start of a loop pass and lastFrameTime its end; the gap from one
   * pass's end to the next pass gives the frame time.
   */
  private long frameStartTime, sleepTime, lastFrameTime;
  /**
   * Milliseconds since the previous pass ended, also passed as the delta to every state update.
   */
  private long elapsedTime;
  /**
   * Set on entering state 1; the three-second intro is measured from here.
   */
  private long stateStartTime = 0;
  
  /**
   * The loop runs only while its own thread equals this field, so hideNotify ends it by clearing
   * the field and showNotify starts a new one when it is null.
   */
  private volatile Thread gameThread;
  public static boolean pointerEvents;
  private Graphics backBufferGraphics;

  private Image backBuffer;
  /**
   * Holds only the most recent press, because keyPressed assigns rather than ORs; it stays set
   * until cleared.
   */
  private static long pressedKeys;
  /**
   * OR of every key pressed and not yet released.
   */
  private static long heldKeys;
  private static long releasedKeys;

  private String statusText = "";

  private ScrollText introPanel;
  private String leftLabel;
  private String rightLabel;
  public int state = 0;
  /**
   * State to return to when the screen size is back to 320x240.
   */
  private int previousState = 0;
  private String pressStartText;
  private Strings strings;
  private Image introImage;
  private Image leftSoftKeyImage;
  private Image rightSoftKeyImage;
  public static boolean musicOn;
  public static boolean extraFlag;
  private boolean ready;
  private MainMenu mainMenu;
  private GameScreen gameScene;
  /**
   * While true, paint shows only the loading text, whatever the state.
   */
  public static boolean loading = false;
  private Image titleBackground;
  /**
   * Recomputed on every state 1 paint from the intro sheet's size.
   */
  private int frameRows, frameCols;
  /**
   * Cell index into the intro sheet, advanced from 0 up to 5.
   */
  private int animFrame = 0;
  /**
   * Whole 200 ms ticks in this pass; tickRemainder carries the leftover milliseconds to the next
   * pass.
   */
  private int tickCount;
  private int tickRemainder;

  /**
   * Milliseconds carried toward the next 300 ms blink; blinkOn decides whether the prompt is
   * drawn.
   */
  private long blinkTimer;
  private boolean blinkOn;
  private int bgRows, bgCols;

  /**
   * Cell index into the title sheet, advanced from 0 up to 13.
   */
  private int bgFrame = 0;
  private int bgTickCount;
  private int bgTickRemainder;
  private String loadingText = "LOADING...";

  public GameScreen2() {
    setFullScreenMode(true);

    strings = Strings.getInstance();
    strings.load();
    MathUtil.seed(16);
    pointerEvents = hasPointerEvents();

    pressStartText = strings.get(1);
    ready = false;
    // Every state except 5 draws into this fixed 320x240 buffer, whatever the real screen size.
    backBuffer = Image.createImage(320, 240);
    backBufferGraphics = backBuffer.getGraphics();

    BitmapFont.loadFonts();
    introPanel = new ScrollText(strings.get(37), (byte) 8, 320);
    // Centres the intro panel on the 320x240 buffer using its measured size.
    introPanel.setPosition((320 - introPanel.width) / 2, (240 - introPanel.height) / 2);

    leftLabel = strings.get(23);
    rightLabel = strings.get(24);
    leftSoftKeyImage = ImageCache.get(ImageCache.softKeyLeftId, 1);
    rightSoftKeyImage = ImageCache.get(ImageCache.softKeyRightId, 1);
    statusText = strings.get(54);
    titleBackground = ImageCache.get(2, 0);
    loading = false;
    SoundManager.preloadMusic((byte) 0);
  }

  // ============================================================
  //  Game Loop
  // ============================================================
  public final void run() {
    Thread currentThread = Thread.currentThread();
    // The check fails once gameThread is cleared or replaced, ending this thread after its current
    // pass.
    while (currentThread == gameThread) {
      try {
        frameStartTime = System.currentTimeMillis();
        elapsedTime = System.currentTimeMillis() - lastFrameTime;
        
        // A pass after a gap of 150 ms or more, such as the first one after a long stall, skips
        // input and updates and only repaints, so that gap is never fed to the timers.
        if (elapsedTime < 150) {
          GameScreen2 self = this;
          switch (self.state) {

            case 0:
              // Bits 32 or 16, or the 'g' key, leave the intro with music on; bit 64 leaves it
              // with music off. Both paths load the intro sheet, record the start time and free
              // the panel, which only state 0 paints.
              if (isPressed(32L)
                      || isPressed(16L)
                      || isPressed(576460752303423488L)) {
                GameScreen2.musicOn = true;
                self.introImage = ImageCache.get(0, 0);
                self.state = 1;
                self.stateStartTime = System.currentTimeMillis();
                self.introPanel.release();
                self.introPanel = null;
              } else if (isPressed(64L)) {
                GameScreen2.musicOn = false;
                self.introImage = ImageCache.get(0, 0);
                self.state = 1;
                self.stateStartTime = System.currentTimeMillis();
                self.introPanel.release();
                self.introPanel = null;
              }
              // Clearing after every pass means each press is acted on once and never carries into
              // the next state.
              clearKeys();
              break;

            case 1:
              // State 1 ignores input, so keys pressed during the animation are dropped.
              clearKeys();
              break;

            case 2:
              // Any key (every mask carries 0x80000000) except the excluded ones
              if (isPressed(2147483648L)
                  && !isPressed(2097152L)
                  && !isPressed(4194304L)
                  && !isPressed(8388608L)) {
                // Leaving the title stops the music, drops the intro images and empties the cache
                // before the menu is built.
                self.state = 3;
                if (GameScreen2.musicOn) {
                  SoundManager.stopMusic();
                }
                self.introImage = null;
                self.leftSoftKeyImage = null;
                self.rightSoftKeyImage = null;
                ImageCache.clear();
                self.enterMainMenu();
              }
              clearKeys();
              break;

            case 3:
              // Menu and game read keys themselves through the static key methods.
              self.mainMenu.handleInput();
              break;

            case 4:
              self.gameScene.handleInput();
              break;

            case 5:
              clearKeys();
              break;

            default:
              break;
          }
          long frameDelta = elapsedTime;
          GameScreen2 self2 = this;
          switch (self2.state) {

            case 0:
              break;

            case 1: {
              long delta = frameDelta;
              GameScreen2 s = self2;
              // The cast applies to the sum before dividing. With delta 80 and remainder 150: 230
              // / 200 = 1 tick, and the remainder becomes 150 + 80 - 200 = 30. The frame advances
              // at most one cell per pass, however many ticks passed.
              s.tickCount = (int) (delta + s.tickRemainder) / 200;
              s.tickRemainder = (int) (s.tickRemainder + (delta - s.tickCount * 200));
              if (s.tickCount > 0 && s.animFrame < 5) {
                s.animFrame++;
              }
              // After 3000 ms the sheet and soft key images are dropped, the cache is cleared, and
              // the title state begins with music 0 if music is on.
              if (System.currentTimeMillis() - self2.stateStartTime > 3000) {
                self2.introImage = null;
                self2.leftSoftKeyImage = null;
                self2.rightSoftKeyImage = null;
                ImageCache.clear();
                self2.state = 2;
                if (musicOn) {
                  SoundManager.playMusic((byte) 0, -1);
                }
              }
              break;
            }

            case 2: {
              long delta2 = frameDelta;
              GameScreen2 s = self2;
              s.bgTickCount = (int) (delta2 + s.bgTickRemainder) / 200;
              s.bgTickRemainder = (int) (s.bgTickRemainder + (delta2 - s.bgTickCount * 200));
              // Same tick scheme as state 1, with the title sheet capped at cell 13.
              if (s.bgTickCount > 0 && s.bgFrame < 13) {
                s.bgFrame++;
              }
              // With blinkTimer 250 and delta 100: 350 / 300 = 1 step, and the timer becomes 250 +
              // 100 - 300 = 50. Visibility flips once, even when more than one step has passed.
              long blinkSteps = (delta2 + s.blinkTimer) / 300;
              s.blinkTimer += delta2 - blinkSteps * 300;
              if (blinkSteps > 0) {
                if (s.blinkOn) {
                  s.blinkOn = false;
                } else {
                  s.blinkOn = true;
                }
              }
              // Restarts the title music whenever it has stopped while music is on.
              if (musicOn) {
                if (!SoundManager.isMusicPlaying()) {
                  SoundManager.playMusic((byte) 0, -1);
                }
              }
              break;
            }

            case 3:
              // Menu and game receive the same measured frame time.
              self2.mainMenu.updateFrame(frameDelta);
              break;

            case 4:
              self2.gameScene.update(frameDelta);
              break;

            case 5:
              break;

            default:
              break;
          }
        }
        repaint();
        
        lastFrameTime = System.currentTimeMillis();
        // sleepTime is the time the frame took, so each frame takes at least 10 ms.
        sleepTime = System.currentTimeMillis() - frameStartTime;
        
        if (sleepTime < 10) {
          Thread.sleep(10 - sleepTime);
        }
      } catch (Exception e) {
        // An error is printed and the loop goes on with the next pass.
        e.printStackTrace();
      }
    }
  }

  // ============================================================
  // Paint
  // ============================================================
  public final void paint(Graphics g) {
    try {
      // The wrong-size screen shows only the centred status text and skips the rest of paint.
      // It is drawn straight to the screen, which the 320x240 back buffer may not cover.
      if (state == 5) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        BitmapFont.drawText(g, statusText, (getWidth() - BitmapFont.textWidth(statusText, (byte) 5)) / 2,
                (getHeight() - BitmapFont.fontHeight(5)) / 2, 5);
        g.setColor(16711680);
        return;
      }

      // Everything from here on is drawn into the buffer, which is copied to the screen's top-left
      // corner at the end.
      Graphics safeGraphics = backBufferGraphics;
      GameScreen2 self = this;
      int destX, destY;

      // Resets the clip so a clip left by earlier drawing into the shared buffer never limits this
      // frame.
      safeGraphics.setClip(0, 0, 320, 240);

      if (!loading) {
        switch (self.state) {
          case 0:
            safeGraphics.setColor(0);
            safeGraphics.fillRect(0, 0, 320, 240);
            self.introPanel.paint(safeGraphics);
            Graphics pen = safeGraphics;
            GameScreen2 s = self;

            // Each soft key shows its image if one was loaded, otherwise its text label, 2 pixels
            // in from its bottom corner.
            if (self.leftSoftKeyImage == null) {
              BitmapFont.drawText(pen, s.leftLabel, (2), ((240 - BitmapFont.fontHeight(4))) - 2, 4);
            } else {
              pen.drawImage(s.leftSoftKeyImage, ((2)), ((240 - s.leftSoftKeyImage.getHeight())) - 2,
                      0);
            }

            if (self.rightSoftKeyImage == null) {
              BitmapFont.drawText(pen, s.rightLabel,
                      ((320 - BitmapFont.textWidth(s.rightLabel, (byte) 4)) - 2),
                      ((240 - BitmapFont.fontHeight(4)) - 2), 4);
            } else {
              pen.drawImage(s.rightSoftKeyImage,
                      ((320 - s.rightSoftKeyImage.getWidth()) - 2),
                      ((240 - s.rightSoftKeyImage.getHeight()) - 2),
                      0);
            }

            break;

          case 1:
             destX = 56;
             destY = 73;
             pen = safeGraphics;
             s = self;

            pen.setColor(16777215);
            pen.fillRect(0, 0, 320, 240);
            // The intro sheet is a grid of 209x94 cells, and the clip shows one cell at (56,73).
            // For a 418x282 sheet (2 columns, 3 rows), animFrame 3 selects column 1, row 1, so the
            // sheet is drawn at (56-209, 73-94).
            s.frameRows = (s.introImage.getHeight()) / 94;
            s.frameCols = (s.introImage.getWidth()) / 209;
            pen.setClip(destX, destY, 209, 94);
            pen.drawImage(s.introImage, destX - (s.animFrame % s.frameCols) * 209, destY - ((s.animFrame / s.frameCols) % s.frameRows) * 94,
                    0);
            pen.setClip(0, 0, 320, 240);
            break;

          case 2:
             destX = 0;
             destY = 0;
             pen = safeGraphics;
             s = self;

            // MIDP setColor ignores the high byte, so this fills with black.
            pen.setColor(-16777216);
            pen.fillRect(0, 0, 320, 240);
            pen.setClip(0, 0, 320, 240);
            // Same cell scheme with full-screen 320x240 cells, selected by bgFrame.
            s.bgRows = s.titleBackground.getHeight() / 240;
            s.bgCols = s.titleBackground.getWidth() / 320;
            pen.drawImage(s.titleBackground, 0 - s.bgFrame % s.bgCols * 320, 0 - s.bgFrame / s.bgCols % s.bgRows * 240, 0);
            pen.setClip(0, 0, 320, 240);
           
            if (s.blinkOn) {
              // The prompt is centred on x 160 at y 210 and drawn only on blink-on passes.
              BitmapFont.drawText(pen, s.pressStartText, 160 - BitmapFont.textWidth(s.pressStartText, (byte) 6) / 2, 210, 6);
            }
            break;

          case 3:
            self.mainMenu.render(safeGraphics);
            break;

          case 4:
            self.gameScene.paint(safeGraphics);
            break;

          case 5:
          default:
            break;
        }
      } else {
         destX = 160;
         destY = 120;
         Graphics pen = safeGraphics;
         GameScreen2 s = self;
        pen.setColor(0);
        pen.fillRect(0, 0, 320, 240);
        // Centres the loading text on (160,120).
        BitmapFont.drawText(pen, s.loadingText, destX - BitmapFont.textWidth(s.loadingText, (byte) 6) / 2, destY
                - BitmapFont.fontHeight(6) / 2, 6);
      }
      g.drawImage(backBuffer, 0, 0, 0);
      
    } catch (Exception e) {
      // If drawing throws, the error is printed and the buffer isn't copied this frame.
      e.printStackTrace();
    }
    g.setColor(16711680);
  }

  /**
   * The loading screen is shown while the menu is built, with state set to 3 first. Loading is
   * switched off whether construction succeeds or throws; on a throw, startLoading(false) runs
   * twice.
   */
  private void enterMainMenu() {
    startLoading(true);
    try {
      state = 3;
      mainMenu = new MainMenu(this);
      mainMenu.initMenus();
    } catch (Exception e) {
      startLoading(false);
      e.printStackTrace();
    }
    startLoading(false);
  }

  public final void onIdle() {}

  /**
   * Reloads menu images when a menu exists, and makes the menu current even if loading them
   * throws.
   */
  public final void resumeMainMenu() {
    try {
      if (mainMenu != null) {
        mainMenu.loadImages();
      }
      state = 3;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The state switches to 4 before the scene is constructed and started.
   */
  public final void enterGame() {
    state = 4;
    gameScene = new GameScreen(this);
    gameScene.startGame();
  }

  /**
   * Errors from destroy are printed, and the reference is cleared either way.
   */
  public final void disposeGame() {
    if (gameScene != null) {
      try {
        gameScene.destroy();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    gameScene = null;
  }

  /**
   * Pauses the scene and frees its images but keeps the scene for resumeGame. The menu enters its
   * state 6 and becomes current only if a menu exists; otherwise the state stays as it was. Sound
   * effects are stopped only when music is on.
   */
  public final void pauseGame() {
    try {
      if (gameScene != null) {
        gameScene.pause();
        gameScene.releaseImages();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (mainMenu != null) {
      mainMenu.setState(6);
      state = 3;
    }
    if (GameScreen2.musicOn) {
      SoundManager.stopSfx();
    }
  }

  /**
   * State 4 is set even when there is no scene to resume.
   */
  public final void resumeGame() {
    try {
      state = 4;
      if (gameScene != null) {
        gameScene.loadImages();
        gameScene.resume();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns from a game to menu state 2, focused on the current slot. audioIndex and sceneIndex
   * are both 0 when Input.audioOn is set, else 1. The scene is then destroyed and the menu images
   * reloaded.
   */
  public final void restoreMenu() {
    clearKeys();
    mainMenu.setState(2);
    mainMenu.focusIndex = Input.menuIndex;
    state = 3;

    if (mainMenu != null) {
      if (Input.audioOn) {
        mainMenu.audioIndex = 0;
        mainMenu.sceneIndex = 0;
      } else {
        mainMenu.audioIndex = 1;
        mainMenu.sceneIndex = 1;
      }
    }
    disposeGame();
    resumeMainMenu();
  }

  /**
   * Wipes slot Input.menuIndex, zeroes score, stage and that slot's progress, and sets the unlock
   * flag for slot 0 or 1. The slot is saved before returning to the menu the same way restoreMenu
   * does.
   */
  public final void startNewGame() {
    clearKeys();
    Input.clearSlot(Input.menuIndex);
    GameScreen.totalScore = 0;
    GameScreen.stage = 0;
    GameScreen.progress[Input.menuIndex] = 0;

    if (Input.menuIndex == 0) {
      Input.firstUnlocked = true;
    } else if (Input.menuIndex == 1) {
      Input.secondUnlocked = true;
    }

    Input.saveSlot(Input.menuIndex);
    mainMenu.setState(2);
    mainMenu.focusIndex = Input.menuIndex;
    state = 3;

    if (GameScreen2.musicOn) {
      SoundManager.isMusicPlaying();
    }
    disposeGame();
    resumeMainMenu();
  }

  /**
   * A thread starts only if none is running. lastFrameTime is reset so the first pass's delta is
   * small and passes the 150 ms check. Title music resumes if the title is showing and music has
   * stopped.
   */
  protected final void showNotify() {
    clearKeys();
    GameScreen2 self = this;
    if (self.gameThread == null) {
      self.gameThread = new Thread(self);
      self.lastFrameTime = System.currentTimeMillis();
      self.gameThread.start();
    }
    if (GameScreen2.musicOn && self.state == 2) {
      if (!SoundManager.isMusicPlaying()) {
        SoundManager.preloadMusic((byte) 0);
        SoundManager.playMusic((byte) 0, -1);
      }
    }
  }

  /**
   * Clearing gameThread ends the loop after its current pass. A game in progress is paused and the
   * menu made current, so showing the canvas again lands on the menu. Music is stopped at the end
   * in every case.
   */
  protected final void hideNotify() {
    gameThread = null;
    if (state == 4) {
      pauseGame();
      resumeMainMenu();
    }
    clearKeys();
    GameScreen2 self = this;
    if (GameScreen2.musicOn && self.state == 2) {
      SoundManager.isMusicPlaying();
    } else {
      if (GameScreen2.musicOn && self.state == 4) {
        SoundManager.isMusicPlaying();
      }
    }
    SoundManager.stopMusic();
  }

  public final void sizeChanged(int width, int height) {
    // The notice is entered when the width or the height differs from 320x240.
    if (width != 320 || height != 240) {
      // previousState is recorded only on first entry, so repeated wrong sizes never overwrite it
      // with 5.
      if (state != 5) previousState = state;
      state = 5;
      if (GameScreen2.musicOn) {
        if (SoundManager.isMusicPlaying()) {
          SoundManager.stopMusic();
        }
      }
    } else if (state == 5) {
      // Restores the saved state; title music restarts if that state is 2 and music is on.
      state = previousState;
      if (GameScreen2.musicOn && state == 2) {
        SoundManager.playMusic((byte) 0, -1);
      }
    }
  }

  // ============================================================
  //  Input
  // ============================================================
  public final void keyPressed(int keyCode) {
    // Assignment keeps only the latest press, so an earlier press not yet read is lost.
    pressedKeys = keyCodeToMask(keyCode);
    heldKeys |= pressedKeys;
  }

  public final void keyReleased(int keyCode) {
    releasedKeys = keyCodeToMask(keyCode);
    // Every mask carries the any-key bit, so any release clears that bit from heldKeys even while
    // other keys stay down.
    heldKeys &= ~releasedKeys;
  }

  /**
   * Maps a key code to one bit: digits to bits 7 to 16, the listed negative codes to their own
   * bits, and lowercase letters, space and code 8 to high bits. Unlisted codes, including
   * uppercase letters, give 0 here.
   */
  private static long keyCodeToMask(int keyCode) {
    long result = 0;

    switch (keyCode) {
      case '0':
        result = 128L;
        break;
      case '1':
        result = 256L;
        break;
      case '2':
        result = 512L;
        break;
      case '3':
        result = 1024L;
        break;
      case '4':
        result = 2048L;
        break;
      case '5':
        result = 4096L;
        break;
      case '6':
        result = 8192L;
        break;
      case '7':
        result = 16384L;
        break;
      case '8':
        result = 32768L;
        break;
      case '9':
        result = 65536L;
        break;
      case '*':
        result = 131072L;
        break;
      case '#':
        result = 262144L;
        break;
      case -22:
        result = 524288L;
        break;
      case-1:
        result = 1L;
        break;
      case-2:
        result = 2L;
        break;
      case-3:
        result = 8L;
        break;
      case-4:
        result = 4L;
        break;
      case-5:
        result = 16L;
        break;
      case-6:
        result = 32L;
        break;
      case-7:
        result = 64L;
        break;
      case-11:
        result = 1048576L;
        break;
      case-36:
        result = 2097152L;
        break;
      case-37:
        result = 4194304L;
        break;
      case 8:
        result = 4611686018427387904L;
        break;
      case-44:
        result = 8388608L;
        break;
      case 'a':
        result = 4294967296L;
        break;
      case 'b':
        result = 8589934592L;
        break;
      case 'c':
        result = 17179869184L;
        break;
      case 'd':
        result = 34359738368L;
        break;
      case 'e':
        result = 1152921504606846976L;
        break;
      case 'f':
        result = 288230376151711744L;
        break;
      case 'g':
        result = 576460752303423488L;
        break;
      case 'h':
        result = 549755813888L;
        break;
      case 'i':
        result = 1099511627776L;
        break;
      case 'j':
        result = 2199023255552L;
        break;
      case 'k':
        result = 4398046511104L;
        break;
      case 'l':
        result = 8796093022208L;
        break;
      case 'm':
        result = 17592186044416L;
        break;
      case 'n':
        result = 35184372088832L;
        break;
      case 'o':
        result = 70368744177664L;
        break;
      case 'p':
        result = 140737488355328L;
        break;
      case 'q':
        result = 281474976710656L;
        break;
      case 'r':
        result = 562949953421312L;
        break;
      case 's':
        result = 1125899906842624L;
        break;
      case 't':
        result = 2251799813685248L;
        break;
      case 'u':
        result = 4503599627370496L;
        break;
      case 'v':
        result = 9007199254740992L;
        break;
      case 'w':
        result = 18014398509481984L;
        break;
      case 'x':
        result = 36028797018963968L;
        break;
      case 'y':
        result = 72057594037927936L;
        break;
      case 'z':
        result = 144115188075855872L;
        break;
      case ' ':
        result = 2305843009213693952L;
        break;
    }
    // Every key, mapped or not, also sets the "any key" bit
    return result | 0x80000000L;
  }

  public static boolean isHeld(long mask) {
    // True if any bit of mask is held.
    return (heldKeys & mask) != 0;
  }

  public static boolean isPressed(long mask) {
    // True while the latest press shares a bit with mask.
    return (pressedKeys & mask) != 0;
  }

  public static void clearPressed(long mask) {
    // Removes bits from the latest press so a consumer handles it only once.
    pressedKeys &= ~mask;
  }

  public static void clearKeys() {
    // Also drops held keys, so a key still down counts as held again only after its next press.
    pressedKeys = releasedKeys = heldKeys = 0;
  }

  /**
   * Every call, including one with false, repaints and starts a new LoadingThread.
   */
  public final void startLoading(boolean load) {
    loading = load;
    loadingText = Strings.getInstance().get(33);
    repaint();
    new LoadingThread(this).start();
  }
}
