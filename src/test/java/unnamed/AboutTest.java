/*
 * Fills the emulator's manifest with MIDlet-Version 9.8.7 before the dialog is opened, then opens
 * main menu entry 5. It waits for menu state 4, requires "|v9.8.7" after the start of the dialog
 * text, and leaves with the right soft key.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.jar.Manifest;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class AboutTest {

    @Test
    public void aboutShowsTheMidletVersion() throws Exception {
        Phone.start();
        Manifest manifest = (Manifest) Phone.get(MIDletBridge.getMicroEmulator(), "manifest");
        manifest.read(new ByteArrayInputStream("Manifest-Version: 1.0\nMIDlet-Version: 9.8.7\n".getBytes("UTF-8")));
        Phone.toMainMenu(false);

        Phone.open(5);
        Phone.waitFor("about", () -> Phone.menuState() == 4);
        String text = (String) Phone.get(Phone.get(Phone.menu(), "dialog"), "text");
        assertTrue(text, text.indexOf("|v9.8.7") > 0);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("the main menu", () -> Phone.menuState() == 0);
    }
}
