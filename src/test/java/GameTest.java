/*
 * Starts the MIDlet once in the emulator for the whole class and checks three things: the starting
 * elements and background icon loading, the board's combining rules, and how TextWrapper breaks
 * text into lines. Both game tests drive one shared canvas.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameTest {
    private static AlchemyCanvas canvas;

    @BeforeClass
    public static void startGame() throws Exception {
        canvas = Phone.start();
    }

    @Test
    public void startsToMenuWithBaseElementsAndIcons() throws Exception {
        assertEquals(set("Воздух", "Вода", "Земля", "Огонь"), new HashSet<Object>(canvas.opened));
        // Icons are loaded by a background thread, so this polls for up to 100 × 50 ms = 5
        // seconds.
        for (int i = 0; i < 100 && canvas.board.sprites == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull(canvas.board.sprites.get("Вода"));
        assertNotNull(canvas.board.spriteImage);
    }

    @Test
    public void combiningOpensEachNewElementOnce() throws Exception {
        Phone.menu(canvas, 0);
        Phone.waitFor(canvas, "game");
        Phone.choose(canvas, "Вода");
        Phone.choose(canvas, "Огонь");
        assertTrue(canvas.opened.contains("Пар"));
        assertEquals("Новый элемент: Пар", canvas.board.message);
        int opened = canvas.opened.size();
        // The reverse order finds the same reaction because combine looks up both "a+b" and "b+a".
        Phone.choose(canvas, "Огонь");
        Phone.choose(canvas, "Вода");
        assertEquals("Уже открыт: Пар", canvas.board.message);
        Phone.choose(canvas, "Земля");
        Phone.choose(canvas, "Земля");
        // A pair with no reaction and an element that is already open both leave the list size
        // unchanged.
        assertEquals(opened, canvas.opened.size());
        assertEquals("Ничего не получилось", canvas.board.message);
        // Any key other than UP, DOWN or FIRE on the board goes back to the menu, which leaves the
        // shared canvas there.
        Phone.press(canvas, Phone.LEFT);
        Phone.waitFor(canvas, "main_menu");
    }

    @Test
    public void textWrapsAtSpacesWithAndWithoutNewline() throws Exception {
        Graphics g = Image.createImage(176, 176).getGraphics();
        Field lines = TextWrapper.class.getDeclaredField("lines");
        lines.setAccessible(true);
        for (String text : new String[] {"Не подходящий мод. Выберите другой.",
                                         "Ваша версия: 1.0.0\nПоследняя версия: 1.1.0 уже ждёт"}) {
            TextWrapper wrapper = new TextWrapper();
            wrapper.layout(0, 0, 120, 200, Font.SIZE_SMALL, 0, Font.FACE_SYSTEM, g, text);
            StringBuilder words = new StringBuilder();
            for (Object line : (Vector) lines.get(wrapper)) {
                // Every line must fit the 120-pixel width and hold more than blanks.
                assertTrue(line + " fits", g.getFont().stringWidth(line.toString()) <= 120);
                assertFalse(line.toString().trim().isEmpty());
                words.append(line).append(' ');
            }
            // Joining the lines must give back the same words in the same order, so no word is
            // lost, cut or moved, and "\n" only breaks a line.
            assertEquals(Arrays.asList(text.split("\\s+")),
                         Arrays.asList(words.toString().trim().split("\\s+")));
        }
    }

    static Set<Object> set(Object... elements) {
        return new HashSet<Object>(Arrays.asList(elements));
    }
}
