/*
 * MIDlet entry point that owns the display, the single game canvas, and a numeric text box for
 * entering a mod number whose two commands send the user back to the canvas with a new screen
 * state. Lifecycle calls delegate to the canvas: start initializes and shows it, while pause and
 * destroy call reloadMenu.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStoreException;

public class alhimik
  extends MIDlet
  implements CommandListener
{
  public static Display display;
  private static AlchemyCanvas gameCanvas = null;
  /**
   * Mod number input with initial text "1", at most 4 characters.
   */
  public TextBox mod_area = new TextBox(
    "Номер Модификации", "1", 4, TextField.NUMERIC);

  private Command downloadCommand = new Command(
    "Скачать", Command.OK, 0);

  private Command cancelCommand = new Command(
    "Отмена", Command.BACK, 1);

  public alhimik() {
    display = Display.getDisplay(this);
    gameCanvas = new AlchemyCanvas(this);
    this.mod_area.addCommand(this.downloadCommand);
    this.mod_area.addCommand(this.cancelCommand);
    this.mod_area.setCommandListener(this);
  }

  public void startApp()
  {
    try {
      // Initialization failures are only printed; the canvas is shown regardless.
      gameCanvas.initialize();
    } catch (RecordStoreException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    display.setCurrent(gameCanvas);
  }

  public void pauseApp()
  {
    try
    {
      gameCanvas.reloadMenu();
    } catch (IllegalStateException e) {
      // состояние не меняем
    }
  }

  public void destroyApp(boolean uncond) throws MIDletStateChangeException {
    try {
      // An IllegalStateException here blocks a conditional destroy by throwing
      // MIDletStateChangeException; with uncond true it is ignored and notifyDestroyed still runs.
      gameCanvas.reloadMenu();
    } catch (IllegalStateException e) {
      if (!uncond) {
        throw new MIDletStateChangeException(e.getMessage());
      }
    }
    notifyDestroyed();
  }

  public void commandAction(Command c, Displayable s)
  {
    // Both commands return to the canvas; cancel selects "download_game" and download selects
    // "download_start".
    if (c == this.cancelCommand) {
      display.setCurrent(gameCanvas);
      gameCanvas.screenState = "download_game";
      gameCanvas.repaint();
    } else if (c == this.downloadCommand) {
      display.setCurrent(gameCanvas);
      gameCanvas.screenState = "download_start";
      gameCanvas.repaint();
    }
  }
}
