import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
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
   * Mod number input with initial text "1", at most 4 characters and constraint 2
   * (TextField.NUMERIC).
   */
  public TextBox mod_area = new TextBox(
    "Номер Модификации", "1", 4, 2);

  /**
   * Command type 4 is OK and type 2 is BACK, with priorities 0 and 1.
   */
  private Command downloadCommand = new Command(
    "Скачать", 4, 0);

  private Command cancelCommand = new Command(
    "Отмена", 2, 1);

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
      // Initialization errors are only printed, and the canvas is shown anyway.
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

  /**
   * With uncond false, a failed menu reload refuses destruction by throwing, so notifyDestroyed is
   * not reached. With uncond true the app always ends.
   */
  public void destroyApp(boolean uncond) throws MIDletStateChangeException {
    try {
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
