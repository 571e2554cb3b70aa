/*
 * Runnable that loads /img/logo.png into the canvas and repaints; if the image can't be read, it
 * logs a message and leaves the logo as it was.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

final class LogoLoader
        implements Runnable {
    //Загружаем логотип.
    private final AlchemyCanvas canvas;

    LogoLoader(AlchemyCanvas maincanvas) {
        canvas = maincanvas;
    }

    public final void run() {
        try {
            AlchemyCanvas.setLogoImage(canvas,
                                       Image.createImage("/img/logo.png"));
            canvas.repaint();
        }
        catch (IOException ex) {
            AlchemyCanvas.logMessageFor(canvas,
                                        "Не удалось загрузить логотип");
        }
    }
}
