/*
 * Same as the A task: a Runnable calling destroyApp(false) on the canvas's MIDlet and swallowing
 * the MIDletStateChangeException thrown when shutdown is refused.
 */
import javax.microedition.midlet.MIDletStateChangeException;

final class DestroyAppTaskB implements Runnable {
    private final AlchemyCanvas canvas;

    DestroyAppTaskB(AlchemyCanvas maincanvas) {
        canvas = maincanvas;
    }

    public final void run() {
        try {
            AlchemyCanvas.getMidlet(canvas).
                    destroyApp(false);
        }
        catch (MIDletStateChangeException exc) {}
    }
}
