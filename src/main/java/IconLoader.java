/*
 * Loads an icon strip and its name list from /img resources into an ImageScreen, maps each name to
 * its position in the list, then lets the screen build its layout and sprites and picks one icon
 * as the sprite image before repainting. An IOException from loading shows a message instead.
 */
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

final class IconLoader
        implements Runnable {
    //Загружаем иконки и их список из ресурсов.
    private final String name;
    private final ImageScreen screen;

    IconLoader(ImageScreen screen, String name) {
        this.screen = screen;
        this.name = name;
    }

    public final void run() {
        try {
            ImageScreen.setImage(screen,
                                 Image.createImage("/img/" +
                                                   name + ".png"));
            // Crops below always start at y = 0, so the strip holds one row and its full height is
            // stored as the icon height.
            ImageScreen.setIconHeight(screen,
                                      ImageScreen.getImage(screen).getHeight());
            String list = (ImageScreen.readText(screen,
                                                "/img/" + name + ".txt")).trim();
            int x = 0;
            Vector names = ImageScreen.splitLines(screen,
                                                  list, "\n");
            // Fresh table from trimmed name to list index as a String; a repeated name keeps the
            // later index.
            ImageScreen.setIndexes(screen,
                                   new Hashtable());
            for (int index = 0; index < names.size(); index++) {
                String icon = ((String) names.elementAt(index)).trim();
                ImageScreen.getIndexes(screen).put(icon,
                                                   Integer.toString(index));
            }
            // Layout and sprites are set up only after the image, icon height and index table are
            // in place.
            screen.initLayout();
            screen.initSprites();
            // The icon's column is its index times the icon size, e.g. "item" on the third line
            // (index 2) with a 16-pixel icon size is cut from x = 32, y = 0.
            if (ImageScreen.getIndexes(screen).get("item") !=
                null) {
                // parseInt cannot fail here, as every value in the table was written by
                // Integer.toString.
                x = Integer.parseInt((String)
                                     ImageScreen.getIndexes(screen).get("item")) *
                    ImageScreen.getIconSize(screen);
                ImageScreen.setSpriteImage(screen,
                                           Image.createImage(ImageScreen.getImage(screen),
                        x, 0,
                        ImageScreen.getIconSize(screen),
                        ImageScreen.getIconSize(screen),
                        Sprite.TRANS_NONE));
            }
            // Checked after "item", so when both names exist the "loading" icon replaces the
            // sprite image just set.
            if (ImageScreen.getIndexes(screen).get("loading") !=
                null) {
                x = Integer.parseInt((String)
                                     ImageScreen.getIndexes(screen).get("loading")) *
                    ImageScreen.getIconSize(screen);
                ImageScreen.setSpriteImage(screen,
                                           Image.createImage(ImageScreen.getImage(screen),
                        x, 0,
                        ImageScreen.getIconSize(screen),
                        ImageScreen.getIconSize(screen),
                        Sprite.TRANS_NONE));
            }
            ImageScreen.getDisplayCanvas(screen).
                    repaint();
            return;
        }
        catch (IOException exc) {
            ImageScreen.showMessage(screen,
                                    "Не удалось загрузить иконки");
        }
    }
}
