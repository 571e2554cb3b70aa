/*
 * Installs the mod whose number is typed in the MIDlet's text box. An empty or zero number deletes
 * the stored data and reloads the default config; otherwise the mod is fetched with a POST to the
 * server, written to the "mod" record store, parsed into the canvas, and the game board rebuilt.
 * Server failures and a full store end on the error screen; other store errors are only logged and
 * the fetched mod is still applied.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

//Скачивает выбранный мод и сохраняет его в RMS, либо сбрасывает мод на стандартный.
public final class ModInstaller
        extends Thread {
    private final AlchemyCanvas canvas;
    public ModInstaller(AlchemyCanvas maincanvas) {
        canvas = maincanvas;
    }

    public final void run() {
        byte[] record = null;
        HttpClient client = new HttpClient();
        AlchemyCanvas.setModNumber(canvas,
                                   AlchemyCanvas.getMidlet(canvas).mod_area.
                                   getString());
        // The || short-circuits, so an empty string is never parsed; an all-zero entry such as
        // "0000" parses to 0 and also resets.
        if (AlchemyCanvas.getModNumber(canvas).length() == 0 ||
            Integer.parseInt(AlchemyCanvas.getModNumber(canvas)) == 0) {
            AlchemyCanvas.logMessageFor(canvas, "Сбрасываем мод");
            try {
                // If deleting "mydata" throws, for example because it does not exist, the "mod"
                // delete is skipped and only the log message follows.
                RecordStore.deleteRecordStore("mydata");
                RecordStore.deleteRecordStore("mod");
            }
            catch (RecordStoreException exc) {
                AlchemyCanvas.logMessageFor(canvas,
                                            "Не удалось удалить мод");
            }
            // The reset path ends on the main menu even when deletion failed.
            canvas.screenState = "main_menu";
            AlchemyCanvas.setModConfig(canvas,
                                       AlchemyCanvas.defaultModConfig(canvas));
            AlchemyCanvas.parseModConfig(canvas,
                                         AlchemyCanvas.getModConfig(canvas));
            canvas.buildMainMenu();
            AlchemyCanvas.rebuildGameBoard(canvas);
            canvas.repaint();
            return;
        }
        String result = client.post(canvas.serverUrl +
                                    "/server.php",
                                    "act=mod&mod=" +
                                    AlchemyCanvas.getModNumber(canvas));
        // null means an I/O failure inside HttpClient.post; an empty body is treated the same way.
        if (result == null || result.equals("")) {
            canvas.screenState = "error";
            AlchemyCanvas.setErrorMessage(canvas,
                                          "Ошибка доступа к серверу");
            canvas.repaint();
            return;
        }
        // The literal reply "error" is the server's rejection of this mod number.
        if (result.equals("error")) {
            AlchemyCanvas.setErrorMessage(canvas,
                                          "Не подходящий мод. Выберите другой.");
            canvas.screenState = "error";
            canvas.repaint();
            return;
        }
        try {
            AlchemyCanvas.logMessageFor(canvas,
                                        "Пытаемся записать мод в RMS");
            try {
                // Any other delete failure, such as the store still being open, jumps to the outer
                // RecordStoreException handler and the mod is applied without saving.
                RecordStore.deleteRecordStore("mod");
            }
            catch (RecordStoreNotFoundException exc) {
                //после сброса хранилища уже нет: новое всё равно записываем
            }
            AlchemyCanvas.setModStore(canvas,
                                      RecordStore.openRecordStore("mod", true));
            // In the freshly created store the encoded mod text becomes record 1 and the mod
            // number record 2, as RMS record IDs start at 1.
            record =
                    (AlchemyCanvas.encodeString(result)).getBytes();
            AlchemyCanvas.getModStore(canvas).addRecord(record, 0, record.length);
            record =
                    AlchemyCanvas.getModNumber(canvas).getBytes();
            AlchemyCanvas.getModStore(canvas).addRecord(record, 0, record.length);
            AlchemyCanvas.getModStore(canvas).closeRecordStore();
            AlchemyCanvas.logMessageFor(canvas,
                                        "Сохранили мод в RMS");
        }
        catch (RecordStoreFullException exc) {
            try {
                //закрываем хранилище, иначе следующая установка не сможет его удалить
                AlchemyCanvas.getModStore(canvas).closeRecordStore();
            }
            catch (RecordStoreException e) {
                //хранилище не открылось или уже закрыто
            }
            AlchemyCanvas.setErrorMessage(canvas,
                                          "Данный мод не помещается в RMS телефона. Попробуйте выбрать другой мод");
            canvas.screenState = "error";
            canvas.repaint();
            return;
        }
        catch (RecordStoreNotOpenException exc) {
            AlchemyCanvas.logMessageFor(canvas,
                                        "record store была закрыта");
        }
        catch (RecordStoreException exc) {
            AlchemyCanvas.logMessageFor(canvas,
                                        "другие ошибки" +
                                        exc);
        }
        // Reached after a successful save or a logged store error, so the fetched mod is applied
        // in memory either way.
        AlchemyCanvas.parseModConfig(canvas,
                                     result);
        canvas.buildMainMenu();
        AlchemyCanvas.rebuildGameBoard(canvas);
        canvas.screenState = "game";
        canvas.repaint();
    }
}
