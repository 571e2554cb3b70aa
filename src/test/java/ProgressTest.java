/*
 * Opens Пар on a fresh start, checks that pausing puts the canvas back in the main menu and that
 * the element is still there after resuming, then picks the fourth menu item and waits for the
 * emulator to drop the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ProgressTest {
    @Test
    public void openedElementOutlivesPauseAndExitEndsGame() throws Exception {
        AlchemyCanvas canvas = Phone.start();
        alhimik midlet = AlchemyCanvas.getMidlet(canvas);
        Phone.menu(canvas, 0);
        Phone.waitFor(canvas, "game");
        Phone.choose(canvas, "Вода");
        Phone.choose(canvas, "Огонь");
        midlet.pauseApp();
        assertEquals("main_menu", canvas.screenState);
        midlet.startApp();
        assertTrue(canvas.opened.contains("Пар"));
        Phone.waitFor(canvas, "main_menu");

        assertEquals(midlet, MIDletBridge.getCurrentMIDlet());
        Phone.menu(canvas, 3);
        // Exit runs through callSerially, so the MIDlet goes away only later.
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
            Thread.sleep(50);
        }
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
