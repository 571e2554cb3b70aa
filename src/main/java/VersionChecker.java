/*
 * Thread that asks the server for the latest version with act=version, stores the version and
 * download link on the canvas, and shows the update screen; an unreachable server shows the error
 * screen instead.
 */
import java.util.Hashtable;

public final class VersionChecker
        extends Thread {
    private final AlchemyCanvas canvas;

    public VersionChecker(AlchemyCanvas maincanvas) {
        canvas = maincanvas;
    }

    public final void run() {
        HttpClient httpclient = new HttpClient();
        String result = httpclient.post(canvas.serverUrl +
                                        "/server.php",
                                        "act=version");
        if (result == null || result.equals("")) {
            canvas.screenState = "error";
            AlchemyCanvas.setErrorMessage(canvas,
                                          "Ошибка доступа к серверу.");
            canvas.repaint();
            return;
        }
        Hashtable answer = AlchemyCanvas.parseElementList(canvas,
                result);
        // Version and link are only replaced when the version value is non-empty; the update
        // screen is shown either way.
        if (answer.get("version").toString().length() > 0) {
            AlchemyCanvas.setDownloadUrl(canvas,
                                         answer.get("link").toString());
            AlchemyCanvas.setLatestVersion(canvas,
                    answer.get("version").toString());
        }
        canvas.screenState = "obnovlenie";
        canvas.repaint();
    }
}
