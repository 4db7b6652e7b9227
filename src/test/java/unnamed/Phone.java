package unnamed;

import static org.junit.Assert.fail;

import com.ralsano.midlet.GameMIDlet;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator without a display, once per test JVM, as the phone does, and plays
 * it by keys sent to the game canvas.
 */
final class Phone {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static GameCanvas canvas;

    static GameCanvas start() {
        if (canvas == null) {
            Headless.main(new String[] {"--resizableDevice", "240", "320", "--appclassloader", "system",
                    "com.ralsano.midlet.GameMIDlet"});
            waitFor("the game on screen", () -> GameMIDlet.midlet != null && GameMIDlet.midlet.gameCanvas != null
                    && GameMIDlet.midlet.gameCanvas.isShown());
            canvas = GameMIDlet.midlet.gameCanvas;
        }
        return canvas;
    }

    /** Starts the phone with the game's loop stopped, for tests that only need the phone's API. */
    static void startQuiet() {
        start();
        GameMIDlet.display.setCurrent(new Form(""));
        waitFor("the game hidden", () -> !canvas.isShown());
    }

    /** Answers the sound prompt and goes through the intro and title to the main menu. */
    static MainMenuScreen toMainMenu(boolean sound) {
        start();
        press(sound ? LEFT_SOFT : RIGHT_SOFT);
        waitFor("the title", () -> canvas.state == 2);
        press(FIRE);
        waitFor("the main menu", () -> canvas.state == 3 && menuState() == 0);
        return menu();
    }

    /** Moves the main menu's cursor to an entry and opens it. */
    static void open(int entry) {
        while (intField(menu(), "menuEntry") != entry) {
            press(RIGHT);
        }
        press(FIRE);
    }

    /** New game from the main menu through name entry, mode A and the controls to the story. */
    static GameScreen newGame() {
        open(1);
        if (menuState() == 15) {
            press(FIRE);
        }
        waitFor("name entry", () -> menuState() == 9);
        press('2');
        press(LEFT_SOFT);
        waitFor("mode choice", () -> menuState() == 13);
        press(FIRE);
        waitFor("the controls", () -> menuState() == 12);
        press(FIRE);
        waitFor("the game", () -> canvas.state == 4 && game() != null && game().getMode() == 8);
        return game();
    }

    /** From the sound prompt through a new game in mode A to play. */
    static GameScreen play() {
        toMainMenu(false);
        GameScreen game = newGame();
        skipToPlay();
        return game;
    }

    /** From the story past the tutorial into play. */
    static void skipToPlay() {
        press(FIRE);
        waitFor("the message before the tutorial", () -> game().getMode() == 14);
        press(FIRE);
        waitFor("the tutorial", () -> game().getMode() == 15);
        press(LEFT_SOFT);
        waitFor("play", () -> game().getMode() == 2);
    }

    /** In play, sets the level and its target to one row, fills the bottom row and drops the piece onto it. */
    static void clearTheLastRowOf(GameScreen game, int stage) {
        GameScreen.stage = stage;
        set(GameScreen.class, "targetLines", Integer.valueOf(1));
        for (int x = 0; x < 11; x++) {
            game.gridView.cells[x][18] = 1;
        }
        press('0');
    }

    /** Saves a finished game of a slot and records its score, as the game does after a level. */
    static void recordScore(int slot, String name, int score) {
        GameScreen.playerName = name;
        GameScreen.totalScore = score;
        SaveData.saveCurrentState(slot);
        SaveData.recordScore(slot);
    }

    /** Tells whether anything but black was drawn in a part of an image. */
    static boolean drawnIn(Image image, int x, int y, int width, int height) {
        int[] pixels = new int[width * height];
        image.getRGB(pixels, 0, width, x, y, width, height);
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xffffff) != 0) {
                return true;
            }
        }
        return false;
    }

    static void press(int key) {
        canvas.keyPressed(key);
        canvas.keyReleased(key);
        pause(120);
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("waited in vain for " + what);
            }
            pause(20);
        }
        // Lets the frame that made the change finish before the next key.
        pause(100);
    }

    static MainMenuScreen menu() {
        return (MainMenuScreen) get(canvas, "mainMenu");
    }

    static int menuState() {
        return intField(menu(), "state");
    }

    static GameScreen game() {
        return (GameScreen) get(canvas, "gameScreen");
    }

    static int intField(Object target, String name) {
        return ((Integer) get(target, name)).intValue();
    }

    /** Reads a field of an object, or a static field of a class. */
    static Object get(Object target, String name) {
        try {
            return field(target, name).get(target);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    static void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Field field(Object target, String name) {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }
}
