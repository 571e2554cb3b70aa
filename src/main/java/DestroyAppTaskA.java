/*
 * Runnable asking the canvas's MIDlet to shut down conditionally; a refusal via
 * MIDletStateChangeException is ignored, so the app keeps running.
 */
import javax.microedition.midlet.MIDletStateChangeException;

final class DestroyAppTaskA
        implements Runnable {
    private final AlchemyCanvas canvas;

    DestroyAppTaskA(AlchemyCanvas maincanvas) {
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
