/*
 * Keeps the game board's layout and icons and draws it: initLayout sizes the rows from iconSize
 * and the canvas height, initSprites cuts one icon per name out of the strip image using the
 * indexes table, and paint draws the canvas's opened list scrolled around the cursor, with the
 * message line at the bottom. The static helpers read a UTF-8 resource and split text on a
 * separator for the canvas's parsers. Image, iconSize and indexes must be set before initSprites
 * runs, and initLayout uses iconSize as it stands when it is called.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

//Игровое поле: список открытых элементов с иконками и строка сообщения под ним.
final class ImageScreen {
    private final AlchemyCanvas canvas;
    private Image image;
    private int iconSize;
    private Hashtable indexes;
    Image spriteImage;
    Hashtable sprites;
    String message = "";
    int cursor;
    /**
     * -1 means no element is picked; otherwise it holds the index in opened of the first element
     * chosen for combining.
     */
    int chosen = -1;
    /**
     * Index of the first visible row, moved by paint so the cursor stays on screen.
     */
    private int top;
    private int rowHeight;
    private int rows;

    ImageScreen(AlchemyCanvas maincanvas) {
        canvas = maincanvas;
    }

    static void setImage(ImageScreen c, Image image) {
        c.image = image;
    }

    static Image getImage(ImageScreen c) {
        return c.image;
    }

    static void setIconHeight(ImageScreen c, int size) {
        c.iconSize = size;
    }

    static int getIconSize(ImageScreen c) {
        return c.iconSize;
    }

    static void setIndexes(ImageScreen c, Hashtable indexes) {
        c.indexes = indexes;
    }

    static Hashtable getIndexes(ImageScreen c) {
        return c.indexes;
    }

    static void setSpriteImage(ImageScreen c, Image image) {
        c.spriteImage = image;
    }

    static AlchemyCanvas getDisplayCanvas(ImageScreen c) {
        return c.canvas;
    }

    static void showMessage(ImageScreen c, String s) {
        c.message = s;
        c.canvas.repaint();
    }

    /**
     * Reads a resource as UTF-8 text.
     */
    static String readText(ImageScreen c, String path) throws IOException {
        // A missing resource gives a null stream, which is turned into an IOException here.
        InputStream in = c.getClass().getResourceAsStream(path);
        if (in == null) {
            throw new IOException("Нет ресурса " + path);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b;
        while ( (b = in.read()) != -1) {
            out.write(b);
        }
        in.close();
        // The bytes are decoded only after all of them are read, so a multibyte UTF-8 character is
        // never split.
        return new String(out.toByteArray(), "UTF-8");
    }

    static Vector splitLines(ImageScreen c, String s, String sep) {
        Vector vector = new Vector();
        int from = 0;
        int at;
        // The piece after the last separator is always added, so "a\nb\n" gives "a", "b" and an
        // empty string, and text without the separator gives one element.
        while ( (at = s.indexOf(sep, from)) >= 0) {
            vector.addElement(s.substring(from, at));
            from = at + sep.length();
        }
        vector.addElement(s.substring(from));
        return vector;
    }

    //Высота строки и сколько строк помещается над строкой сообщения.
    final void initLayout() {
        int fontHeight = Font.getDefaultFont().getHeight();
        // One font height is kept free for the message line: with iconSize 16 and a 14-pixel font,
        // rowHeight is 18, and a 176-pixel canvas gets (176 - 14) / 18 = 9 rows.
        rowHeight = Math.max(iconSize, fontHeight) + 2;
        rows = (canvas.getHeight() - fontHeight) / rowHeight;
    }

    //Вырезаем из полосы по иконке на каждое имя списка.
    final void initSprites() {
        Hashtable table = new Hashtable();
        for (Enumeration e = indexes.keys(); e.hasMoreElements(); ) {
            String name = (String) e.nextElement();
            // The index is a position in the strip, so index "3" with 16-pixel icons starts at x =
            // 48; an index that is not a number throws NumberFormatException.
            int x = Integer.parseInt((String) indexes.get(name)) * iconSize;
            table.put(name, Image.createImage(image, x, 0, iconSize, iconSize, Sprite.TRANS_NONE));
        }
        // sprites stays null until every icon is cut, and paint treats null as having no icons.
        sprites = table;
    }

    final void paint(Graphics g) {
        Vector opened = canvas.opened;
        // Scrolls only as far as needed: with 9 rows and top 0, moving the cursor to 9 makes top
        // 1.
        if (cursor < top) {
            top = cursor;
        }
        if (cursor >= top + rows) {
            top = cursor - rows + 1;
        }
        for (int i = top; i < opened.size() && i < top + rows; i++) {
            int y = (i - top) * rowHeight;
            String name = (String) opened.elementAt(i);
            if (i == cursor) {
                g.setColor(0xc0d8ff);
                g.fillRect(0, y, canvas.getWidth(), rowHeight);
            }
            // A name without its own icon falls back to spriteImage.
            Image icon = sprites == null ? null : (Image) sprites.get(name);
            if (icon == null) {
                icon = spriteImage;
            }
            if (icon != null) {
                g.drawImage(icon, 1, y + 1, Graphics.TOP | Graphics.LEFT);
            }
            g.setColor(0);
            g.drawString(i == chosen ? "> " + name : name, iconSize + 4, y + 1,
                         Graphics.TOP | Graphics.LEFT);
        }
        // Anchored at its bottom edge, so the message sits on the last line of the canvas.
        g.drawString(message, 1, canvas.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
    }
}
