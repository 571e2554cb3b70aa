import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

//Главный экран игры: меню, игровое поле, загрузка мода, обновление и ошибки.
public class AlchemyCanvas
        extends Canvas {
    public String screenState = "";
    public String serverUrl;
    private final alhimik midlet;
    final ImageScreen board;
    private final TextWrapper wrapper = new TextWrapper();
    private Image logoImage;
    String errorMessage;
    String downloadUrl;
    String latestVersion;
    private String modNumber = "";
    private String modConfig;
    private String defaultConfig;
    private RecordStore modStore;
    //Реакции "A+B" -> "C", все элементы мода и открытые игроком.
    private Hashtable reactions;
    private Vector elements;
    Vector opened;
    private Vector menu;
    private int menuCursor;

    public AlchemyCanvas(alhimik m) {
        midlet = m;
        board = new ImageScreen(this);
    }

    static alhimik getMidlet(AlchemyCanvas c) {
        return c.midlet;
    }

    /**
     * Loads the stored mod (or the default one) and the player's opened elements, starts the
     * logo and icon loaders and shows the main menu.
     */
    public void initialize() throws RecordStoreException, IOException {
        serverUrl = midlet.getAppProperty("Server-URL");
        defaultConfig = ImageScreen.readText(board, "/mod.txt");
        modStore = RecordStore.openRecordStore("mod", true);
        if (modStore.getNumRecords() >= 2) {
            modConfig = decodeString(new String(modStore.getRecord(1)));
            modNumber = new String(modStore.getRecord(2));
        }
        else {
            modConfig = defaultConfig;
        }
        modStore.closeRecordStore();
        parseModConfig(this, modConfig);
        RecordStore data = RecordStore.openRecordStore("mydata", true);
        if (data.getNumRecords() > 0) {
            Vector saved = ImageScreen.splitLines(board,
                    decodeString(new String(data.getRecord(1))), "\n");
            for (int i = 0; i < saved.size(); i++) {
                Object name = saved.elementAt(i);
                if (elements.contains(name) && !opened.contains(name)) {
                    opened.addElement(name);
                }
            }
        }
        data.closeRecordStore();
        board.initLayout();
        new Thread(new LogoLoader(this)).start();
        new Thread(new IconLoader(board, "icons")).start();
        buildMainMenu();
        screenState = "main_menu";
    }

    /**
     * Saves the opened elements and returns to the main menu; throws IllegalStateException when
     * the store can't be written.
     */
    public void reloadMenu() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < opened.size(); i++) {
            sb.append(opened.elementAt(i)).append('\n');
        }
        byte[] record = encodeString(sb.toString()).getBytes();
        try {
            RecordStore data = RecordStore.openRecordStore("mydata", true);
            if (data.getNumRecords() == 0) {
                data.addRecord(record, 0, record.length);
            }
            else {
                data.setRecord(1, record, 0, record.length);
            }
            data.closeRecordStore();
        }
        catch (RecordStoreException exc) {
            throw new IllegalStateException("Не удалось сохранить прогресс: " + exc);
        }
        buildMainMenu();
        screenState = "main_menu";
        repaint();
    }

    public void buildMainMenu() {
        menu = new Vector();
        menu.addElement(modConfig.equals(defaultConfig) ? "Играть" :
                        "Играть (мод " + modNumber + ")");
        menu.addElement("Скачать мод");
        menu.addElement("Обновление");
        menu.addElement("Выход");
        menuCursor = 0;
    }

    static void rebuildGameBoard(AlchemyCanvas c) {
        c.board.cursor = 0;
        c.board.chosen = -1;
        c.board.message = "";
    }

    /**
     * Reads the reactions of a mod; the elements that no reaction yields are the base ones and
     * become the opened elements.
     */
    static void parseModConfig(AlchemyCanvas c, String text) {
        Hashtable list = parseElementList(c, text);
        Vector results = new Vector();
        c.modConfig = text;
        c.reactions = new Hashtable();
        c.elements = new Vector();
        for (Enumeration e = list.keys(); e.hasMoreElements(); ) {
            String key = (String) e.nextElement();
            int plus = key.indexOf('+');
            if (plus < 0) {
                continue;
            }
            String a = key.substring(0, plus).trim();
            String b = key.substring(plus + 1).trim();
            String result = (String) list.get(key);
            c.reactions.put(a + "+" + b, result);
            addOnce(c.elements, a);
            addOnce(c.elements, b);
            addOnce(c.elements, result);
            results.addElement(result);
        }
        c.opened = new Vector();
        for (int i = 0; i < c.elements.size(); i++) {
            if (!results.contains(c.elements.elementAt(i))) {
                c.opened.addElement(c.elements.elementAt(i));
            }
        }
    }

    private static void addOnce(Vector vector, String s) {
        if (!vector.contains(s)) {
            vector.addElement(s);
        }
    }

    //Строки вида ключ=значение; строки без "=" пропускаем.
    static Hashtable parseElementList(AlchemyCanvas c, String text) {
        Hashtable hashtable = new Hashtable();
        Vector lines = ImageScreen.splitLines(c.board, text, "\n");
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            int eq = line.indexOf('=');
            if (eq > 0) {
                hashtable.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        return hashtable;
    }

    static String defaultModConfig(AlchemyCanvas c) {
        return c.defaultConfig;
    }

    static void setModNumber(AlchemyCanvas c, String s) {
        c.modNumber = s;
    }

    static String getModNumber(AlchemyCanvas c) {
        return c.modNumber;
    }

    static void setModConfig(AlchemyCanvas c, String s) {
        c.modConfig = s;
    }

    static String getModConfig(AlchemyCanvas c) {
        return c.modConfig;
    }

    static void setModStore(AlchemyCanvas c, RecordStore store) {
        c.modStore = store;
    }

    static RecordStore getModStore(AlchemyCanvas c) {
        return c.modStore;
    }

    static void setLogoImage(AlchemyCanvas c, Image image) {
        c.logoImage = image;
    }

    static void setErrorMessage(AlchemyCanvas c, String s) {
        c.errorMessage = s;
    }

    static void setDownloadUrl(AlchemyCanvas c, String s) {
        c.downloadUrl = s;
    }

    static void setLatestVersion(AlchemyCanvas c, String s) {
        c.latestVersion = s;
    }

    static void logMessageFor(AlchemyCanvas c, String s) {
        System.out.println(s);
    }

    /**
     * Plain ASCII for RMS: each character above 127, and the backslash, becomes \\uXXXX.
     */
    static String encodeString(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch > 127 || ch == '\\') {
                String hex = Integer.toHexString(ch);
                sb.append("\\u000".substring(0, 6 - hex.length())).append(hex);
            }
            else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    private static String decodeString(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '\\') {
                ch = (char) Integer.parseInt(s.substring(i + 2, i + 6), 16);
                i += 5;
            }
            sb.append(ch);
        }
        return sb.toString();
    }

    protected void paint(Graphics g) {
        if (screenState.equals("download_start")) {
            screenState = "loading";
            new ModInstaller(this).start();
        }
        int w = getWidth();
        int h = getHeight();
        g.setColor(0xffffff);
        g.fillRect(0, 0, w, h);
        g.setColor(0);
        if (screenState.equals("main_menu")) {
            int y = 8;
            if (logoImage != null) {
                g.drawImage(logoImage, w / 2, y, Graphics.TOP | Graphics.HCENTER);
                y += logoImage.getHeight() + 8;
            }
            int step = Font.getDefaultFont().getHeight() + 4;
            for (int i = 0; i < menu.size(); i++) {
                if (i == menuCursor) {
                    g.setColor(0xc0d8ff);
                    g.fillRect(0, y + i * step, w, step);
                    g.setColor(0);
                }
                g.drawString((String) menu.elementAt(i), w / 2, y + i * step + 2,
                             Graphics.TOP | Graphics.HCENTER);
            }
        }
        else if (screenState.equals("game")) {
            board.paint(g);
        }
        else if (screenState.equals("loading")) {
            g.drawString("Загрузка...", w / 2, h / 2, Graphics.TOP | Graphics.HCENTER);
            if (board.spriteImage != null) {
                g.drawImage(board.spriteImage, w / 2, h / 2 - 2,
                            Graphics.BOTTOM | Graphics.HCENTER);
            }
        }
        else if (screenState.equals("download_game")) {
            drawText(g, "Скачать мод с сервера игры.\nНажмите ОК и введите номер мода. " +
                     "0 или пустой номер возвращает стандартный набор.");
        }
        else if (screenState.equals("error")) {
            drawText(g, errorMessage);
        }
        else if (screenState.equals("obnovlenie")) {
            String text = "Ваша версия: " + midlet.getAppProperty("MIDlet-Version") + "\n";
            drawText(g, latestVersion == null ? text + "Новых версий нет." :
                     text + "Последняя версия: " + latestVersion + "\nСкачать: " + downloadUrl);
        }
    }

    private void drawText(Graphics g, String s) {
        wrapper.layout(2, 2, getWidth() - 4, getHeight() - 4,
                       Font.SIZE_SMALL, Font.STYLE_PLAIN, Font.FACE_SYSTEM, g, s);
        wrapper.height = getHeight() - 4;
        wrapper.draw();
    }

    protected void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        if (screenState.equals("main_menu")) {
            if (action == UP && menuCursor > 0) {
                menuCursor--;
            }
            else if (action == DOWN && menuCursor < menu.size() - 1) {
                menuCursor++;
            }
            else if (action == FIRE && menuCursor == 0) {
                screenState = "game";
            }
            else if (action == FIRE && menuCursor == 1) {
                screenState = "download_game";
            }
            else if (action == FIRE && menuCursor == 2) {
                screenState = "loading";
                new VersionChecker(this).start();
            }
            else if (action == FIRE) {
                alhimik.display.callSerially(new DestroyAppTaskA(this));
            }
        }
        else if (screenState.equals("game")) {
            if (action == UP) {
                board.cursor = Math.max(board.cursor - 1, 0);
            }
            else if (action == DOWN) {
                board.cursor = Math.min(board.cursor + 1, opened.size() - 1);
            }
            else if (action == FIRE) {
                combine();
            }
            else {
                screenState = "main_menu";
            }
        }
        else if (screenState.equals("download_game") && action == FIRE) {
            alhimik.display.setCurrent(midlet.mod_area);
            return;
        }
        else if (!screenState.equals("loading")) {
            screenState = "main_menu";
        }
        repaint();
    }

    //Первый FIRE выбирает элемент, второй соединяет его с элементом под курсором.
    private void combine() {
        String b = (String) opened.elementAt(board.cursor);
        if (board.chosen < 0) {
            board.chosen = board.cursor;
            ImageScreen.showMessage(board, "Выбран: " + b);
            return;
        }
        String a = (String) opened.elementAt(board.chosen);
        String result = (String) reactions.get(a + "+" + b);
        if (result == null) {
            result = (String) reactions.get(b + "+" + a);
        }
        board.chosen = -1;
        if (result == null) {
            ImageScreen.showMessage(board, "Ничего не получилось");
        }
        else if (opened.contains(result)) {
            ImageScreen.showMessage(board, "Уже открыт: " + result);
        }
        else {
            opened.addElement(result);
            ImageScreen.showMessage(board, "Новый элемент: " + result);
        }
    }
}
