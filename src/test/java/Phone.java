import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the real MIDlet in the headless emulator and drives it as a player does. */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, FIRE = -5;

    static AlchemyCanvas start() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "alhimik"});
        for (int i = 0; i < 200 && !(alhimik.display.getCurrent() instanceof AlchemyCanvas); i++) {
            Thread.sleep(50);
        }
        AlchemyCanvas canvas = (AlchemyCanvas) alhimik.display.getCurrent();
        waitFor(canvas, "main_menu");
        return canvas;
    }

    /** Presses the keys, then paints the screen as the phone would. */
    static void press(AlchemyCanvas canvas, int... keys) {
        for (int key : keys) {
            canvas.keyPressed(key);
        }
        canvas.paint(Image.createImage(176, 176).getGraphics());
    }

    /** Back to the main menu (from any screen but the board's FIRE), then FIRE on item n. */
    static void menu(AlchemyCanvas canvas, int n) {
        press(canvas, LEFT, UP, UP, UP);
        for (int i = 0; i < n; i++) {
            press(canvas, DOWN);
        }
        press(canvas, FIRE);
    }

    /** Moves the board's cursor to the element and presses FIRE on it. */
    static void choose(AlchemyCanvas canvas, String element) {
        while (canvas.board.cursor > canvas.opened.indexOf(element)) {
            press(canvas, UP);
        }
        while (canvas.board.cursor < canvas.opened.indexOf(element)) {
            press(canvas, DOWN);
        }
        press(canvas, FIRE);
    }

    static void waitFor(AlchemyCanvas canvas, String state) throws InterruptedException {
        for (int i = 0; i < 200 && !state.equals(canvas.screenState); i++) {
            Thread.sleep(50);
        }
        assertEquals(state, canvas.screenState);
        canvas.paint(Image.createImage(176, 176).getGraphics());
    }

    /** Chooses the soft-key command with this label on the screen shown. */
    static void command(String label) throws Exception {
        Displayable shown = alhimik.display.getCurrent();
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object command : (Vector) commands.invoke(shown)) {
            if (((Command) command).getLabel().equals(label)) {
                MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((Command) command, shown);
            }
        }
    }

    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Starts the server stand-in of stubs/ in dir (which holds its stubs/ data) on port. */
    static Process server(File dir, int port) throws Exception {
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                new File("stubs/GameServer.java").getAbsolutePath(), String.valueOf(port))
                .directory(dir).redirectErrorStream(true).start();
        new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        return process;
    }
}
