package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralsano.midlet.GameMIDlet;
import com.ralsano.midlet.VservManager;

import org.junit.Test;

public class StartTest {

    @Test
    public void theAdStandInStartsTheSoundPromptThenSoundOnLeadsThroughTheIntroToTheTitleMusic() {
        GameCanvas canvas = Phone.start();
        assertTrue(VservManager.startMainApp);
        assertSame(canvas, GameMIDlet.display.getCurrent());
        assertEquals(0, canvas.state);
        // The prompt is as wide as the screen, so it sits at its left edge.
        assertEquals(0, Phone.intField(Phone.get(canvas, "menu"), "x"));

        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("the intro", () -> canvas.state == 1);
        assertTrue(GameCanvas.soundOn);
        Phone.waitFor("the title", () -> canvas.state == 2);
        // currentMusic is static, so the class itself is passed to get instead of an instance.
        Phone.waitFor("the title music", () -> Phone.get(SoundManager.class, "currentMusic") != null);
    }
}
