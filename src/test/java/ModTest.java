/*
 * Starts the game and the local stub server on a free port, then types mod numbers into the
 * download box to check installing, resetting, storage, reloading after a pause, and the two error
 * messages.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ModTest {
    private static AlchemyCanvas canvas;
    private static Process server;
    private static int port;

    @BeforeClass
    public static void startGameAndServer() throws Exception {
        canvas = Phone.start();
        port = Phone.freePort();
        server = Phone.server(new File("."), port);
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Test
    public void installAfterResetIsStoredAndPlayedAgain() throws Exception {
        canvas.serverUrl = "http://localhost:" + port;
        // Number 0 restores the standard set, and afterwards neither the "mod" nor the "mydata"
        // store may exist; listRecordStores gives null when there are none.
        download("0");
        Phone.waitFor(canvas, "main_menu");
        assertEquals(GameTest.set("Воздух", "Вода", "Земля", "Огонь"), GameTest.set(canvas.opened.toArray()));
        String[] stores = RecordStore.listRecordStores();
        assertFalse(stores != null && Arrays.asList(stores).contains("mod"));
        assertFalse(stores != null && Arrays.asList(stores).contains("mydata"));

        download("1");
        Phone.waitFor(canvas, "game");
        assertEquals(GameTest.set("Свет", "Тьма", "Вода"), GameTest.set(canvas.opened.toArray()));
        RecordStore mod = RecordStore.openRecordStore("mod", false);
        // Record 1 holds the mod's config and record 2 its number, as initialize reads them back.
        assertEquals(2, mod.getNumRecords());
        assertEquals("1", new String(mod.getRecord(2)));
        mod.closeRecordStore();

        // Pausing and starting again reloads from the stores, so the installed mod's base elements
        // must come back.
        AlchemyCanvas.getMidlet(canvas).pauseApp();
        AlchemyCanvas.getMidlet(canvas).startApp();
        assertEquals(GameTest.set("Свет", "Тьма", "Вода"), GameTest.set(canvas.opened.toArray()));
    }

    @Test
    public void wrongModAndNoServerShowErrors() throws Exception {
        canvas.serverUrl = "http://localhost:" + port;
        // The stub server has no file for 99 and answers "error".
        download("99");
        Phone.waitFor(canvas, "error");
        assertEquals("Не подходящий мод. Выберите другой.", canvas.errorMessage);
        Phone.press(canvas, Phone.FIRE);
        Phone.waitFor(canvas, "main_menu");

        // A port that was free a moment ago has no listener, so the connection fails.
        canvas.serverUrl = "http://localhost:" + Phone.freePort();
        download("1");
        Phone.waitFor(canvas, "error");
        assertEquals("Ошибка доступа к серверу", canvas.errorMessage);
    }

    @Test
    public void cancelReturnsToModScreen() throws Exception {
        openModBox("1");
        Phone.command("Отмена");
        Phone.waitFor(canvas, "download_game");
        // On the download screen any key but FIRE goes back to the main menu.
        Phone.press(canvas, Phone.UP);
    }

    private static void download(String number) throws Exception {
        openModBox(number);
        Phone.command("Скачать");
    }

    /** Скачать мод, FIRE, then the number typed in. */
    private static void openModBox(String number) throws Exception {
        Phone.menu(canvas, 1);
        Phone.waitFor(canvas, "download_game");
        Phone.press(canvas, Phone.FIRE);
        // The display may switch only later, so this polls for up to 5 seconds until the canvas is
        // no longer shown.
        for (int i = 0; i < 100 && alhimik.display.getCurrent() == canvas; i++) {
            Thread.sleep(50);
        }
        assertSame(AlchemyCanvas.getMidlet(canvas).mod_area, alhimik.display.getCurrent());
        AlchemyCanvas.getMidlet(canvas).mod_area.setString(number);
    }
}
