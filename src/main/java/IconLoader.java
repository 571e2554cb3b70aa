import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Loads /img/<name>.png as one horizontal strip of icons, and /img/<name>.txt, which lists one
 * icon name per line in strip order.
 */
final class IconLoader
        implements Runnable {
    //Загружаем иконки и их список из ресурсов.
    private final String name;
    private final ImageScreen canvas;

    IconLoader(ImageScreen maincanvas, String s) {
        canvas = maincanvas;
        name = s;
    }

    public final void run() {
        try {
            ImageScreen.setImage(canvas,
                                 Image.createImage("/img/" +
                                                   name + ".png"));
            // The strip is one icon high, and icon n starts at x = n * icon size.
            ImageScreen.setIconHeight(canvas,
                                      ImageScreen.getImage(canvas).getHeight());
            String s = (ImageScreen.readText(canvas,
                                             "/img/" + name + ".txt")).trim();
            int i = 0;
            Vector vector = ImageScreen.splitLines(canvas,
                                                   s, "\n");
            ImageScreen.setIndexes(canvas,
                                   new Hashtable());
            // Maps each trimmed name to its line index, stored as a String. A repeated name keeps
            // the later index because put overwrites.
            int k = vector.size() - 1;
            String s1 = null;
            for (int l = 0; l <= k; l++) {
                s1 = ((String) vector.elementAt(l)).trim();
                ImageScreen.getIndexes(canvas).put(s1,
                                                   Integer.toString(l));
            }
            canvas.initLayout();
            canvas.initSprites();
            if (ImageScreen.getIndexes(canvas).get("item") !=
                null) {
                // Example: "item" on the third line with 16-pixel icons gives index 2 and x = 32.
                i = Integer.parseInt((String)
                                     ImageScreen.getIndexes(canvas).get("item")) *
                    ImageScreen.getIconSize(canvas);
                ImageScreen.setSpriteImage(canvas,
                                           Image.createImage(ImageScreen.getImage(canvas),
                        i, 0,
                        ImageScreen.getIconSize(canvas),
                        ImageScreen.getIconSize(canvas),
                        Sprite.TRANS_NONE));
            }
            // This is set after "item", so when both names exist the "loading" icon is the one
            // kept.
            if (ImageScreen.getIndexes(canvas).get("loading") !=
                null) {
                i = Integer.parseInt((String)
                                     ImageScreen.getIndexes(canvas).get("loading")) *
                    ImageScreen.getIconSize(canvas);
                ImageScreen.setSpriteImage(canvas,
                                           Image.createImage(ImageScreen.getImage(canvas),
                        i, 0,
                        ImageScreen.getIconSize(canvas),
                        ImageScreen.getIconSize(canvas),
                        Sprite.TRANS_NONE));
            }
            ImageScreen.getDisplayCanvas(canvas).
                    repaint();
            return;
        }
        catch (IOException exc) {
            ImageScreen.showMessage(canvas,
                                    "Не удалось загрузить иконки");
        }
    }
}
