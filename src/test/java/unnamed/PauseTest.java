/*
 * Starts play, pauses with the right soft key and resumes with FIRE. It then shows another
 * Displayable to check that the game pauses itself when hidden. With the canvas shown again it
 * walks the pause menu: sound and vibration toggles, then a quit entry whose question returns to
 * the main menu and leaves no game screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralsano.midlet.GameMIDlet;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class PauseTest {

    @Test
    public void theGamePausesOnTheSoftKeyAndWhenHiddenAndItsMenuResumesTogglesAndQuits() {
        GameScreen game = Phone.play();

        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("the pause menu", () -> Phone.canvas.state == 3 && Phone.menuState() == 6);
        assertEquals(3, game.getMode());
        Phone.press(Phone.FIRE);
        Phone.waitFor("play", () -> Phone.canvas.state == 4 && game.getMode() == 2);

        // No key is sent here: hiding the canvas behind a new Form must by itself bring up the
        // pause menu in state 6.
        GameMIDlet.display.setCurrent(new Form("elsewhere"));
        Phone.waitFor("the pause on hide", () -> Phone.canvas.state == 3 && Phone.menuState() == 6);
        GameMIDlet.display.setCurrent(Phone.canvas);
        Phone.waitFor("the game on screen", () -> Phone.canvas.isShown());

        // The cursor starts on the resume entry, so each DOWN moves on one entry: sound, then
        // vibration, then quit.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertTrue(GameCanvas.soundOn);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertFalse(GameCanvas.vibrationOn);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the question", () -> Phone.menuState() == 8);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the main menu", () -> Phone.menuState() == 0);
        assertNull(Phone.game());
    }
}
